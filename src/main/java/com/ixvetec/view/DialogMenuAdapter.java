/*
 * Backs a menu dialog's list with a given list of MenuItem, inflating dialog_menu_item for new
 * rows and reusing recycled ones. withListener returns the adapter itself, so it can be chained
 * after the constructor. The listener may be set later or not at all, because each click reads it
 * at the moment of the tap.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.MenuItem;

import java.util.List;

/**
 * Rows of a menu dialog, one per {@link MenuItem}; a tap reports the item to the listener.
 */
public class DialogMenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<MenuItem> items;
    private MenuItem.OnMenuItemClickListener listener;

    public DialogMenuAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces any earlier listener; passing null makes taps do nothing.
     */
    public DialogMenuAdapter withListener(MenuItem.OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each item rather than from its position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_menu_item, parent, false);
        }
        final MenuItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_menu_item)).setText(item.getValue());
        // A new listener is set on every bind, so a reused row reports the item it shows now.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(item);
            }
        });
        return view;
    }
}
