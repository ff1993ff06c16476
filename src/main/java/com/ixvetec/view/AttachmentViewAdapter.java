/*
 * Base adapter for rows that show a body, either HTML in a WebView or plain text, next to a
 * four-column attachment grid. Subclasses answer the five abstract hooks, and fillView uses them
 * to pick the body view. For HTML it wraps the content with the bbcode.css stylesheet and a text
 * colour, after turning embedded YouTube iframes into linked poster images. Once the body has a
 * measured height, the attachment grid gets its adapter and LoadWebViewListener is told. Each
 * ViewHolder keeps contentMode, which showContent, showAttachments and swapContent use to switch
 * between the body and the attachments.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.util.GridDividerDecorationItem;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AttachmentViewAdapter<T> extends ViewAdapter<T> {

    private static final boolean PRELOAD_ATTACHMENT_THUMBNAILS = true;

    private DownloadImageListener downloadImageListener;

    /**
     * Read from assets once, in the constructor, so every row of this adapter shares one copy of
     * the stylesheet.
     */
    final private String CSS_STYLE;
    final private String HTML_BEFORE_CONTENT;
    final private String HTML_AFTER_CONTENT = "</body></html>";

    public AttachmentViewAdapter(Activity activityContext, DownloadImageListener downloadImageListener) {
        super(R.layout.content_with_attachments_panel, activityContext);
        this.downloadImageListener = downloadImageListener;
        CSS_STYLE = StringUtils.getAssetAsString(getContext(), "bbcode.css");
        // The text colour from LayoutHelper is fixed into this final prefix when the adapter is
        // built.
        HTML_BEFORE_CONTENT = "<html><head><style type=\"text/css\">" + CSS_STYLE + "</style></head><body text=\"" + LayoutHelper.webviewContentColor(activityContext) + "\">";
    }

    /**
     * On the HTML path hasHtmlContent and getHtmlContent are used. getTextContent is called only
     * when hasHtmlContent is false.
     */
    protected abstract boolean hasHtmlContent(T data);
    protected abstract boolean hasAttachments(T data);
    protected abstract String getHtmlContent(T data);
    protected abstract String getTextContent(T data);
    protected abstract List<Attachment> getAttachments(T data);

    @Override
    protected BaseViewHolder<T> buildViewHolder(View convertView) {

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.dataWebView = (WebView) convertView.findViewById(R.id.post_data);
        LayoutHelper.applyWebviewSeting(viewHolder.dataWebView);
        viewHolder.dataText = (TextView) convertView.findViewById(R.id.post_data_text);
        viewHolder.attachmentsGridView = (RecyclerView) convertView.findViewById(R.id.attachments_gridview);
        // Four columns, and the divider decoration gets the same count so its spacing matches the
        // span.
        viewHolder.attachmentsGridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        viewHolder.attachmentsGridView.addItemDecoration(new GridDividerDecorationItem((int) getContext().getResources().getDimension(R.dimen._2sdp), 4));

        return viewHolder;
    }

    public interface LoadWebViewListener {
        void onLoaded();
    }

    private LoadWebViewListener loadWebViewListener;

    public void setLoadWebViewListener(LoadWebViewListener loadWebViewListener) {
        this.loadWebViewListener = loadWebViewListener;
    }

    @Override
    protected View fillView(final T data, BaseViewHolder<T> holder, View rowView) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.hasAttachments = hasAttachments(data);
        viewHolder.hasHtmlContent = hasHtmlContent(data);

        if (viewHolder.hasHtmlContent) {
            // YouTube iframes are turned into poster links first, and the result is then placed
            // between the style prefix and the closing tags.
            String htmlData = HTML_BEFORE_CONTENT + convertIframeVideoToThumbnail(getHtmlContent(data)) + HTML_AFTER_CONTENT;

            // With the forum URL plus a trailing slash as the base, relative links and image paths
            // in the content resolve against the forum.
            viewHolder.dataWebView.loadDataWithBaseURL(NetworkConfig.getSafeForumURL(getContext().getApplicationContext()) + "/",
                    htmlData, "text/html", "utf-8", null);
            // A new VbLinksWebClient is set on each bind to handle navigation from links in the
            // content.
            viewHolder.dataWebView.setWebViewClient(new VbLinksWebClient());
            viewHolder.dataWebView.setVisibility(View.VISIBLE);

        } else {
            viewHolder.dataText.setText(getTextContent(data));
            viewHolder.dataText.setVisibility(View.VISIBLE);
        }

        // onLoaded fires once the shown body (the WebView, or the text of a plain-text row)
        // reports a measured height above zero.
        final View body = viewHolder.hasHtmlContent ? viewHolder.dataWebView : viewHolder.dataText;
        final ViewTreeObserver viewTreeObserver = viewHolder.dataWebView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes that report zero height are ignored, so the listener stays
                // registered until the body has a real size.
                if (body.getMeasuredHeight() > 0) {
                    body.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    ((Activity)getContext()).runOnUiThread(() -> {

                        // Setting the WebView to height 0 and hidden, then back to WRAP_CONTENT
                        // and visible, makes it measure again against its loaded content.
                        if (viewHolder.hasHtmlContent) {
                            viewHolder.dataWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                            viewHolder.dataWebView.setVisibility(View.GONE);
                            viewHolder.dataWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            viewHolder.dataWebView.setVisibility(View.VISIBLE);
                        }
                        // need to preload attachment pictures
                        Handler handler = new Handler();
                        // The 100 ms delay runs the grid setup and the onLoaded callback after the
                        // body's new layout has been requested.
                        handler.postDelayed(() -> {
                            if (viewHolder.hasAttachments) {
                                // A new GridAttachingAdapter is created here, replacing any
                                // adapter that showAttachments set earlier.
                                viewHolder.attachmentsGridView.setAdapter(new GridAttachingAdapter(getContext(), downloadImageListener, getAttachments(data)));
                                viewHolder.attachmentsGridView.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.attachmentsGridView.setVisibility(View.GONE);
                            }
                            // onLoaded fires whether or not the row has attachments.
                            if (loadWebViewListener != null) {
                                loadWebViewListener.onLoaded();
                            }
                        }, 100);
                    });

                }
            }
        });

        // Every bind starts in content mode, whatever mode a reused row was left in.
        showContent(viewHolder);
        return rowView;
    }

    private String convertIframeVideoToThumbnail(String plainHtml) {

        Pattern p = Pattern.compile("\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
        String thumbnailHtml="<img src=\"file:///android_asset/default_video_poster.png\"/> ";

        int iFrameStartIndex;
        // The search resumes one character past the current start. After a replacement, that
        // position lies inside the inserted anchor, which holds no iframe tag, so the next hit is
        // a later iframe.
        for(iFrameStartIndex = plainHtml.indexOf("<iframe"); iFrameStartIndex >= 0; iFrameStartIndex = plainHtml.indexOf("<iframe", iFrameStartIndex+1)) {
            int iFrameEndIndex = plainHtml.indexOf("</iframe>", iFrameStartIndex);
            // An unclosed iframe stops the scan, and it and everything after it stay unchanged.
            if (iFrameEndIndex < 0) {
                break;
            }
            String iFrameHtml = plainHtml.substring(iFrameStartIndex, iFrameEndIndex + "</iframe>".length());
            if (iFrameStartIndex >= 0 && iFrameHtml.contains("youtube.com")) {

                Matcher m = p.matcher(iFrameHtml);
                m.find();
                String youtubeURL = m.group();
                if(!youtubeURL.startsWith("http://")) {
                    youtubeURL = "http://" + youtubeURL;
                }
                String newHtml = "<a href=\"" + youtubeURL + "\">" + thumbnailHtml + "</a>";
                // Everything from the opening iframe tag through its closing tag is replaced by an
                // anchor that wraps the poster image.
                plainHtml = plainHtml.substring(0, iFrameStartIndex) + newHtml + plainHtml.substring(iFrameEndIndex + "</iframe>".length());
            }
        }

        return plainHtml;
    }

    /**
     * This private overload does the work, and the public one first resolves the holder from a row
     * view.
     */
    private void showContent(ViewHolder viewHolder) {

        if (viewHolder.hasHtmlContent) {
            viewHolder.dataWebView.setVisibility(View.VISIBLE);
            viewHolder.dataText.setVisibility(View.GONE);
        } else  {
            viewHolder.dataText.setVisibility(View.VISIBLE);
            viewHolder.dataWebView.setVisibility(View.GONE);
        }
        viewHolder.contentMode = true;
    }

    public void showContent(View itemView) {
        ViewHolder viewHolder = (ViewHolder)getViewHolder(itemView);
        showContent(viewHolder);
    }

    public void showAttachments(View itemView) {
        ViewHolder viewHolder = (ViewHolder)getViewHolder(itemView);
        // With no attachments, contentMode is left unchanged and only the grid is hidden.
        if (viewHolder.hasAttachments) {
            // The grid adapter is created here if the delayed setup in fillView has not yet
            // supplied one.
            if (viewHolder.attachmentsGridView.getAdapter() == null) {
                viewHolder.attachmentsGridView.setAdapter(new GridAttachingAdapter(getContext(), downloadImageListener, getAttachments(viewHolder.getData())));
            }
            viewHolder.attachmentsGridView.setVisibility(View.VISIBLE);
            viewHolder.dataText.setVisibility(View.GONE);
            viewHolder.dataWebView.setVisibility(View.GONE);

            viewHolder.contentMode = false;
        } else {
            viewHolder.attachmentsGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between body and grid only for rows that have attachments. Other rows are left as
     * they are.
     */
    public void swapContent(View itemView) {
        ViewHolder viewHolder = (ViewHolder)getViewHolder(itemView);
        if (viewHolder.hasAttachments) {
            if (viewHolder.contentMode) {
                showAttachments(itemView);
            } else {
                showContent(itemView);
            }
        }
    }

    protected class ViewHolder extends BaseViewHolder<T> {
        WebView dataWebView;
        TextView dataText;
        RecyclerView attachmentsGridView;
        /**
         * True while the body is shown, and false while the attachment grid is shown.
         */
        boolean contentMode;
        /**
         * Cached from the hooks in fillView, so the mode switches read these flags without asking
         * the subclass again.
         */
        boolean hasHtmlContent;
        boolean hasAttachments;
    }
}
