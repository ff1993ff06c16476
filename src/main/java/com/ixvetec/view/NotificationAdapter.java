/*
 * Array adapter that shows each Notification as a count and a phrase in a notification_cell row.
 * The row keeps its two TextViews in a holder stored as its tag, so recycled rows skip the id
 * lookups. Row taps go to an optional ItemClickListener set with setItemClickListener.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.util.listener.ItemClickListener;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<Notification> {

    private ItemClickListener itemClickListener;

    public NotificationAdapter(Context context, List<Notification> objects) {
        super(context, R.layout.notification_cell, R.id.notification_phrase, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Notification item = getItem(position);
        NotificationHolder holderView;

        // A new row is inflated with no parent; its text views are looked up once and the holder
        // is stored as the view's tag.
        if (convertView == null) {
            holderView = new NotificationHolder();
            convertView = View.inflate(this.getContext(), R.layout.notification_cell, null);
            holderView.notificationCount = (TextView) convertView.findViewById(R.id.notification_count);
            holderView.notificationPhrase = (TextView) convertView.findViewById(R.id.notification_phrase);
            convertView.setTag(holderView);

        } else {
            // Recycled rows reuse the holder saved in the tag, which assumes every row passed in
            // was built by this method.
            holderView = (NotificationHolder) convertView.getTag();
        }

        holderView.notificationCount.setText(item.getTotal());
        holderView.notificationPhrase.setText(item.getPhrase());

        // A new listener is set on each call, so a recycled row reports the notification it now
        // shows; nothing happens while no listener is set.
        convertView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(item);
            }
        });

        return convertView;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class NotificationHolder {
        TextView notificationCount;
        TextView notificationPhrase;
    }
}
