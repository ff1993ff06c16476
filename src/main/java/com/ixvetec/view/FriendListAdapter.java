package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Friend;

import java.util.ArrayList;

public class FriendListAdapter extends UpdatableArrayAdapter<Friend> {

    /**
     * Rows are rendered by this view adapter; this class only holds the list of friends.
     */
    private FriendViewAdapter friendViewAdapter;

    public FriendListAdapter(Activity context, DownloadImageListener downloadImageListener) {
        super(context, R.id.username_text, new ArrayList<Friend>());
        friendViewAdapter = new FriendViewAdapter(context, downloadImageListener);
    }

    /**
     * With showRequestButtons, pending friend requests get Accept and Decline buttons that call
     * the listener.
     */
    public FriendListAdapter(Activity context, DownloadImageListener downloadImageListener, boolean showRequestButtons,
                             FriendViewAdapter.FriendViewAdapterListener friendViewAdapterListener) {
        super(context, R.id.username_text, new ArrayList<Friend>());
        friendViewAdapter = new FriendViewAdapter(context, downloadImageListener, showRequestButtons, friendViewAdapterListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return friendViewAdapter.getView(getItem(position), convertView, parent);
    }
}
