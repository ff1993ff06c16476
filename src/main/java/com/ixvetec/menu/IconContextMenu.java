/*
 * Builds an AlertDialog whose list rows come from the items added with addItem. Each row is a
 * TextView showing the item's text with its icon on the left. The adapter and the click handler
 * both read the same items list by position, so a picked row maps straight to its item. Picking a
 * row dismisses the dialog and then passes that item's actionId to the listener, if one is set.
 */
package com.ixvetec.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvetec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A context menu shown as a dialog: a title and a list of items, each with an icon and a text.
 * Picking an item closes the dialog and reports the item's action id to the listener.
 */
public class IconContextMenu {

    private final Activity activity;
    /**
     * Rows appear in the order items are added. The click handler indexes this list with the same
     * position the adapter used for the row.
     */
    private final List<IconContextMenuItem> items = new ArrayList<IconContextMenuItem>();
    /**
     * May stay null; picking a row then only dismisses the dialog.
     */
    private IconContextMenuOnClickListener onClickListener;

    public IconContextMenu(Activity activity) {
        this.activity = activity;
    }

    public void addItem(Resources res, String title, int imageResourceId, int actionId) {
        // The drawable is loaded here when the item is added, not when the dialog is shown.
        items.add(new IconContextMenuItem(res.getDrawable(imageResourceId), title, actionId));
    }

    public void setOnClickListener(IconContextMenuOnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Each call builds a new dialog over the same items list and the listener current at click
     * time.
     */
    public Dialog createMenu(String menuTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(menuTitle);
        builder.setAdapter(new IconMenuAdapter(), (dialog, which) -> {
            // The dialog closes before the listener runs, so a listener that opens another dialog
            // does not stack it over this one.
            dialog.dismiss();
            if (onClickListener != null) {
                // which is the row position. With items added as A, B, C, picking the second row
                // reports B's actionId.
                onClickListener.onClick(items.get(which).actionId);
            }
        });
        return builder.create();
    }

    /**
     * Hears the action id of the picked item.
     */
    public interface IconContextMenuOnClickListener {
        void onClick(int menuId);
    }

    private static class IconContextMenuItem {
        final Drawable image;
        final String text;
        final int actionId;

        IconContextMenuItem(Drawable image, String text, int actionId) {
            this.image = image;
            this.text = text;
            this.actionId = actionId;
        }
    }

    private class IconMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IconContextMenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the actionId, so ids read from the adapter match the values the
            // listener receives.
            return items.get(position).actionId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. The cast requires the item layout's root to
            // be a TextView.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = (TextView) LayoutInflater.from(activity).inflate(R.layout.icon_context_menu_item, parent, false);
            }
            IconContextMenuItem item = getItem(position);
            view.setText(item.text);
            // Sets the icon on the left at its own size and clears the other three sides, so a
            // reused row keeps no earlier drawable there.
            view.setCompoundDrawablesWithIntrinsicBounds(item.image, null, null, null);
            return view;
        }
    }
}
