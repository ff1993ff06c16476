package com.ixvetec.model.helper;

import com.ixvetec.model.beans.CalendarEvent;
import com.ixvetec.model.beans.CalendarEventResponse;
import com.ixvetec.model.beans.Event;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one page of calendar events into list rows: a year header row (HEADER_TYPE) before the
 * first event of each year on the page, then one row (CHILD_TYPE) per event. Row times are in
 * milliseconds.
 */
public class EvenListExtractor implements ListExtractor<Event, CalendarEventResponse> {

	@Override
	public List<Event> getList(PaginableServerResponse<CalendarEventResponse> response) {
		List<Event> events = new ArrayList<Event>();
		if (response == null || response.getResponseContent() == null
				|| response.getResponseContent().getPostEvents() == null) {
			return events;
		}
		int year = Integer.MIN_VALUE;
		for (CalendarEvent calendarEvent : response.getResponseContent().getPostEvents()) {
			int eventYear = calendarEvent.getEventYear();
			if (eventYear != year) {
				year = eventYear;
				events.add(new Event(null, null, null, null, null, null, CalendarEvent.HEADER_TYPE, year,
						calendarEvent.getStartTimeMillis(), 0));
			}
			events.add(new Event(calendarEvent.getNodeId(), calendarEvent.getTitle(), calendarEvent.getFormattedDate(),
					calendarEvent.getFormattedStartTime(), calendarEvent.getFormattedEndTime(), calendarEvent.getLocation(),
					CalendarEvent.CHILD_TYPE, eventYear, calendarEvent.getStartTimeMillis(), calendarEvent.getEndTimeMillis()));
		}
		return events;
	}
}
