/*
 * Adapts Article rows to the shared content-with-attachments layout by supplying the five hooks
 * AttachmentViewAdapter needs. The message is the HTML body, message_plain is the text fallback,
 * and the attachments come from the article.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.Attachment;

import java.util.List;

public class ArticleViewAdapter extends AttachmentViewAdapter<Article> {

    public ArticleViewAdapter(Activity activityContext, ImageViewDownloadImageListener downloadImageListener) {
        super(activityContext,
                downloadImageListener);
    }

    /**
     * Only delegates to the base setter, so behaviour is unchanged.
     */
    @Override
    public void setLoadWebViewListener(LoadWebViewListener loadWebViewListener) {
        super.setLoadWebViewListener(loadWebViewListener);
    }

    @Override
    protected boolean hasHtmlContent(Article data) {
        // Any non-null message, even an empty one, sends the row down the WebView path. Only a
        // null message falls back to plain text.
        return data.getMessage() != null;
    }

    @Override
    protected boolean hasAttachments(Article data) {
        return data.hasAttachments();
    }

    @Override
    protected String getHtmlContent(Article data) {
        return data.getMessage();
    }

    @Override
    protected String getTextContent(Article data) {
        return data.getMessage_plain();
    }

    @Override
    protected List<Attachment> getAttachments(Article data) {
        return data.getAttachments();
    }
}
