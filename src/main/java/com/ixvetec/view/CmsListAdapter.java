/*
 * Shows a list of Article items as rows. The list holds the articles, and one CmsViewAdapter,
 * built once from the activity and the image listener, draws each article into the row view that
 * is passed in.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * List of articles. Rendering and row clicks are delegated to a single CmsViewAdapter.
 */
public class CmsListAdapter extends UpdatableArrayAdapter<Article> {

    private CmsViewAdapter viewAdapter;

    public CmsListAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        this(activity, downloadImageListener, new ArrayList<Article>());
    }

    public CmsListAdapter(Activity activity, DownloadImageListener downloadImageListener, List<Article> items) {
        super(activity.getApplicationContext(), R.id.title_text, items);
        // The superclass gets the application context, while the renderer is given the activity.
        viewAdapter = new CmsViewAdapter(activity, downloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }
}
