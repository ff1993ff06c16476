/*
 * Array adapter over content items that fetches the item at each position and hands the row
 * building to a BasicContentItemViewAdapter.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.BasicContentItem;

import java.util.ArrayList;
import java.util.List;

public class BasicContentListAdapter extends UpdatableArrayAdapter<BasicContentItem> {

    private BasicContentItemViewAdapter viewAdapter;

    public BasicContentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
        // Starts with a new empty list. Items are added later through the inherited array adapter
        // methods.
        this(activity, avatarDownloadImageListener, new ArrayList<BasicContentItem>());
    }

    public BasicContentListAdapter(Context context, DownloadImageListener avatarDownloadImageListener, List<BasicContentItem> objects) {
        // The superclass gets the application context. The view adapter gets the context passed
        // in, and it uses that context for string lookup and navigation.
        super(context.getApplicationContext(), R.id.title_text, objects);
        viewAdapter = new BasicContentItemViewAdapter(context, avatarDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BasicContentItem data = getItem(position);
        // Delegates building or reusing the row to the view adapter, giving it the item at this
        // position.
        return viewAdapter.getView(data,convertView, parent);
    }
}
