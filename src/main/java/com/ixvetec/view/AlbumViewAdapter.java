/*
 * Renders album rows: buildViewHolder looks up the four child views of an albuminfo_item row once,
 * and fillView writes an AlbumInfo's title, last-picture date and bracketed picture count into
 * them. fillView also starts an asynchronous avatar download through the shared image cache. The
 * adapter is the click listener for every row, and onClick finds the row's AlbumInfo through
 * getData and opens the album view with its id and title.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

/**
 * Because the adapter is its own OnClickListener, one instance serves every row, and the clicked
 * album is looked up from the view rather than captured for each row.
 */
public class AlbumViewAdapter extends ViewAdapter<AlbumInfo>  implements View.OnClickListener{

    /**
     * Passed to each avatar download request. This adapter never calls it itself.
     */
    private DownloadImageListener downloadImageListener;

    public AlbumViewAdapter(Activity activityContext, DownloadImageListener downloadImageListener) {
        super(R.layout.albuminfo_item, activityContext);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<AlbumInfo> buildViewHolder(View convertView) {

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.titleText = (TextView) convertView.findViewById(R.id.album_title_text);
        viewHolder.lastUpdateText = (TextView) convertView.findViewById(R.id.lastupdate_text);
        viewHolder.pictureCountText = (TextView) convertView.findViewById(R.id.picturecount_text);
        viewHolder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar);

        return viewHolder;
    }

    @Override
    protected View fillView(AlbumInfo albumInfo, BaseViewHolder<AlbumInfo> holder, View rowView) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.titleText.setText(albumInfo.getTitleHtml());
        viewHolder.lastUpdateText.setText(albumInfo.getFormattedLastPictureDate());
        // The count is wrapped in parentheses, so a count of 12 is shown as (12).
        viewHolder.pictureCountText.setText("(" + albumInfo.getPictureCount() + ")");

        // The request is tied to the avatar view, and fillView returns without waiting for the
        // image.
        ServicesManager.getImageCache().asyncDownloadImage(
                albumInfo.getPictureurl(), downloadImageListener,
                viewHolder.avatarImageView);

        rowView.setOnClickListener(this);
        return rowView;
    }

    @Override
    public void onClick(View view) {
        // getData resolves the AlbumInfo bound to the clicked view, which is why fillView
        // registers the listener on rowView itself.
        AlbumInfo albumInfo = getData(view);
        NavigationActivityHelper.startViewAlbum(getContext(), albumInfo.getAlbumId(), albumInfo.getTitleHtml());
    }

    protected class ViewHolder extends BaseViewHolder<AlbumInfo> {
        TextView titleText;
        TextView lastUpdateText;
        TextView pictureCountText;
        ImageView avatarImageView;
    }
}
