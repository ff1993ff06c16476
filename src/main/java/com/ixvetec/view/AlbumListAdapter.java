/*
 * Shows a list of AlbumInfo items as rows. The list holds the data, and one AlbumViewAdapter,
 * built once from the activity and the image listener, draws each item into the row view that is
 * passed in.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Album list adapter: each album is drawn by one shared AlbumViewAdapter.
 */
public class AlbumListAdapter extends UpdatableArrayAdapter<AlbumInfo> {

    private AlbumViewAdapter viewAdapter;

    public AlbumListAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        // The list starts as a new, empty ArrayList.
        this(activity, downloadImageListener, new ArrayList<AlbumInfo>());
    }

    public AlbumListAdapter(Activity activity, DownloadImageListener downloadImageListener, List<AlbumInfo> items) {
        // The superclass gets the application context, while the row renderer is given the
        // activity itself.
        super(activity.getApplicationContext(), R.id.title_text, items);
        viewAdapter = new AlbumViewAdapter(activity, downloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }
}
