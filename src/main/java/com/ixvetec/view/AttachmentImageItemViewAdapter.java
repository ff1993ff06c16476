/*
 * Renders one attachment per attachment_image_item row. The holder keeps the row's ImageView, and
 * fillView asks the shared image cache for the thumbnail and makes a tap open the full-screen
 * picture activity.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class AttachmentImageItemViewAdapter extends ViewAdapter<Attachment>  {
    private DownloadImageListener downloadImageListener;

    public AttachmentImageItemViewAdapter(Activity activityContext, DownloadImageListener downloadImageListener) {
        super(R.layout.attachment_image_item, activityContext);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<Attachment> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.image = (ImageView) convertView.findViewById(R.id.attachment_image);
        return viewHolder;
    }

    @Override
    protected View fillView(final Attachment attachment, BaseViewHolder<Attachment> holder, View rowView) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // The thumbnail source prefers pictureurl and falls back to url when pictureurl is null.
        ServicesManager.getImageCache().asyncDownloadImage(attachment.getPictureurl() != null ? attachment.getPictureurl() : attachment.getUrl(), downloadImageListener, viewHolder.image);
        // The tap uses the opposite preference, url first, so when both are set the full-screen
        // picture and the thumbnail come from different URLs.
        viewHolder.image.setOnClickListener(arg0 -> NavigationActivityHelper.startFullScreenPictureActivity(getContext(), attachment.getUrl() != null ? attachment.getUrl() : attachment.getPictureurl()));
        return rowView;
    }

    protected class ViewHolder extends BaseViewHolder<Attachment> {
        ImageView image;
    }
}
