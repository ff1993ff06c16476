package com.ixvetec.model.beans;

import java.util.ArrayList;

/**
 * One page of calendar events, ordered by start.
 */
public class CalendarEventResponse {

	private ArrayList<CalendarEvent> postevents = new ArrayList<CalendarEvent>();

	public ArrayList<CalendarEvent> getPostEvents() {
		return postevents;
	}

	public void setPostEvents(ArrayList<CalendarEvent> postevents) {
		this.postevents = postevents;
	}
}
