package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.model.beans.Forum;

import java.util.ArrayList;

/**
 * List of forums; each row is drawn by the item view adapter that createItemViewAdapter gives
 * (a {@link ForumItemViewAdapter} by default).
 */
public class ForumListAdapter extends UpdatableArrayAdapter<Forum> {

    private final ViewAdapter<Forum> viewAdapter;

    public ForumListAdapter(Activity activity) {
        super(activity, R.id.forum_title_text, new ArrayList<Forum>());
        viewAdapter = createItemViewAdapter(activity);
    }

    protected ViewAdapter<Forum> createItemViewAdapter(Activity activity) {
        return new ForumItemViewAdapter(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }
}
