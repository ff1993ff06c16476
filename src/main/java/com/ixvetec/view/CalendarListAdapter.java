/*
 * List adapter for calendar events, with row rendering delegated to a CalendarViewAdapter that
 * reports checkbox changes back through onChecked. Two lists are kept: events, the displayed list,
 * and eventContainer, which collects checked events. Only events of CHILD_TYPE can be shown with a
 * check or counted as checked. Methods that change check state call notifyDataSetChanged so that
 * the rows redraw.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.model.beans.CalendarEvent;
import com.ixvetec.model.beans.Event;
import com.ixvetec.util.listener.ItemClickListener;

import java.util.ArrayList;

public class CalendarListAdapter extends UpdatableArrayAdapter<Event> implements CalendarViewAdapter.EventCheckListener {

	/**
	 * After construction this is the same list object that is passed to super and to the view
	 * adapter, so flag changes made here are what the rows render.
	 */
	ArrayList<Event> events = new ArrayList<>();
	/**
	 * Checked events collected by onChecked and addToContainer. Removal matches entries by node
	 * id, not by identity.
	 */
	ArrayList<Event> eventContainer = new ArrayList<>();
	CalendarViewAdapter calendarEventViewAdapter;

	public CalendarListAdapter(Context context, ArrayList<Event> objects) {
		super(context, R.id.title_text, objects);
		this.events = objects;
		calendarEventViewAdapter = new CalendarViewAdapter(context, objects, this);
	}

	public CalendarListAdapter(Activity activity) {
		this(activity, new ArrayList<Event>());
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		return calendarEventViewAdapter.getView(getItem(position), convertView, parent);
	}


	public void moderateItem(boolean isModerate) {
		// Only child rows get the showCheck flag, and other view types are left unchanged.
		for (int i = 0; i < events.size(); i++) {
			if (events.get(i).getViewType() == CalendarEvent.CHILD_TYPE) {
				events.get(i).setShowCheck(isModerate);
			}

		}
		notifyDataSetChanged();
	}

	public void clearChecked() {
		// Unchecks every child event and empties the container, so getCheckedSize returns 0
		// afterwards.
		for (int i = 0; i < events.size(); i++) {
			if (events.get(i).getViewType() == CalendarEvent.CHILD_TYPE) {

				events.get(i).setChecked(false);
			}
		}
		eventContainer.clear();
		notifyDataSetChanged();
	}

	public int getCheckedSize() {
		int size = 0;
		// Counts only container entries that are still flagged checked and are of child type, not
		// the raw container size.
		for (int i = 0; i < eventContainer.size(); i++) {

			if (eventContainer.get(i).isChecked() && eventContainer.get(i).getViewType() == CalendarEvent.CHILD_TYPE) {
				size++;
			}
		}
		return size;
	}

	public ArrayList<Event> getCheckedList() {

		ArrayList<Event> calendarEventsReturn = new ArrayList<>();
		for (int i = 0; i < eventContainer.size(); i++) {
			if (eventContainer.get(i).isChecked() && eventContainer.get(i).getViewType() == CalendarEvent.CHILD_TYPE) {
				calendarEventsReturn.add(eventContainer.get(i));
			}
		}
		return calendarEventsReturn;
	}

	public void clearChecked(Event calendarEvent) {

		// Unchecks every displayed child event with the same node id, then removes the first
		// container entry that has that id.
		for (int i = 0; i < events.size(); i++) {
			if (calendarEvent.getNodeId().equals(events.get(i).getNodeId()) && events.get(i).isChecked() && events.get(i).getViewType() == CalendarEvent.CHILD_TYPE) {
				events.get(i).setChecked(false);
			}
		}

		removeFromContainer(calendarEvent);
		notifyDataSetChanged();
	}

	@Override
	public int getPosition(Event calendarEvent) {
		// Returns the index of the first eventContainer entry matching by node id, not a position
		// in the displayed list. If no entry matches, it also returns 0, the same value as a match
		// at the first entry.
		int p = 0;
		for (int i = 0; i < eventContainer.size(); i++) {
			if (eventContainer.get(i).getNodeId().equals(calendarEvent.getNodeId())) {
				return p;
			}
			p++;
		}
		return p = 0;
	}

	@Override
	public void onChecked(Event calendarEvent, boolean check) {
		// Invoked by CalendarViewAdapter when a row's check changes. A true check appends to the
		// container, so checking the same event twice adds two entries.
		notifyDataSetChanged();
		if (check)
			addToContainer(calendarEvent);
		else {
			removeFromContainer(calendarEvent);
		}
	}

	public void addToContainer(Event calendarEvent) {
		eventContainer.add(calendarEvent);
	}

	public void removeFromContainer(Event calendarEvent) {
		// Removes only the first entry with a matching node id and then stops.
		for (int i = 0; i < eventContainer.size(); i++) {
			if (eventContainer.get(i).getNodeId().equals(calendarEvent.getNodeId())) {
				eventContainer.remove(i);
				break;
			}
		}
	}

	public void setEventClickListener(CalendarViewAdapter.EventClickListener eventClickListener) {
		// Both listeners are only forwarded to the view adapter, which owns them.
		calendarEventViewAdapter.setEventClickListener(eventClickListener);
	}


	public void setItemClickListener(ItemClickListener itemClickListener) {
		calendarEventViewAdapter.setItemClickListener(itemClickListener);
	}
}
