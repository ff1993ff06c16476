// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

/**
 * The BB code of posts and signatures as HTML (what the app shows) and as plain text (previews): b, i, u, s, size,
 * color, url, img, quote (also quote=name;postid) and line breaks; other text is HTML-escaped.
 */
public final class BbCode {

    private static final String[][] HTML = {
            {"\\[(b|i|u|s)\\](.*?)\\[/\\1\\]", "<$1>$2</$1>"},
            {"\\[size=\"?(\\d+)\"?\\](.*?)\\[/size\\]", "<font size=\"$1\">$2</font>"},
            {"\\[color=\"?([#\\w]+)\"?\\](.*?)\\[/color\\]", "<font color=\"$1\">$2</font>"},
            {"\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>"},
            {"\\[url=\"?([^\\]\"]+)\"?\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>"},
            {"\\[img\\](.*?)\\[/img\\]", "<img src=\"$1\"/>"},
            {"\\[quote=\"?([^\\];\"]+)(;\\d+)?\"?\\](.*?)\\[/quote\\]", "<blockquote><b>$1</b>: $3</blockquote>"},
            {"\\[quote\\](.*?)\\[/quote\\]", "<blockquote>$1</blockquote>"},
    };

    private BbCode() {
    }

    public static String toHtml(String bbcode) {
        if (bbcode == null) {
            return "";
        }
        String html = bbcode.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String before;
        do { // nested tags: inner ones first
            before = html;
            for (String[] rule : HTML) {
                html = html.replaceAll("(?is)" + rule[0], rule[1]);
            }
        } while (!html.equals(before));
        return html.replace("\r\n", "\n").replace("\n", "<br />");
    }

    /** The text without its tags. */
    public static String toPlain(String bbcode) {
        return bbcode == null ? "" : bbcode.replaceAll("(?i)\\[/?[a-z*]+(=[^\\]]*)?\\]", "");
    }
}
