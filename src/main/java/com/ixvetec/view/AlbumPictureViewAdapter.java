/*
 * Shows one album picture per row as a thumbnail loaded through the shared image cache. Tapping a
 * row looks up that row's Picture and opens the slideshow starting from it.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class AlbumPictureViewAdapter extends ViewAdapter<Picture> implements View.OnClickListener {

    /**
     * Handles every thumbnail download started by this adapter.
     */
    private DownloadImageListener downloadImageListener;

    public AlbumPictureViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
        super(R.layout.album_picture_item, context);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<Picture> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        // The holder is filled by a plain id lookup, so the layout must contain an ImageView with
        // the avatar id.
        viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar);
        return viewHolder;
    }

    @Override
    protected View fillView(Picture album, BaseViewHolder<Picture> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // The target view is passed to the cache so that the downloaded image lands in this row's
        // ImageView.
        ServicesManager.getImageCache().asyncDownloadImage(album.getPictureUrl(), downloadImageListener, viewHolder.avatarImageView);
        // The adapter itself is the click listener for every row; the clicked picture is resolved
        // in onClick.
        view.setOnClickListener(this);
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<Picture> {

        ImageView avatarImageView;

    }

    @Override
    public void onClick(View view) {
        // getData returns the Picture bound to the tapped row, and that Picture is passed to the
        // slideshow.
        Picture picture = getData(view);
        NavigationActivityHelper.startAlbumSlideShowActivity(getContext(), picture);
    }
}
