package com.ixvetec.util.bbcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageCache;
import com.ixvetec.view.HtmlView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows HTML, or BBCode converted to HTML, in an HtmlView. Images are loaded through the
 * ImageCache and appear when they arrive.
 */
public class HtmlHelper {

    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;

    /** Simple tag pairs: BBCode name and the HTML tag that replaces it. */
    private static final String[][] SIMPLE_TAGS = {
            {"b", "b"}, {"i", "i"}, {"u", "u"}, {"s", "strike"}};

    private static final Pattern URL = Pattern.compile("\\[url\\](.*?)\\[/url\\]", FLAGS);
    private static final Pattern URL_WITH_TEXT = Pattern.compile("\\[url=[\"']?(.*?)[\"']?\\](.*?)\\[/url\\]", FLAGS);
    private static final Pattern EMAIL = Pattern.compile("\\[email\\](.*?)\\[/email\\]", FLAGS);
    private static final Pattern EMAIL_WITH_TEXT = Pattern.compile("\\[email=[\"']?(.*?)[\"']?\\](.*?)\\[/email\\]", FLAGS);
    private static final Pattern IMG = Pattern.compile("\\[img(?:=[^\\]]*)?\\](.*?)\\[/img\\]", FLAGS);
    private static final Pattern QUOTE = Pattern.compile("\\[quote\\]((?:(?!\\[quote).)*?)\\[/quote\\]", FLAGS);
    private static final Pattern QUOTE_WITH_NAME = Pattern.compile("\\[quote=[\"']?([^\\];\"']*)[^\\]]*\\]((?:(?!\\[quote).)*?)\\[/quote\\]", FLAGS);
    private static final Pattern CODE = Pattern.compile("\\[(code|php|html)\\](.*?)\\[/\\1\\]", FLAGS);
    private static final Pattern COLOR = Pattern.compile("\\[color=[\"']?([#a-zA-Z0-9]+)[\"']?\\]", FLAGS);
    private static final Pattern SIZE = Pattern.compile("\\[size=[\"']?([+-]?[0-9]+)[^\\]]*\\]((?:(?!\\[size).)*?)\\[/size\\]", FLAGS);
    private static final Pattern LIST = Pattern.compile("\\[list(=[^\\]]*)?\\]((?:(?!\\[list).)*?)\\[/list\\]", FLAGS);
    private static final Pattern LIST_ITEM = Pattern.compile("\\[\\*\\]", FLAGS);

    /**
     * Shows the HTML in the view; null shows nothing.
     */
    public static void htmlToView(HtmlView view, String html) {
        Spanned spanned = Html.fromHtml(html == null ? "" : html, new ImageGetter(view), null);
        view.setText(spanned);
        // Links are only made tappable when there are some, so other rows keep their own clicks.
        URLSpan[] links = spanned.getSpans(0, spanned.length(), URLSpan.class);
        if (links.length > 0) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            view.setMovementMethod(null);
        }
    }

    /**
     * Converts the BBCode to HTML and shows it in the view.
     */
    public static void bbCodeToView(HtmlView view, String bbcode) {
        htmlToView(view, bbCodeToHtml(bbcode));
    }

    /**
     * Converts common BBCode tags to HTML. Angle brackets in the text are escaped first; unknown
     * tags stay as written.
     */
    public static String bbCodeToHtml(String bbcode) {
        if (bbcode == null) {
            return "";
        }
        // Entities already in the text stay entities; only markup characters are escaped.
        String html = bbcode.replace("<", "&lt;").replace(">", "&gt;")
                .replace("\r\n", "\n").replace("\r", "\n");

        // Code first, so that tags inside it are shown as written.
        Matcher code = CODE.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (code.find()) {
            String content = code.group(2).replace("[", "&#91;").replace("]", "&#93;");
            code.appendReplacement(sb, Matcher.quoteReplacement("<blockquote><tt>" + content + "</tt></blockquote>"));
        }
        code.appendTail(sb);
        html = sb.toString();

        for (String[] tag : SIMPLE_TAGS) {
            html = html.replaceAll("(?i)\\[" + tag[0] + "\\]", "<" + tag[1] + ">")
                    .replaceAll("(?i)\\[/" + tag[0] + "\\]", "</" + tag[1] + ">");
        }
        html = URL_WITH_TEXT.matcher(html).replaceAll("<a href=\"$1\">$2</a>");
        html = URL.matcher(html).replaceAll("<a href=\"$1\">$1</a>");
        html = EMAIL_WITH_TEXT.matcher(html).replaceAll("<a href=\"mailto:$1\">$2</a>");
        html = EMAIL.matcher(html).replaceAll("<a href=\"mailto:$1\">$1</a>");
        html = IMG.matcher(html).replaceAll("<img src=\"$1\">");
        html = COLOR.matcher(html).replaceAll("<font color=\"$1\">").replaceAll("(?i)\\[/color\\]", "</font>");
        html = html.replaceAll("(?i)\\[(/?)(left|center|right|indent|font[^\\]]*|highlight)\\]", "");

        String previous;
        do {
            previous = html;
            html = replaceSizes(html);
            html = replaceLists(html);
            html = QUOTE_WITH_NAME.matcher(html).replaceAll("<blockquote><b>$1</b>:<br>$2</blockquote>");
            html = QUOTE.matcher(html).replaceAll("<blockquote>$1</blockquote>");
        } while (!html.equals(previous));

        return html.replace("\n", "<br>");
    }

    private static String replaceSizes(String html) {
        Matcher matcher = SIZE.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            int size;
            try {
                size = Integer.parseInt(matcher.group(1).replace("+", ""));
            } catch (NumberFormatException e) {
                size = 3;
            }
            String content = matcher.group(2);
            // BBCode sizes go from 1 to 7, with 2 to 3 as normal text.
            if (size <= 1) {
                content = "<small>" + content + "</small>";
            } else if (size >= 4) {
                content = "<big>" + content + "</big>";
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(content));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String replaceLists(String html) {
        Matcher matcher = LIST.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            boolean numbered = matcher.group(1) != null;
            String[] items = LIST_ITEM.split(matcher.group(2));
            StringBuilder list = new StringBuilder();
            int number = 1;
            for (int i = 0; i < items.length; i++) {
                String item = items[i].trim();
                // Text before the first [*] is not an item.
                if (i == 0 && item.length() == 0) {
                    continue;
                }
                list.append("<br>").append(numbered ? (number++) + ". " : "&#8226; ").append(item);
            }
            list.append("<br>");
            matcher.appendReplacement(sb, Matcher.quoteReplacement(list.toString()));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Gives Html an empty drawable for each image and fills it when the ImageCache delivers the
     * bitmap, scaled to fit the view's width.
     */
    private static class ImageGetter implements Html.ImageGetter {
        private final HtmlView view;

        ImageGetter(HtmlView view) {
            this.view = view;
        }

        @Override
        public Drawable getDrawable(String source) {
            final LevelListDrawable drawable = new LevelListDrawable();
            drawable.setBounds(0, 0, 0, 0);
            ImageCache cache = ImageCache.getInstance();
            if (cache == null) {
                return drawable;
            }
            cache.asyncDownloadImage(source, new DownloadImageListener() {
                @Override
                public void onPreDownload(String imageURL, Object target) {
                }

                @Override
                public void onImageAvailable(String imageURL, Object target, Bitmap image) {
                    if (image == null) {
                        return;
                    }
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getResources(), image);
                    int width = image.getWidth();
                    int height = image.getHeight();
                    int maxWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                    if (maxWidth > 0 && width > maxWidth) {
                        height = height * maxWidth / width;
                        width = maxWidth;
                    }
                    drawable.addLevel(1, 1, bitmapDrawable);
                    drawable.setBounds(0, 0, width, height);
                    drawable.setLevel(1);
                    // Setting the same text again lays it out with the new image size.
                    view.setText(view.getText());
                }
            }, view);
            return drawable;
        }
    }
}
