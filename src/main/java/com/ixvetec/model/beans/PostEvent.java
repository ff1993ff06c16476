package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The calendar event a post announces. Start and end are unix seconds; an end of 0 or less means
 * the event has no end date.
 */
public class PostEvent implements Serializable {

    private static final long serialVersionUID = 7329012581167520931L;

    private static final String EVENT_DATE_FORMAT_PATTERN = "EEE dd MMM ''yy hh:mm a";

    private long eventStartDate;
    private long eventEndDate;
    private String location;

    /**
     * Formats unix seconds as a readable date, e.g. "Mon 05 Mar '18 04:30 PM".
     */
    public static String getDate(long seconds) {
        DateFormat df = new SimpleDateFormat(EVENT_DATE_FORMAT_PATTERN);
        return df.format(new Date(seconds * 1000L));
    }

    public long getEventStartDate() {
        return eventStartDate;
    }

    public void setEventStartDate(long eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public long getEventEndDate() {
        return eventEndDate;
    }

    public void setEventEndDate(long eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
