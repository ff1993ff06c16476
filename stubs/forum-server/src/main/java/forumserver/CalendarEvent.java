// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.Calendar;

/**
 * A calendar event, opened as the thread (nodeid) that announces it. The data file gives its date from the day
 * the server starts: months (0 = this month), the day of that month, the time "HH:mm" and the length in hours
 * (0 = no end); ForumState turns them into eventstartdate and eventenddate, in the server's time zone.
 */
public class CalendarEvent {

    public int nodeid;
    public String title;
    public String location;
    public int months;
    public int day;
    public String time;
    public int hours;
    /** Unix seconds. */
    public long eventstartdate;
    /** Unix seconds; 0 when the event has no end. */
    public long eventenddate;

    /** Sets eventstartdate and eventenddate from the seeded months, day, time and hours, counted from now. */
    void dateFrom(Calendar now) {
        Calendar start = (Calendar) now.clone();
        String[] hm = time.split(":");
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.MONTH, months);
        start.set(Calendar.DAY_OF_MONTH, day);
        start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        start.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        eventstartdate = start.getTimeInMillis() / 1000L;
        eventenddate = hours > 0 ? eventstartdate + hours * 3600L : 0;
    }
}
