/*
 * Array adapter for a list of Comment items that hands the building of every row to one
 * CommentItemViewAdapter. List contents are handled by UpdatableArrayAdapter, and the rendering of
 * each row by the view adapter.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment adapter implementation.
 */
public class CommentListAdapter extends UpdatableArrayAdapter<Comment> {

    private CommentItemViewAdapter viewAdapter;

    public CommentListAdapter(Activity activity, DownloadImageListener downloadImageListener){
        this(activity, downloadImageListener, new ArrayList<Comment>());
    }

    public CommentListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener, List<Comment> items) {
        // The list adapter is given the application context rather than the activity, and
        // R.id.title_text as the text view id for the base class.
        super(activity.getApplicationContext(), R.id.title_text, items);

        viewAdapter = new CommentItemViewAdapter(activity, avatarDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Takes the comment at this position and lets the view adapter reuse convertView or build
        // a new row.
        return viewAdapter.getView(getItem(position), convertView, parent);
    }

    public void setCommentItemClickListener(CommentItemViewAdapter.OnCommentItemClickListener listener){
        this.viewAdapter.setOnCommentItemClickListener(listener);
    }

    /**
     * Exposes the shared row adapter, so callers can reach settings such as disableFlag.
     */
    public CommentItemViewAdapter getViewAdapter() {
        return this.viewAdapter;
    }
}
