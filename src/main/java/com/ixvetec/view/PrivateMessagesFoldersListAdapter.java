package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.PrivateEditFoldersItem;

import java.util.ArrayList;

/**
 * The private message folders, one row each with the folder name. Row taps are left to the list
 * (onListItemClick), which gets the folder from getItem.
 */
public class PrivateMessagesFoldersListAdapter extends UpdatableArrayAdapter<PrivateEditFoldersItem> {

    private Activity activity;

    public PrivateMessagesFoldersListAdapter(Activity context) {
        super(context, R.id.title_text, new ArrayList<PrivateEditFoldersItem>());
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.privatemessages_folder_item, parent, false);
        }
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText(getItem(position).getFoldername());
        return view;
    }
}
