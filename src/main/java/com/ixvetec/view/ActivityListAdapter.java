/*
 * Array adapter of activity items that hands each row to an ActivityItemViewAdapter, built with
 * the activity and the avatar listener, so this class holds only the data. The constructor without
 * a list starts with an empty ArrayList.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.ActivityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity stream list. Rows are drawn, and their taps handled, by {@link ActivityItemViewAdapter}.
 */
public class ActivityListAdapter extends UpdatableArrayAdapter<ActivityItem> {

    private ActivityItemViewAdapter viewAdapter;

    public ActivityListAdapter(Activity activity, ImageViewDownloadImageListener avatarDownloadImageListener) {
        this(activity, avatarDownloadImageListener, new ArrayList<ActivityItem>());
    }

    public ActivityListAdapter(Activity activity, ImageViewDownloadImageListener avatarDownloadImageListener, List<ActivityItem> items) {
        // The base adapter gets the application context, while the row adapter below gets the
        // activity itself.
        super(activity.getApplicationContext(), R.id.title_text, items);
        viewAdapter = new ActivityItemViewAdapter(activity, avatarDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView is left to ActivityItemViewAdapter.
        return viewAdapter.getView(getItem(position), convertView, parent);
    }
}
