package com.ixvetec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.UserGroup;

import java.util.ArrayList;

/**
 * Spinner rows of the ban dialog. Row 0 is a "select a group" placeholder with id -1
 * (ProfileTabPresenter.JUST_SPINNER_TITLE); the other rows are the user groups, with the group id
 * as row id.
 */
public class UserGroupAdapter extends BaseAdapter {

    private static final long PLACEHOLDER_ID = -1;

    private Context context;
    private ArrayList<UserGroup> userGroups;

    public UserGroupAdapter(Context context, ArrayList<UserGroup> userGroups) {
        this.context = context;
        this.userGroups = userGroups != null ? userGroups : new ArrayList<UserGroup>();
    }

    @Override
    public int getCount() {
        return userGroups.size() + 1;
    }

    /**
     * @return the user group of the row, or null for the placeholder
     */
    @Override
    public UserGroup getItem(int position) {
        return position == 0 ? null : userGroups.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? PLACEHOLDER_ID : userGroups.get(position - 1).getUsergroupid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createRow(position, convertView, parent, R.layout.user_group_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createRow(position, convertView, parent, R.layout.user_group_dropdown_item);
    }

    private View createRow(int position, View convertView, ViewGroup parent, int layoutRes) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        if (position == 0) {
            view.setText(R.string.ban_user_select_usergroup);
        } else {
            view.setText(getItem(position).getTitle());
        }
        return view;
    }
}
