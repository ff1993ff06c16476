/*
 * Binds a day's CalendarEvent list to rows inflated from calendar_event_list_item, reusing the
 * recycled view when one is given. Each getView sets the row layout to event mode, fills in the
 * title, the time range and the location, and attaches new click listeners for the row and the
 * download icon. Those listeners hold that row's event. The moderation flag only triggers a redraw
 * here; getView does not read it.
 */
package com.ixvetec.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.CalendarEvent;
import com.ixvetec.util.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * The events of one day, below the month calendar. A row click opens the event; the download icon
 * hands the event to the item click listener (to save it on the device). Only the first row shows
 * the day, as the rows all share it.
 */
public class CalendarEventViewAdapter extends ArrayAdapter<CalendarEvent> {

    /**
     * Set once in the constructor; each row click checks it for null.
     */
    private final EventClickListener eventClickListener;
    /**
     * Optional and settable at any time, since each download click reads it when it happens.
     */
    private ItemClickListener itemClickListener;
    private boolean isModerate = false;

    public interface EventClickListener {
        void onClicked(CalendarEvent element);
    }

    public CalendarEventViewAdapter(Context context, ArrayList<CalendarEvent> events, EventClickListener eventClickListener) {
        super(context, R.id.title_text, events);
        this.eventClickListener = eventClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Switches the moderation (selection) mode of the rows on or off.
     */
    public void moderateItem(boolean isModerate) {
        this.isModerate = isModerate;
        // Every visible row is redrawn once the flag changes.
        notifyDataSetChanged();
    }

    public boolean isModerate() {
        return isModerate;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.calendar_event_list_item, parent, false);
        }
        final CalendarEvent event = getItem(position);

        // Both visibilities are set on every bind, not only after inflating, so a reused view
        // always ends up in event mode.
        view.findViewById(R.id.rlt_header).setVisibility(View.GONE);
        view.findViewById(R.id.rlv_event).setVisibility(View.VISIBLE);

        TextView dateText = (TextView) view.findViewById(R.id.date_text);
        TextView dateNum = (TextView) view.findViewById(R.id.date_num);
        if (position == 0) {
            // The formatted day is split on spaces: the first part goes to date_text and the
            // second, if there is one, to date_num. A two-part string "A B" gives "A" and "B"; a
            // one-part string leaves date_num blank.
            String[] day = CalendarEvent.getDateWithinStringMonth(event.getStartTimeMillis()).split(" ");
            dateText.setText(day[0]);
            dateNum.setText(day.length > 1 ? day[1] : "");
        } else {
            // Cleared instead of skipped, because a reused view may still hold the first row's
            // date.
            dateText.setText("");
            dateNum.setText("");
        }
        ((TextView) view.findViewById(R.id.tv_event_name)).setText(event.getTitle());
        ((TextView) view.findViewById(R.id.tv_event_time)).setText(event.getFormattedStartTime() + " - " + event.getFormattedEndTime());
        ((TextView) view.findViewById(R.id.tv_event_location)).setText(event.getLocation());

        ImageView download = (ImageView) view.findViewById(R.id.download);
        // New listeners are set on every bind, so a reused view reports the event it shows now,
        // not the one it was first built for.
        download.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(event);
            }
        });
        view.setOnClickListener(v -> {
            if (eventClickListener != null) {
                eventClickListener.onClicked(event);
            }
        });
        return view;
    }
}
