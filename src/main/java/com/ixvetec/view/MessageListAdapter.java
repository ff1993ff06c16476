/*
 * Array adapter for VisitorMessage items that hands the rendering of each row to a
 * VisitorMessageViewAdapter built with the current user's id.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.VisitorMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends UpdatableArrayAdapter<VisitorMessage> {

    private VisitorMessageViewAdapter visitorMessageViewAdapter;

    public MessageListAdapter(Activity activity, DownloadImageListener downloadImageListener, String currentUserId) {
        this(activity, downloadImageListener, currentUserId,  new ArrayList<VisitorMessage>());
    }

    public MessageListAdapter(Activity activity, DownloadImageListener downloadImageListener, String currentUserId, List<VisitorMessage> items) {
        super(activity.getApplicationContext(), R.id.title_text, items);

        // Both the base adapter and the row adapter get the application context, not the activity;
        // the current user id is passed on to the row adapter.
        this.visitorMessageViewAdapter = new VisitorMessageViewAdapter(activity.getApplicationContext(), downloadImageListener, currentUserId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The message at this position and the recycled view go to the row adapter, which returns
        // the view to show.
        return visitorMessageViewAdapter.getView(getItem(position), convertView, parent);
    }
}
