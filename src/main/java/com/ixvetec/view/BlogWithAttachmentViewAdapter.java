/*
 * Adapts Blog to the generic attachment view adapter by supplying the blog's HTML body, plain text
 * and attachment list. The rendering itself is left to AttachmentViewAdapter.
 */
package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Blog;

import java.util.List;

public class BlogWithAttachmentViewAdapter extends AttachmentViewAdapter<Blog> {
    public BlogWithAttachmentViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
        super(context, downloadImageListener);
    }

    @Override
    public void setLoadWebViewListener(LoadWebViewListener loadWebViewListener){
        super.setLoadWebViewListener(loadWebViewListener);
    }

    @Override
    protected boolean hasHtmlContent(Blog data) {
        // Any non-null message counts as HTML content, even an empty one.
        return data.getMessage()!=null;
    }

    @Override
    protected boolean hasAttachments(Blog data) {
        return data.hasAttachments();
    }

    @Override
    protected String getHtmlContent(Blog data) {
        return data.getMessage();
    }

    @Override
    protected String getTextContent(Blog data) {
        return data.getMessage_plain();
    }

    @Override
    protected List<Attachment> getAttachments(Blog data) {
        // Returns the blog's attachment list as is, with no filtering or copying here.
        return data.getAttachments();
    }

}
