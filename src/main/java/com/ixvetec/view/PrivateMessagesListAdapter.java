/*
 * Lists private messages in an ArrayAdapter whose rows are all drawn by one
 * PrivateMessagesViewAdapter, built with the screen's activity.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.model.beans.PrivateMessageListItem;

import java.util.ArrayList;

public class PrivateMessagesListAdapter extends UpdatableArrayAdapter<PrivateMessageListItem> {

    /**
     * Rows are rendered, and their taps handled, by this view adapter.
     */
    private PrivateMessagesViewAdapter privateMessagesViewAdapter;

    public PrivateMessagesListAdapter(Activity context) {
        super(context, R.id.title_text, new ArrayList<PrivateMessageListItem>());
        privateMessagesViewAdapter = new PrivateMessagesViewAdapter(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled convertView is handed on, so the view adapter decides whether to reuse it.
        return privateMessagesViewAdapter.getView(getItem(position), convertView, parent);
    }
}
