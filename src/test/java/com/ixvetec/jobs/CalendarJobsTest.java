package com.ixvetec.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.design.widget.NavigationView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvetec.R;
import com.ixvetec.activity.ActivityStreamDrawer;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.model.beans.Event;
import com.ixvetec.view.PaginableListView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar jobs, as a member, against the stand-in server's events (data.json: dated from the day the server
 * starts, in months ahead, day, time and hours).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest extends JobTestSupport {

    /** A seeded event's start: months after this one, that day of the month, at hour:minute (local time). */
    private static Calendar seeded(int months, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The home screen the test opened; closed after each test, so the next home can show the calendar again. */
    private ActivityController<ActivityStreamDrawer> home;

    @After
    public void closeHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /** Alice's home with the Calendar drawer entry opened, once its upcoming events are listed. */
    private Activity calendar() throws Exception {
        logIn("alice", "alice-pass");
        home = Robolectric.buildActivity(ActivityStreamDrawer.class, startedActivity(ActivityStreamDrawer.class)).setup();
        Activity home = this.home.get();
        settle();
        idleFor(200); // the home screen opens its first entry
        openDrawerEntry(home, R.id.nav_calendar);
        idleFor(600); // the calendar loads 500 ms after it shows
        waitFor("the upcoming events", () -> rows(home).contains("Forum picnic"));
        return home;
    }

    private static ListView upcoming(Activity home) {
        return ((PaginableListView) home.findViewById(R.id.list_paginble)).getListView();
    }

    /** The rows of the upcoming list's loaded pages, as the list shows them when scrolled through. */
    private static String rows(Activity home) {
        ListView list = upcoming(home);
        ListAdapter rows = ((PaginableListView) home.findViewById(R.id.list_paginble)).getPaginableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.isShown() && rows != null && i < rows.getCount(); i++) {
            sb.append(text(rows.getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }

    /** Scrolls the upcoming list to the named event and answers its row as the screen shows it. */
    private static View row(Activity home, String name) throws Exception {
        ListView list = upcoming(home);
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof Event && name.equals(((Event) item).getEventName())) {
                list.setSelection(p);
                settle();
                View row = list.getChildAt(p - list.getFirstVisiblePosition());
                assertTrue(text(row).contains(name));
                return row;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static void pick(Activity home, int menuItemId) throws Exception {
        shadowOf(home).clickMenuItem(menuItemId);
        settle();
    }

    private static MaterialCalendarView month(Activity home) {
        return home.findViewById(R.id.calendarView);
    }

    /** The day's cell in the month shown (the calendar's DayView, a package-private class). */
    private static CheckedTextView dayCell(Activity home, Calendar day) throws Exception {
        List<View> cells = new ArrayList<>();
        collect(month(home), cells);
        CalendarDay wanted = CalendarDay.from(day);
        for (View cell : cells) {
            Method getDate = cell.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            if (wanted.equals(getDate.invoke(cell))) {
                return (CheckedTextView) cell;
            }
        }
        return null;
    }

    private static void collect(View view, List<View> cells) {
        if (view instanceof CheckedTextView && view.getClass().getSimpleName().equals("DayView")) {
            cells.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    private static boolean marked(Activity home, Calendar day) throws Exception {
        CheckedTextView cell = dayCell(home, day);
        CharSequence label = cell == null ? null : cell.getText();
        return label instanceof Spanned && ((Spanned) label).getSpans(0, label.length(), DotSpan.class).length > 0;
    }

    private static String dayEvents(Activity home) {
        return text(home.findViewById(R.id.list));
    }

    @Test
    public void upcomingEventsListFromNowUnderYearHeadersAndRefreshOnPull() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a phone, after a tap
        Activity home = calendar();
        String rows = rows(home);
        Calendar picnic = seeded(1, 20, 12, 0);
        // Next month's picnic: its day, start and end, name and place, under its year's header.
        assertTrue(rows, rows.contains("\n20\nForum picnic\n12:00 PM - 04:00 PM\nRiverside park\n"));
        int header = rows.indexOf(picnic.get(Calendar.YEAR) + "\n");
        assertTrue(rows, header >= 0 && header < rows.indexOf("Forum picnic"));
        // This month's quiz night is listed only while it is still to come.
        assertEquals(rows, seeded(0, 10, 20, 30).after(Calendar.getInstance()), rows.contains("Quiz night"));

        // Pulled down at its top, the list shows it is loading and lists the events again once answered.
        ListView list = upcoming(home);
        pullDown(list);
        assertTrue(text(list).contains("Loading..."));
        waitFor("the refreshed list", () -> !text(list).contains("Loading...") && rows(home).contains("Forum picnic"));
    }

    @Test
    public void monthViewMarksEventDaysAndPagesToTheNextMonth() throws Exception {
        Activity home = calendar();
        pick(home, R.id.action_calendar);
        assertTrue(month(home).isShown());
        assertFalse(upcoming(home).isShown());
        waitFor("this month's marks", () -> marked(home, seeded(0, 10, 0, 0)) && marked(home, seeded(0, 13, 0, 0)));
        assertFalse(marked(home, seeded(0, 11, 0, 0)));

        // The next month's arrow asks for that month: its staff meeting on the 25th is past the first window.
        ArrayList<View> next = new ArrayList<>();
        month(home).findViewsWithText(next, "Go to next", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        next.get(0).performClick();
        settle();
        waitFor("next month's marks", () -> marked(home, seeded(1, 20, 0, 0)) && marked(home, seeded(1, 25, 0, 0)));
        assertFalse(marked(home, seeded(1, 21, 0, 0)));

        // The list action goes back to the upcoming events.
        pick(home, R.id.action_calendar_list);
        assertFalse(month(home).isShown());
        waitFor("the upcoming events", () -> rows(home).contains("Forum picnic"));
    }

    @Test
    public void tappingADayListsThatDaysEventsOnly() throws Exception {
        Activity home = calendar();
        pick(home, R.id.action_calendar);
        waitFor("this month's marks", () -> marked(home, seeded(0, 10, 0, 0)));

        dayCell(home, seeded(0, 10, 0, 0)).performClick();
        settle();
        String day = dayEvents(home);
        assertTrue(day, day.contains("New members' evening\n06:00 PM - 08:00 PM\nTown hall"));
        assertTrue(day, day.contains("Quiz night\n08:30 PM - 10:30 PM\nThe Crown"));
        assertFalse(day, day.contains("Rules questions and answers"));

        dayCell(home, seeded(0, 13, 0, 0)).performClick();
        settle();
        day = dayEvents(home);
        assertTrue(day, day.contains("Rules questions and answers"));
        assertFalse(day, day.contains("Quiz night"));
    }

    @Test
    public void openingAnEventStartsItsThread() throws Exception {
        Activity home = calendar();
        row(home, "Forum picnic").performClick();
        Intent thread = startedActivity(ForumPostsList.class);
        assertEquals("1", thread.getStringExtra("com.ixvetec.activity.ForumPostsList.threadId"));
    }

    @Test
    public void savingAnEventAsksFirstThenOpensTheDeviceCalendar() throws Exception {
        Activity home = calendar();
        View download = row(home, "Forum picnic").findViewById(R.id.download);

        // Declined: nothing is started.
        download.performClick();
        settle();
        assertTrue(latestDialogText(), latestDialogText().contains("Save event\nSave this event in your calendar?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_decline).performClick();
        settle();
        assertNull(shadowOf(app()).peekNextStartedActivity());

        download.performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        settle();
        Intent insert = shadowOf(app()).getNextStartedActivity();
        assertNotNull(insert);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Forum picnic", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Riverside park", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        long start = seeded(1, 20, 12, 0).getTimeInMillis();
        assertEquals(start, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(start + 4 * 3600_000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    // The rules the jobs rest on.

    @Test
    public void upcomingListPagesAtTheTwentyEventsTheAppAsksFor() throws Exception {
        Activity home = calendar();
        waitFor("the next page", () -> rows(home).contains("Anniversary dinner"));
        String rows = rows(home);
        int page2 = rows.indexOf("Page 2");
        assertTrue(rows, page2 > 0);
        assertEquals(rows, 20, rows.substring(0, page2).split(" - ", -1).length - 1);
        // The later year's events come on the next page, under their year's header; an event with no end shows none.
        String next = rows.substring(page2);
        int header = next.indexOf(seeded(14, 3, 19, 0).get(Calendar.YEAR) + "\n");
        assertTrue(rows, header >= 0 && header < next.indexOf("Anniversary dinner"));
        assertTrue(rows, next.contains("Open day\n10:00 AM - \nTown hall"));
    }

    @Test
    public void onlyMembersHaveTheCalendarEntry() throws Exception {
        Activity guest = guestHome();
        assertFalse(((NavigationView) guest.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_calendar).isVisible());
        Activity member = home("bob", "brücke-42");
        assertTrue(((NavigationView) member.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_calendar).isVisible());
    }
}
