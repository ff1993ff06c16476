package com.ixvetec.view;

import android.app.Activity;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Comment;

import java.util.List;

/**
 * Body of a single comment in the content panel. A comment has no HTML body and no attachments,
 * so its plain text is shown.
 */
public class CommentViewAdapter extends AttachmentViewAdapter<Comment> {

    public CommentViewAdapter(Activity activityContext, DownloadImageListener downloadImageListener) {
        super(activityContext, downloadImageListener);
    }

    @Override
    protected boolean hasHtmlContent(Comment data) {
        return false;
    }

    @Override
    protected boolean hasAttachments(Comment data) {
        return false;
    }

    @Override
    protected String getHtmlContent(Comment data) {
        return null;
    }

    @Override
    protected String getTextContent(Comment data) {
        return data.getMessage_plain();
    }

    @Override
    protected List<Attachment> getAttachments(Comment data) {
        return null;
    }
}
