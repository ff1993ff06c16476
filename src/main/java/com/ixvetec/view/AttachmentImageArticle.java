/*
 * Shows a list of attachments as a RecyclerView of image tiles, one attachment_horizontal_image
 * layout per item. onBindViewHolder has the AttachingHolder load the picture through the shared
 * image cache when the extension marks it as an image. It also wires the tile so that a tap opens
 * the full-screen picture and then reports the attachment to the registered
 * AttachmentClickListener. The list given to the constructor is read directly on every bind and
 * every count.
 */
package com.ixvetec.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.List;

public class AttachmentImageArticle extends RecyclerView.Adapter<AttachmentImageArticle.AttachingHolder> {

    /**
     * Positions and item count are read straight from this list, and this class sends no change
     * notifications when it changes.
     */
    private List<Attachment> list;

    private Context context;

    private AttachmentClickListener listener;

    private DownloadImageListener imageViewDownloadImageListener;

    public interface AttachmentClickListener {
        void onClick(Attachment attachment);
    }

    public AttachmentImageArticle(Context context, DownloadImageListener imageViewDownloadImageListener, List<Attachment> attachments) {
        this.context = context;
        this.imageViewDownloadImageListener = imageViewDownloadImageListener;
        this.list = attachments;
    }

    /**
     * Until a listener is set, tapping a tile does nothing, not even the full-screen navigation.
     */
    public void setListener(AttachmentClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AttachingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.attachment_horizontal_image, parent, false);
        return new AttachingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachingHolder holder, int position) {
        Attachment attachment = list.get(position);
        holder.loadAttachment(attachment);
        holder
                .getRoot()
                .setOnClickListener(v -> {
                    if (listener != null) {
                        // The full-screen view prefers url over pictureurl, which is the reverse
                        // of the thumbnail choice in loadAttachment.
                        NavigationActivityHelper.startFullScreenPictureActivity(context,
                                attachment.getUrl() != null ? attachment.getUrl() : attachment.getPictureurl());
                        listener.onClick(attachment);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class AttachingHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.attachment_image)
        ImageView imageView;

        public AttachingHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public ImageView getRoot() {
            return imageView;
        }

        public void loadAttachment(Attachment attachment) {
            // For a non-image attachment the drawable is cleared, so a reused holder does not keep
            // an earlier tile's image. Its visibility is left as it was.
            if (isImageFile(attachment)) {
                String url = attachment.getPictureurl() != null ? attachment.getPictureurl() : attachment.getUrl();
                ServicesManager.getImageCache().asyncDownloadImage(
                        url, imageViewDownloadImageListener,
                        imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    public boolean isImageFile(Attachment attachment) {
        // matches requires the whole extension to fit and is case-sensitive: png passes, but PNG
        // and file.png do not.
        return attachment.getAttachmentextension() != null
                &&
                attachment.getAttachmentextension().matches("(png|jpg|jpeg|gif|bmp)");
    }
}
