/*
 * RecyclerView adapter that shows a list of Attachment items as grid cells. Image files get a
 * thumbnail; other files get an extension badge and their file name. onCreateViewHolder inflates a
 * cell and binds its views, and onBindViewHolder loads the attachment into it and sets the tap
 * action. The cell at index COLUMN_SIZE - 1 also shows how many attachments lie beyond
 * COLUMN_SIZE. A tap opens the full-screen picture viewer and then notifies the optional
 * AttachmentClickListener.
 */
package com.ixvetec.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.custom.view.AttachmentExt;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.List;

public class GridAttachingAdapter extends RecyclerView.Adapter<GridAttachingAdapter.AttachingHolder> {
    private Context context;
    private List<Attachment> list;
    private DownloadImageListener downloadImageListener;

    private boolean oneRowEnable = false;
    /**
     * Number of cells in one row; also the threshold for the overflow label.
     */
    private int COLUMN_SIZE = 4;

    private AttachmentClickListener listener;

    public GridAttachingAdapter(Context context, DownloadImageListener downloadImageListener, List<Attachment> list) {
        this.context = context;
        this.downloadImageListener = downloadImageListener;
        this.list = list;
    }

    public void setListener(AttachmentClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AttachingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.attachment_image_item, parent, false);
        return new AttachingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachingHolder holder, int position) {
        Attachment attachment = list.get(position);
        holder.loadAttachment(attachment);

        // With 7 attachments and COLUMN_SIZE 4, the cell at position 3 gets the other_attachments
        // string with the value 3; with 4 or fewer attachments, no cell gets it.
        if (position == COLUMN_SIZE - 1 && list.size() > COLUMN_SIZE) {
            holder.others.setText(context.getString(R.string.other_attachments, list.size() - COLUMN_SIZE));
        } else {
            // Cleared here because holders are recycled and could still show a label from an
            // earlier position.
            holder.others.setText(null);
        }

        holder.getRoot().setOnClickListener(v -> {
            // The full-screen view prefers url and falls back to pictureurl, the opposite order
            // from the thumbnail in loadAttachment.
            NavigationActivityHelper.startFullScreenPictureActivity(context,
                    attachment.getUrl() != null ? attachment.getUrl() : attachment.getPictureurl());
            if (listener != null) {
                listener.onClick(attachment);
            }
        });
    }

    @Override
    public int getItemCount() {
        // When oneRowEnable is false and the list exists, every attachment gets a cell; a null
        // list gives 0; otherwise exactly COLUMN_SIZE cells are reported.
        return !oneRowEnable && list != null ? list.size() : (list == null ? 0 : COLUMN_SIZE);
    }

    public boolean isImageFile(Attachment attachment) {
        // matches must cover the whole extension and is case-sensitive, so "PNG" or "png.bak" are
        // treated as non-images.
        return attachment.getAttachmentextension() != null
                && attachment.getAttachmentextension().matches("(png|jpg|jpeg|gif|bmp)");
    }

    class AttachingHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.attachment_image)
        ImageView imageView;
        @BindView(R.id.attachmentExt)
        AttachmentExt attachmentExt;
        @BindView(R.id.root)
        RelativeLayout root;
        @BindView(R.id.others)
        TextView others;

        public AttachingHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void loadAttachment(Attachment attachment) {
            if (isImageFile(attachment)) {
                // Thumbnails prefer pictureurl and fall back to url.
                String url = attachment.getPictureurl() != null ? attachment.getPictureurl() : attachment.getUrl();
                ServicesManager.getImageCache().asyncDownloadImage(url, downloadImageListener, imageView);
                imageView.setVisibility(View.VISIBLE);
                attachmentExt.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.GONE);
                attachmentExt.setVisibility(View.VISIBLE);
                // Non-image files show their extension and file name in place of a picture.
                attachmentExt.setFileExt(attachment.getAttachmentextension());
                attachmentExt.setFileName(attachment.getFilename());
            }
        }

        public RelativeLayout getRoot() {
            return root;
        }
    }

    public interface AttachmentClickListener {
        void onClick(Attachment attachment);
    }
}
