/*
 * Shows a list of Blog entries as rows. The list holds the entries, and one BlogViewAdapter, built
 * from the activity with separate image listeners for avatars and attachments, draws each entry
 * into the row view that is passed in.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;

import java.util.ArrayList;
import java.util.List;

/**
 * List of blog entries. Rendering and row clicks are delegated to a single BlogViewAdapter.
 */
public class BlogListAdapter extends UpdatableArrayAdapter<Blog> {

    private BlogViewAdapter viewAdapter;

    public BlogListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener, DownloadImageListener attachDownloadImageListener) {
        // The list starts empty, and the listeners are passed on in the same order: avatars first,
        // then attachments.
        this(activity, avatarDownloadImageListener, attachDownloadImageListener, new ArrayList<Blog>());
    }

    public BlogListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener, DownloadImageListener attachDownloadImageListener, List<Blog> items) {
        // The superclass gets the application context, while the renderer is given the activity.
        super(activity.getApplicationContext(), R.id.title_text, items);
        viewAdapter = new BlogViewAdapter(activity, avatarDownloadImageListener, attachDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }
}
