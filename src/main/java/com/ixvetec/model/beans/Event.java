/*
 * Carries one event. Its id, name, display date and time strings, view type and year are fixed by
 * the constructor. Only location, the two check flags and the two long calendar times can be
 * changed afterwards.
 */
package com.ixvetec.model.beans;

public class Event {
	
	/**
	 * These fields have package access, so other classes in this package can read or write them
	 * directly, bypassing the getters.
	 */
	String nodeId;
	String eventName;
	String eventDate;
	String eventStartTime;
	String eventEndTime;
	String location;
	int viewType;
	int eventYear;
	/**
	 * Neither check flag is a constructor argument; both start false and change only through their
	 * setters.
	 */
	private boolean showCheck=false;
	private boolean checked=false;
	private long calendarEventEndTime;
	private long calendarEventStartTime;
	
	/**
	 * The last two parameters come start first, then end, although the body assigns end first.
	 * Swapping the arguments at a call site would invert the calendar range without any error.
	 */
	public Event(String nodeId, String eventName, String eventDate,
			String eventStartTime, String eventEndTime, String location,int viewType,
			int eventYear, long calendarEventStartTime, long calendarEventEndTime) {
		this.nodeId = nodeId;
		this.eventName = eventName;
		this.eventDate = eventDate;
		this.eventStartTime = eventStartTime;
		this.eventEndTime = eventEndTime;
		this.location = location;
		this.viewType = viewType;
		this.eventYear=eventYear;
		this.calendarEventEndTime = calendarEventEndTime;
		this.calendarEventStartTime = calendarEventStartTime;
	}
	
	/**
	 * Returns the long passed to the constructor or setter unchanged; no unit conversion happens
	 * here.
	 */
	public long getCalendarEventStartTime() {
		return calendarEventStartTime;
	}

	public void setCalendarEventStartTime(long calendarEventStartTime) {
		this.calendarEventStartTime = calendarEventStartTime;
	}

	public long getCalendarEventEndTime() {
		return calendarEventEndTime;
	}

	public void setCalendarEventEndTime(long calendarEventEndTime) {
		this.calendarEventEndTime = calendarEventEndTime;
	}

	public String getEventName() {
		return eventName;
	}
	
	

	public String getEventDate() {
		return eventDate;
	}

	public String getEventStartTime() {
		return eventStartTime;
	}

	public String getEventEndTime() {
		return eventEndTime;
	}

	public int getViewType() {
		return viewType;
	}
	
	public int getEventYear() {
		return eventYear;
	}

	public String getLocation() {
		return location;
	}


	public void setLocation(String location) {
		this.location = location;
	}
	

	public String getNodeId() {
		return nodeId;
	}

	public boolean isShowCheck() {
		return showCheck;
	}

	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
