/*
 * Robolectric tests that log a member in, open the drawer's Notifications or Friends entry, and
 * check what the counters, notification lists, reports and friend rows show and which screen each
 * tap starts. Rows are read by asking each list's adapter to build every row, so rows scrolled out
 * of view are checked too. A tap records an intent, and the test starts that screen itself with
 * start(startedActivity(...)). After any change, the test reads the data again, either by pulling
 * the list down with reload or by logging in afresh with drawerAs, so each assertion checks what
 * the server now holds.
 */
package com.ixvetec.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvetec.R;
import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.CommentActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.NotificationsSubList;
import com.ixvetec.activity.PrivateMessageFormActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.view.PaginableListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications and friends against the stand-in server (data.json). Each job runs as its own member, so what one
 * test changes no other one reads: karl's counters, nora's replies and visitor messages, mara's friend requests,
 * admin's reports.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobsTest extends JobTestSupport {

    /**
     * reload switches touch mode on, so it is switched back off here along with closing the
     * screens.
     */
    @After
    public void leaveTheApp() {
        // Closing screens here keeps the screens one test opened from being left for the next
        // test.
        closeScreens();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /** Logs in and opens a drawer entry (R.id.nav_...); answers the home screen. */
    private static Activity drawer(String user, String password, int entry) throws Exception {
        // The pause lets the home screen open its first entry before the drawer is switched to the
        // requested one.
        Activity home = home(user, password);
        // Without this pause, openDrawerEntry could race the home screen's own first navigation.
        pass(300);
        openDrawerEntry(home, entry);
        return home;
    }

    /** The list of the drawer's open entry, or of a list screen. */
    private static ListView list(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Drawer entries show their list inside the fragment held in main_view_fm, so the search
        // starts from that fragment's view; other screens are searched from the window's decor
        // view.
        if (screen instanceof FragmentActivity && screen.findViewById(R.id.main_view_fm) != null) {
            root = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.main_view_fm).getView();
        }
        // A PaginableListView wraps the real ListView, so its inner list is returned; screens
        // without one use the platform's android.R.id.list.
        return root.findViewById(R.id.list_paginble) != null
                ? ((PaginableListView) root.findViewById(R.id.list_paginble)).getListView()
                : (ListView) root.findViewById(android.R.id.list);
    }

    /** The list's rows as its adapter draws them, scrolled through. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // With no adapter yet the result is empty, so waits that test the rows simply keep
        // waiting. Each row is built fresh with getView(i, null, list) and followed by a newline,
        // so a counter row reads like "2\nUnread private messages\n".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null) {
                sb.append(text(row)).append('\n');
            }
        }
        return sb.toString();
    }

    /** The row with that text, as its adapter draws it. */
    private static View row(ListView list, String text) throws Exception {
        // The row is first awaited by its text, then built again so that a live view can be
        // returned. That view is detached from the list, so clicks on it reach only the row's own
        // listeners.
        waitUntil("the row \"" + text + "\"", () -> rows(list).contains(text));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && text(row).contains(text)) {
                return row;
            }
        }
        // This is reached only when the row matched during the wait but no longer matches here.
        throw new AssertionError(text);
    }

    /** Taps the row: a counter, a notification or a friend. */
    private static void tap(ListView list, String text) throws Exception {
        // performClick fires the row view's own click listener, not the list's item click
        // listener.
        row(list, text).performClick();
        settle();
    }

    /** Pulls the list down at its top, as a user does to reload it, and waits for the reload. */
    private static void reload(ListView list) throws Exception {
        // Touch mode is on before the pull gesture, and leaveTheApp turns it off again.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        pull(list);
        // The reload counts as done once the list no longer shows "Loading...".
        waitUntil("the reload", () -> !text(list).contains("Loading..."));
    }

    /**
     * Toolbar items can appear or become visible only after a screen has loaded, so the item is
     * awaited before it is triggered.
     */
    private static void menu(Activity screen, int itemId) throws Exception {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        waitUntil("the menu item", () -> toolbar.getMenu().findItem(itemId) != null && toolbar.getMenu().findItem(itemId).isVisible());
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Leaves the app and opens a drawer entry as another member. */
    private static Activity drawerAs(Activity home, String user, String password, int entry) throws Exception {
        // Logging out and closing every screen makes the next drawer show only the new member's
        // data.
        logOut(home);
        closeScreens();
        return drawer(user, password, entry);
    }

    /** Opens the counter's list of notifications (NotificationsSubList), loaded. */
    private static Activity subList(Activity home, String phrase) throws Exception {
        // The counter is tapped on the home screen's list, and then the sub-list screen that the
        // tap requested is started. The screen is returned only after its first rows arrive.
        tap(list(home), phrase);
        Activity screen = start(startedActivity(NotificationsSubList.class));
        waitUntil("the notifications", () -> !rows(list(screen)).isEmpty());
        return screen;
    }

    @Test
    public void countersComeFromTheStateAndANewMessageRaisesOne() throws Exception {
        Activity home = drawer("karl", "karl-pass", R.id.nav_notification);
        ListView counters = list(home);
        row(counters, "Unread private messages");
        String rows = rows(counters);
        // Each counter row is its number followed by its label, one per line.
        assertTrue(rows, rows.contains("2\nUnread private messages\n"));
        assertTrue(rows, rows.contains("2\nUnread visitor messages\n"));
        assertTrue(rows, rows.contains("1\nIncoming friend requests\n"));
        assertTrue(rows, rows.contains("2\nUnread picture comments\n"));
        assertTrue(rows, rows.contains("1\nNew posts in subscribed threads\n"));
        assertTrue(rows, rows.contains("1\nReplies to your posts\n"));
        assertTrue(rows, rows.contains("1\nComments on your posts\n"));
        assertTrue(rows, rows.contains("1\nComments in your threads\n"));
        // A member without moderation rights gets no reports counter.
        assertFalse(rows, rows.contains("Open reports"));

        // nora writes to karl; karl's count of unread messages is one more.
        Activity nora = drawerAs(home, "nora", "nora-pass", R.id.nav_message);
        shadowOf(nora).clickMenuItem(R.id.action_new_message);
        Activity form = start(startedActivity(PrivateMessageFormActivity.class));
        Toolbar toolbar = form.findViewById(R.id.toolbar);
        waitUntil("Send", () -> toolbar.getMenu().findItem(R.id.action_send).isVisible());
        ((EditText) form.findViewById(R.id.pm_recipients)).setText("karl");
        ((EditText) form.findViewById(R.id.pm_subject)).setText("Bread for the allotment");
        ((EditText) form.findViewById(R.id.pm_body)).setText("I baked two loaves, one is yours.");
        // Clearing earlier toasts means the wait below can only be satisfied by this send.
        ShadowToast.reset();
        menu(form, R.id.action_send);
        waitUntil("the sent toast", () -> form.getString(R.string.privatemessages_message_sent).equals(ShadowToast.getTextOfLatestToast()));

        Activity karl = drawerAs(nora, "karl", "karl-pass", R.id.nav_notification);
        // The unread count rose from 2 to 3 after the one message sent above.
        row(list(karl), "3\nUnread private messages");
    }

    @Test
    public void eachCounterOpensItsScreen() throws Exception {
        Activity home = drawer("karl", "karl-pass", R.id.nav_notification);
        ListView counters = list(home);

        // Every tap goes to the home screen's counters list, which stays usable while the screens
        // it started are open.
        tap(counters, "Unread private messages");
        Activity inbox = start(startedActivity(PrivateMessagesTab.class));
        waitUntil("the inbox", () -> text(inbox.getWindow().getDecorView()).contains("Garden club"));

        tap(counters, "Incoming friend requests");
        Activity friends = start(startedActivity(FriendListActivity.class));
        // An incoming friend request shows an Accept control on its row.
        assertTrue(text(row(list(friends), "bob")).contains("Accept"));

        tap(counters, "Unread picture comments");
        Activity albums = start(startedActivity(AlbumListActivity.class));
        waitUntil("karl's album", () -> text(albums.getWindow().getDecorView()).contains("Allotment"));

        tap(counters, "Unread visitor messages");
        Intent profile = startedActivity(ProfileTab.class);
        // The visitor messages counter opens the profile screen, passing user id "10" as an extra.
        assertEquals("10", profile.getStringExtra("com.ixvetec.activity.ForumsThreadList.userid"));

        Activity subscription = subList(home, "New posts in subscribed threads");
        assertEquals("Subscription", ((Toolbar) subscription.findViewById(R.id.toolbar)).getTitle().toString());
        row(list(subscription), "greta, hugo posted in your subscribed thread Favourite books this year");

        // NotificationsListActivity (nothing in the app starts it) lists the same counters and opens them too.
        Activity counterList = start(new Intent(app(), NotificationsListActivity.class));
        ListView rows = list(counterList);
        row(rows, "1\nReplies to your posts");
        // The rows on this screen respond to the list's item click rather than to their own click,
        // so the matching row is clicked through performItemClick with its position and id.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (text(row).contains("Replies to your posts")) {
                rows.performItemClick(row, i, rows.getItemIdAtPosition(i));
            }
        }
        Activity reply = start(startedActivity(NotificationsSubList.class));
        row(list(reply), "jonas replied to your thread Weekend hiking trip");
    }

    @Test
    public void aNotificationOpensItsThreadAndIsDismissed() throws Exception {
        Activity home = drawer("nora", "nora-pass", R.id.nav_notification);
        row(list(home), "2\nReplies to your posts");
        Activity replies = subList(home, "Replies to your posts");
        // Several replies to one thread are grouped into a single row, for example "hugo, ines,
        // jonas and 1 others".
        row(list(replies), "hugo, ines, jonas and 1 others replied to your thread Learning to bake bread");
        tap(list(replies), "bob replied to your thread Board game night");
        Intent thread = startedActivity(ForumPostsList.class);
        // The thread is opened by its id, here "11".
        assertEquals("11", thread.getStringExtra("com.ixvetec.activity.ForumPostsList.threadId"));
        Activity posts = start(thread);
        waitUntil("the thread's posts", () -> text(posts.getWindow().getDecorView()).contains("Board game night"));

        // The notification is gone: one reply left in the counter and in the list.
        reload(list(home));
        row(list(home), "1\nReplies to your posts");
        Activity again = subList(home, "Replies to your posts");
        assertFalse(rows(list(again)).contains("Board game night"));
        assertTrue(rows(list(again)).contains("Learning to bake bread"));
    }

    @Test
    public void openingTheVisitorMessagesDismissesTheirNotification() throws Exception {
        Activity home = drawer("nora", "nora-pass", R.id.nav_notification);
        tap(list(home), "1\nUnread visitor messages");
        Activity profile = start(startedActivity(ProfileTab.class));
        waitUntil("the visitor messages", () -> text(profile.getWindow().getDecorView()).contains("Hello Nora, nice to meet you."));
        reload(list(home));
        // A row that stays is awaited first, so the absence check below cannot pass on a list that
        // has not loaded yet.
        waitUntil("the counters", () -> rows(list(home)).contains("Replies to your posts"));
        assertFalse(rows(list(home)).contains("Unread visitor messages"));
    }

    @Test
    public void moderatorsReportsOpenWhatWasReported() throws Exception {
        Activity home = drawer("admin", "admin-pass", R.id.nav_notification);
        // The whole row text, count included, is kept to compare after the reports have been
        // opened.
        String before = text(row(list(home), "Open reports"));
        Activity reports = subList(home, "Open reports");
        assertEquals("Flag", ((Toolbar) reports.findViewById(R.id.toolbar)).getTitle().toString());
        ListView list = list(reports);
        row(list, "jonas, hugo reported a post in Garden tips for spring: Double post");
        // A report on a post with no title shows "(no title)".
        row(list, "greta reported a post in (no title): Not friendly");

        // A reported comment: the post's comments are read and the comment opens.
        tap(list, "alice reported a post in Photos from the meetup: Rude words");
        Activity comment = start(startedActivity(CommentActivity.class));
        waitUntil("the comment", () -> text(comment.getWindow().getDecorView()).contains("Great photos, thanks for posting them!"));

        tap(list, "Double post");
        Intent post = startedActivity(ForumPostsList.class);
        // The reported post opens its thread by id "15".
        assertEquals("15", post.getStringExtra("com.ixvetec.activity.ForumPostsList.threadId"));

        tap(list, "Not friendly");
        // The "Not friendly" report opens the profile of user id "2".
        assertEquals("2", startedActivity(ProfileTab.class).getStringExtra("com.ixvetec.activity.ForumsThreadList.userid"));

        // Opening a report does not handle it.
        reload(list(home));
        assertEquals(before, text(row(list(home), "Open reports")));
    }

    @Test
    public void moderatorClosesAndDeletesReports() throws Exception {
        Activity home = drawer("admin", "admin-pass", R.id.nav_notification);
        // The count is the first line of the row text. For example, "5\nOpen reports" parses to 5.
        int open = Integer.parseInt(text(row(list(home), "Open reports")).split("\n")[0]);
        Activity reports = subList(home, "Open reports");
        ListView list = list(reports);
        // The edit action shows the checkboxes that pick reports for Close or Delete.
        menu(reports, R.id.action_edit);

        row(list, "Advertising").findViewById(R.id.checkbox).performClick();
        menu(reports, R.id.action_close);
        // A closed report stays in the list and is drawn with the deleted colour as its
        // background.
        int closed = reports.getResources().getColor(R.color.deleted);
        waitUntil("the closed report", () -> ((ColorDrawable) row(list, "Advertising").findViewById(R.id.root).getBackground()).getColor() == closed);

        row(list, "Wrong forum").findViewById(R.id.checkbox).performClick();
        menu(reports, R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the deleted report to go", () -> !rows(list).contains("Wrong forum"));

        // Read again: two reports fewer open, the closed one listed as closed, the deleted one gone.
        reload(list(home));
        // Both the closed report and the deleted one leave the open count. For example, 5 becomes
        // "3\nOpen reports".
        row(list(home), (open - 2) + "\nOpen reports");
        Activity again = subList(home, "Open reports");
        assertFalse(rows(list(again)).contains("Wrong forum"));
        assertEquals(closed, ((ColorDrawable) row(list(again), "Advertising").findViewById(R.id.root).getBackground()).getColor());
    }

    @Test
    public void friendsAndRequestsAcceptedAndDeclined() throws Exception {
        Activity home = drawer("mara", "mara-pass", R.id.nav_friend);
        ListView friends = list(home);
        assertTrue(text(row(friends, "nora")).contains("Accept"));
        assertTrue(text(row(friends, "greta")).contains("Decline"));
        assertFalse(text(row(friends, "jonas")).contains("Accept"));

        row(friends, "nora").findViewById(R.id.accept_button).performClick();
        // Once a request is accepted, its row stays in the list but loses its Accept control.
        waitUntil("nora accepted", () -> !text(row(friends, "nora")).contains("Accept"));
        row(friends, "greta").findViewById(R.id.decline_button).performClick();
        // A declined request disappears from the list altogether.
        waitUntil("greta declined", () -> !rows(friends).contains("greta"));

        // Read again: nora is a friend, greta's request is gone; and mara is among nora's friends.
        closeScreens();
        ListView again = list(drawer("mara", "mara-pass", R.id.nav_friend));
        assertFalse(text(row(again, "nora")).contains("Accept"));
        assertFalse(rows(again).contains("greta"));
        // Acceptance works both ways, so mara now appears among nora's friends without an Accept
        // control.
        Activity nora = drawerAs(home, "nora", "nora-pass", R.id.nav_friend);
        assertFalse(text(row(list(nora), "mara")).contains("Accept"));
    }

    @Test
    public void rulesAndRefusals() throws Exception {
        // A guest's drawer has neither Notifications nor Friends; the counters' screen is refused to a guest.
        Activity guest = guestHome();
        pass(300); // the home screen opens its first entry
        NavigationView nav = guest.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_notification).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_friend).isVisible());
        ShadowDialog.reset();
        // A guest starts the counters screen directly, since the drawer offers no entry for it.
        start(new Intent(app(), NotificationsListActivity.class));
        waitUntil("the refusal", () -> latestDialogText().contains(guest.getString(R.string.nopermission_loggedout_error_message)));
        closeScreens();

        // Moderating with no report picked shows the code's message and nothing is sent.
        Activity home = drawer("admin", "admin-pass", R.id.nav_notification);
        String before = text(row(list(home), "Open reports"));
        Activity reports = subList(home, "Open reports");
        menu(reports, R.id.action_edit);
        ShadowDialog.reset();
        // With edit mode on but no report checked, Close shows a message instead of sending
        // anything.
        menu(reports, R.id.action_close);
        assertTrue(latestDialogText().contains(reports.getString(R.string.flag_no_flag_selected)));
        reload(list(home));
        // The unchanged counter shows that nothing was closed.
        assertEquals(before, text(row(list(home), "Open reports")));

        // Friends come five a page: admin's sixth friend comes with the next page, at the list's end.
        closeScreens();
        ListView friends = list(drawer("admin", "admin-pass", R.id.nav_friend));
        // The rows read in order as the fifth friend, a "Page 2" marker and then the sixth friend,
        // so the second page is added after the first instead of replacing it.
        waitUntil("the second page after the first", () -> rows(friends).contains("ines\nMember\n\nPage 2\n\njonas\n"));
    }
}
