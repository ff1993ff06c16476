/*
 * Binds one attachment to an image row. buildViewHolder looks up the photo ImageView once, and
 * fillView chooses a URL and hands it, with the view and the listener, to the shared image cache
 * for an asynchronous load.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.ActivityItem.Attach;
import com.ixvetec.util.ServicesManager;

/**
 * Draws one photo of an activity item: its thumbnail, or the picture when it has none.
 */
public class PhotoViewAdapter extends ViewAdapter<Attach> {

    /**
     * Passed along with every download that fillView starts.
     */
    private DownloadImageListener downloadImageListener;

    public PhotoViewAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        super(R.layout.photo_item, activity);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<Attach> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.photoImageView = (ImageView) convertView.findViewById(R.id.photo);
        return viewHolder;
    }

    @Override
    protected View fillView(Attach attach, BaseViewHolder<Attach> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // The thumbnail wins. A null or empty thumbnail falls back to the full picture URL, which
        // is passed on as it is.
        String url = attach.getThumbnailurl();
        if (url == null || url.length() == 0) {
            url = attach.getPictureurl();
        }
        // The download runs asynchronously, so fillView returns before the image is shown.
        ServicesManager.getImageCache().asyncDownloadImage(url, downloadImageListener, viewHolder.photoImageView);
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<Attach> {
        ImageView photoImageView;
    }
}
