package com.ixvetec.util;

import android.content.Intent;
import android.provider.CalendarContract;

import com.ixvetec.model.beans.CalendarEvent;
import com.ixvetec.model.beans.Event;

/**
 * Builds intents that open the device calendar's new event screen filled with a forum event.
 */
public class CalendarEventHelper {

	/** Request code for startActivityForResult with the intents built here. */
	public static final int SAVE_EVENT_RESULT = 1200;

	public static Intent saveToPhone(CalendarEvent event) {
		return buildIntent(event.getTitle(), event.getLocation(), event.getStartTimeMillis(), event.getEndTimeMillis());
	}

	public static Intent saveToPhone(Event event) {
		return buildIntent(event.getEventName(), event.getLocation(), event.getCalendarEventStartTime(),
				event.getCalendarEventEndTime());
	}

	/**
	 * @param endMillis 0 when the event has no end; the calendar then picks the length
	 */
	private static Intent buildIntent(String title, String location, long startMillis, long endMillis) {
		Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, title);
		if (!StringUtils.isEmpty(location)) {
			intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		}
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
		if (endMillis > 0) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
		}
		return intent;
	}
}
