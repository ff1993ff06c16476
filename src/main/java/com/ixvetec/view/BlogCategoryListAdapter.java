/*
 * Array adapter over blog categories that delegates row building to a BlogCategoryViewAdapter. It
 * also forwards an item-click listener to that view adapter.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.model.beans.BlogCategory;

import java.util.ArrayList;
import java.util.List;

public class BlogCategoryListAdapter extends UpdatableArrayAdapter<BlogCategory> {

    private BlogCategoryViewAdapter viewAdapter;
    private BlogCategoryViewAdapter.OnItemClickListener listener;

    public BlogCategoryListAdapter(Activity activity) {
        this(activity, new ArrayList<BlogCategory>());
    }

    public BlogCategoryListAdapter(Activity activity, List<BlogCategory> objects) {
        // The superclass gets the application context, while the view adapter keeps the Activity.
        super(activity.getApplicationContext(), R.id.title_text, objects);
        this.viewAdapter = new BlogCategoryViewAdapter(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }

    public void setOnItemClickListener(BlogCategoryViewAdapter.OnItemClickListener l){
        // The listener is stored here and also passed to the view adapter, which is the object
        // that actually calls it when a row is tapped.
        this.listener = l;
        viewAdapter.setListener(listener);
    }
}
