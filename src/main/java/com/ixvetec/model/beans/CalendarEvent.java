package com.ixvetec.model.beans;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One calendar event. Each event is a node of the forum (nodeid), opened like a thread. Start and
 * end are unix seconds; an end of 0 or less means the event has no end time.
 */
public class CalendarEvent implements Serializable {

	private static final long serialVersionUID = -5130268817496233415L;

	/**
	 * View types of the rows of the event list: a year header or an event.
	 */
	public static final int HEADER_TYPE = 0;
	public static final int CHILD_TYPE = 1;

	private static final String DATE_WITHIN_MONTH_PATTERN = "MMM dd";
	private static final String DATE_PATTERN = "MM/dd/yyyy";
	private static final String TIME_PATTERN = "hh:mm a";

	private String nodeid;
	private String title;
	private String location;
	private long eventstartdate;
	private long eventenddate;

	/**
	 * The month as a word and the day of month, separated by one space, e.g. "Mar 07".
	 *
	 * @param millis a time in milliseconds
	 */
	public static String getDateWithinStringMonth(long millis) {
		DateFormat df = new SimpleDateFormat(DATE_WITHIN_MONTH_PATTERN);
		return df.format(new Date(millis));
	}

	public String getNodeId() {
		return nodeid;
	}

	public void setNodeId(String nodeid) {
		this.nodeid = nodeid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the start in unix seconds
	 */
	public long getEventStartDate() {
		return eventstartdate;
	}

	public void setEventStartDate(long eventstartdate) {
		this.eventstartdate = eventstartdate;
	}

	/**
	 * @return the end in unix seconds, 0 or less when the event has none
	 */
	public long getEventEndDate() {
		return eventenddate;
	}

	public void setEventEndDate(long eventenddate) {
		this.eventenddate = eventenddate;
	}

	public boolean hasEndDate() {
		return eventenddate > 0;
	}

	public long getStartTimeMillis() {
		return eventstartdate * 1000L;
	}

	/**
	 * @return the end in milliseconds, 0 when the event has none
	 */
	public long getEndTimeMillis() {
		return hasEndDate() ? eventenddate * 1000L : 0;
	}

	/**
	 * @return the start as a Calendar in the device's time zone
	 */
	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getStartTimeMillis());
		return calendar;
	}

	/**
	 * True when the event starts on the given day.
	 */
	public boolean compare(CalendarDay calendarDay) {
		Calendar start = getCalendar();
		return calendarDay != null
				&& start.get(Calendar.YEAR) == calendarDay.getYear()
				&& start.get(Calendar.MONTH) == calendarDay.getMonth()
				&& start.get(Calendar.DAY_OF_MONTH) == calendarDay.getDay();
	}

	public int getEventYear() {
		return getCalendar().get(Calendar.YEAR);
	}

	/**
	 * The start date, e.g. "03/07/2014".
	 */
	public String getFormattedDate() {
		return new SimpleDateFormat(DATE_PATTERN).format(new Date(getStartTimeMillis()));
	}

	/**
	 * The start time, e.g. "02:05 PM".
	 */
	public String getFormattedStartTime() {
		return new SimpleDateFormat(TIME_PATTERN).format(new Date(getStartTimeMillis()));
	}

	/**
	 * The end time, e.g. "04:00 PM"; "" when the event has no end.
	 */
	public String getFormattedEndTime() {
		if (!hasEndDate()) {
			return "";
		}
		return new SimpleDateFormat(TIME_PATTERN).format(new Date(getEndTimeMillis()));
	}
}
