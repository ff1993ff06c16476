/*
 * Fills a private message panel. buildViewHolder finds the text view and the attachments
 * container; fillView renders the text, then rebuilds one image view per attachment, each loaded
 * through the shared image cache.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;

/**
 * Draws the body of a private message: its text (HTML, or BBCode when no HTML is given) and its
 * image attachments. The view passed in is the message screen's content panel.
 */
public class PrivateMessageViewAdapter extends ViewAdapter<Post> {

    /**
     * Passed with each attachment download.
     */
    private ImageViewDownloadImageListener downloadImageListener;

    public PrivateMessageViewAdapter(Activity context, ImageViewDownloadImageListener downloadImageListener) {
        super(R.layout.private_message_content, context);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<Post> buildViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.messageText = (HtmlView) view.findViewById(R.id.message_text);
        holder.attachmentsLayout = (LinearLayout) view.findViewById(R.id.attachments_layout);
        return holder;
    }

    @Override
    protected View fillView(Post post, BaseViewHolder<Post> viewHolder, View view) {
        ViewHolder holder = (ViewHolder) viewHolder;

        // HTML text is preferred. A null or empty message falls back to the BBCode field; for
        // example, a post with message "" is drawn from its BBCode.
        if (post.getMessage() != null && post.getMessage().length() > 0) {
            HtmlHelper.htmlToView(holder.messageText, post.getMessage());
        } else {
            HtmlHelper.bbCodeToView(holder.messageText, post.getMessage_bbcode());
        }

        // Cleared first because the panel can be filled again, and otherwise images from an
        // earlier fill would stay above the new ones.
        holder.attachmentsLayout.removeAllViews();
        // A null attachment list leaves the container empty.
        if (post.getImageattachments() != null) {
            for (Attachment attachment : post.getImageattachments()) {
                ImageView imageView = new ImageView(getContext());
                // Full width, wrapped height and adjusted bounds make each image scale to the
                // panel width while keeping its aspect ratio.
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // Added before its download starts, so the image appears in place once the cache
                // fills it.
                holder.attachmentsLayout.addView(imageView);
                ServicesManager.getImageCache().asyncDownloadImage(attachment.getUrl(), downloadImageListener, imageView);
            }
        }
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<Post> {
        HtmlView messageText;
        LinearLayout attachmentsLayout;
    }
}
