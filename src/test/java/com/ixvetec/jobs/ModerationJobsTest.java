/*
 * Drives the app through moderation jobs in Robolectric against the forum server that
 * JobTestSupport starts. A member signs in and opens a forum's thread list or a thread, the
 * toolbar switches it into moderate mode, rows are checked, a bottom-bar button is pressed and the
 * dialogs that follow are answered. The row helpers read both the views' texts and the HTML that
 * the rows' web views were given, scrolling the list as needed. Each test signs in anew, and the
 * @After hook closes the screens opened through start so that the next test's drawer can take the
 * shared fragments.
 */
package com.ixvetec.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.ActivityStreamDrawer;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.SimpleListOption;
import com.ixvetec.model.beans.UserGroup;
import com.ixvetec.util.ServicesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Moderating threads (the thread list) and posts (a thread), and banning a member from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ModerationJobsTest extends JobTestSupport {

    /**
     * Titles the tests search the rows for; rows match by substring, so a title that is part of
     * another row's text would pick that row instead.
     */
    private static final String FORUM = "Help and Support";
    private static final String PRINTER = "Printer setup questions";
    private static final String AVATAR = "Cannot upload my avatar";

    @After
    public void leaveTheScreens() throws Exception {
        closeScreens();
        // Lets the destroy callbacks and any late server answers run before the next test begins.
        settle();
    }

    /** What a row shows: its texts and the pages its web views load. */
    private static String rowText(View view) {
        // A post body loaded through loadDataWithBaseURL sits in no TextView, so only the pages
        // part makes such a body findable.
        return text(view) + pages(view);
    }

    /**
     * Walks the visible tree as text does, adding the data of the last loadDataWithBaseURL call
     * each visible WebView got; a hidden view ends the walk of its subtree, and a WebView that
     * never loaded adds nothing.
     */
    private static String pages(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof WebView
                && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            sb.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        }
        // The visibility and ViewGroup tests sit in the loop condition, so a hidden view or a leaf
        // view runs zero iterations.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup
                && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(pages(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The row on screen that shows the text, or null. */
    private static View row(Activity screen, String text) {
        ListView list = screen.findViewById(android.R.id.list);
        // Only the list's children are searched, that is the rows laid out right now; a row
        // scrolled out of view is not found, which is why findRow and listShows scroll. A screen
        // with no list, or a list not shown, gives null.
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            if (rowText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for a row that shows the text, scrolling down the list (and back to its top) as a user looks for it. */
    private static View findRow(Activity screen, String text) throws Exception {
        // Each poll: if the row is not on screen, scroll down half a list height, or jump back to
        // the top once the bottom is reached, so a row that loads later higher up is seen on a
        // later pass. Example: an 800 px list moves 400 px a poll. waitUntil lets 50 ms of looper
        // time pass each poll, so the scroll is laid out before the check.
        waitUntil("a row with " + text, () -> {
            ListView list = screen.findViewById(android.R.id.list);
            if (row(screen, text) == null && list != null && list.isShown()) {
                if (list.canScrollList(1)) {
                    list.scrollListBy(list.getHeight() / 2);
                } else {
                    list.setSelection(0);
                }
            }
            return row(screen, text) != null;
        });
        // Looked up again because the lambda can only answer true or false; no looper runs in
        // between, so the row found is still there.
        return row(screen, text);
    }

    /** Whether a row of the list shows the text, looking through the whole list from its top. */
    private static boolean listShows(Activity screen, String text) {
        // Unlike findRow this does not wait: it goes to the top, then down half a height at a time
        // until the row shows or canScrollList(1) is false. It is used to prove absence, so
        // callers first let the list load (the tests find another row beforehand); a screen
        // without the list throws NullPointerException.
        ListView list = screen.findViewById(android.R.id.list);
        list.setSelection(0);
        // idle runs the layout that setSelection and scrollListBy post, so getChildAt reflects the
        // new position.
        shadowOf(Looper.getMainLooper()).idle();
        while (row(screen, text) == null && list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return row(screen, text) != null;
    }

    private static void tapRow(Activity screen, String text) throws Exception {
        // In moderate mode the click checks or unchecks the row; otherwise it opens it, and settle
        // lets the resulting start happen.
        findRow(screen, text).performClick();
        settle();
    }

    private static Toolbar toolbar(Activity screen) {
        return screen.findViewById(R.id.toolbar);
    }

    private static void tapAction(Activity screen, int itemId) throws Exception {
        // The item's visibility is decided by the screen after it loads, so the test waits for it;
        // performIdentifierAction runs the same handler that a tap would.
        waitUntil("the toolbar item", () -> toolbar(screen).getMenu().findItem(itemId).isVisible());
        toolbar(screen).getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Taps the accept (or decline) button of the latest dialog, after typing the text into its field if one is given. */
    private static void answer(boolean accept, String text) throws Exception {
        // The dialog answered is the one shown most recently; its layout carries btn_accept and
        // btn_decline, and tv_content for the dialogs that take a text. A null text leaves any
        // field as it is.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.tv_content)).setText(text);
        }
        dialog.findViewById(accept ? R.id.btn_accept : R.id.btn_decline).performClick();
        settle();
    }

    /** Accepts the latest dialog (typing the text into its field if one is given) and waits for the server's answer. */
    private static void confirm(String text) throws Exception {
        answer(true, text);
        // Waiting for the dialog to be hidden ties the next step to the server's answer rather
        // than to a fixed time.
        waitUntil("the server's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** In moderate mode: checks the rows that show the texts, then taps the bottom bar's button. */
    private static void moderate(Activity screen, int button, String... rows) throws Exception {
        // Each tap toggles a row's check, so naming the same row twice would uncheck it.
        for (String text : rows) {
            tapRow(screen, text);
        }
        // Asserted first, since a click on a disabled button does nothing and the test would only
        // fail later at a less clear step.
        assertTrue(screen.findViewById(button).isEnabled());
        screen.findViewById(button).performClick();
        settle();
    }

    /** The member's home screen, once the app has signed the member in. */
    private static Activity signedIn(String user, String password) throws Exception {
        Activity home = home(user, password);
        // home only waits for Login to start the home screen; this wait goes on until the
        // authenticator reports this member, so the screens opened next are built for that member.
        waitFor(user + " signed in", () -> user.equals(ServicesManager.getAuthenticator().getUsername()));
        return home;
    }

    /** From the forum index of the member's home screen, a forum's thread list. */
    private static Activity forum(Activity home, String forum) throws Exception {
        // Gives the home screen's delayed work 200 ms of looper time before the drawer switches to
        // the forum index, whose rows tapRow then waits for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        openDrawerEntry(home, R.id.nav_forum);
        tapRow(home, forum);
        // Robolectric records started activities without running them, so start builds the one the
        // tap asked for.
        return start(startedActivity(ForumsThreadList.class));
    }

    private static Activity thread(Activity forum, String thread) throws Exception {
        tapRow(forum, thread);
        return start(startedActivity(ForumPostsList.class));
    }

    /** Waits until the row that shows the text shows (or no longer shows) the status. */
    private static void waitForStatus(Activity screen, String row, int status, boolean shown) throws Exception {
        // The status is compared in its resource text. findRow runs inside each poll with its own
        // 15-second limit, so a row that never shows fails in that inner wait.
        String text = screen.getString(status);
        waitUntil(row + (shown ? " " : " not ") + text, () -> {
            View view = findRow(screen, row);
            return rowText(view).contains(text) == shown;
        });
    }

    private static void tapUp(Activity screen) throws Exception {
        // Clicks each ImageButton child of the toolbar, the navigation (up) button among them: it
        // leaves moderate mode on a list screen and finishes the forum picker.
        for (int i = 0; i < toolbar(screen).getChildCount(); i++) {
            if (toolbar(screen).getChildAt(i) instanceof ImageButton) {
                toolbar(screen).getChildAt(i).performClick();
            }
        }
        settle();
    }

    /** Whether the profile screen offers Ban once it shows its member (Ignore or Unignore appear with the member). */
    private static boolean offersBan(Activity profile) throws Exception {
        Menu menu = toolbar(profile).getMenu();
        // Ignore or Unignore becomes visible once the profile has its member, and the settle after
        // it lets the screen decide Ban's visibility as well.
        waitUntil("the member", () -> menu.findItem(R.id.action_ignore).isVisible() || menu.findItem(R.id.action_unignore).isVisible());
        settle();
        return menu.findItem(R.id.action_ban).isVisible();
    }

    /** The forum index's forum picked in the forum picker the screen started for its result, handed back to it. */
    private static void pickForum(Activity screen, String forum) throws Exception {
        // Robolectric does not route a finished activity's result back, so once the up tap has
        // finished the picker, its result code and intent are handed to the waiting screen through
        // receiveResult.
        Intent intent = startedActivity(SimpleListOption.class);
        Activity picker = start(intent);
        tapRow(picker, forum);
        tapUp(picker);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    @Test
    public void closesAndOpensAThread() throws Exception {
        Activity forum = forum(signedIn("admin", "admin-pass"), FORUM);
        tapAction(forum, R.id.action_moderate);
        moderate(forum, R.id.moderate_ic_close, PRINTER);
        confirm(null);
        waitForStatus(forum, PRINTER, R.string.thread_status_closed, true);

        // The same button toggles: pressed again on the closed thread it opens it, and the row
        // loses its closed label.
        moderate(forum, R.id.moderate_ic_close, PRINTER);
        confirm(null);
        waitForStatus(forum, PRINTER, R.string.thread_status_closed, false);
    }

    @Test
    public void sticksAndUnsticksAThread() throws Exception {
        Activity forum = forum(signedIn("admin", "admin-pass"), FORUM);
        tapAction(forum, R.id.action_moderate);
        moderate(forum, R.id.moderate_ic_stick, PRINTER);
        confirm(null);
        waitForStatus(forum, PRINTER, R.string.thread_status_sticky, true);

        moderate(forum, R.id.moderate_ic_stick, PRINTER);
        confirm(null);
        waitForStatus(forum, PRINTER, R.string.thread_status_sticky, false);
    }

    @Test
    public void deletesAThreadAndAsSpamAndUndeletesIt() throws Exception {
        Activity forum = forum(signedIn("admin", "admin-pass"), FORUM);
        tapAction(forum, R.id.action_moderate);
        // Two rounds: in the first dialog accept is a plain delete and decline a delete as spam,
        // then a second dialog confirms; the delete button on the deleted thread undeletes it
        // after one confirm.
        for (boolean spam : new boolean[]{false, true}) {
            moderate(forum, R.id.moderate_ic_delete, PRINTER);
            answer(!spam, null); // delete, or delete as spam
            confirm(null);
            waitForStatus(forum, PRINTER, R.string.thread_status_deleted, true);

            moderate(forum, R.id.moderate_ic_delete, PRINTER);
            confirm(null);
            waitForStatus(forum, PRINTER, R.string.thread_status_deleted, false);
        }
    }

    @Test
    public void approvesAndUnapprovesAThread() throws Exception {
        String waiting = "Is this allowed here?";
        Activity forum = forum(signedIn("admin", "admin-pass"), FORUM);
        // The thread awaiting approval is labelled unapproved at first; the first press approves
        // it and the second unapproves it again.
        waitForStatus(forum, waiting, R.string.thread_status_unapproved, true);
        tapAction(forum, R.id.action_moderate);
        moderate(forum, R.id.moderate_ic_approve, waiting);
        confirm(null);
        waitForStatus(forum, waiting, R.string.thread_status_unapproved, false);

        moderate(forum, R.id.moderate_ic_approve, waiting);
        confirm(null);
        waitForStatus(forum, waiting, R.string.thread_status_unapproved, true);
    }

    @Test
    public void movesAThreadToAnotherForumAndBack() throws Exception {
        Activity home = signedIn("admin", "admin-pass");
        Activity forum = forum(home, FORUM);
        tapAction(forum, R.id.action_moderate);
        moderate(forum, R.id.moderate_ic_move, PRINTER);
        // Decline in the move-or-copy dialog means move; the forum is picked before the final
        // confirm.
        answer(false, null); // move
        pickForum(forum, "Announcements");
        confirm(null);
        // The thread's row is gone while the other thread's row shows, so the list has reloaded
        // rather than just being empty.
        waitUntil("the thread gone", () -> row(forum, PRINTER) == null && row(forum, AVATAR) != null);

        Activity announcements = forum(home, "Announcements");
        tapAction(announcements, R.id.action_moderate);
        moderate(announcements, R.id.moderate_ic_move, PRINTER);
        answer(false, null);
        pickForum(announcements, FORUM);
        confirm(null);
        waitUntil("the thread gone", () -> row(announcements, PRINTER) == null && row(announcements, "Forum rules") != null);
        // Moved back: the thread is found in its first forum again.
        findRow(forum(home, FORUM), PRINTER);
    }

    @Test
    public void copiesAThreadIntoAnotherForum() throws Exception {
        Activity home = signedIn("admin", "admin-pass");
        Activity forum = forum(home, FORUM);
        tapAction(forum, R.id.action_moderate);
        moderate(forum, R.id.moderate_ic_move, PRINTER);
        // Accept means copy, so the thread stays in its forum and a copy with its first post
        // appears in General Discussion.
        answer(true, null); // copy
        pickForum(forum, "General Discussion");
        confirm(null);
        findRow(forum, PRINTER);

        Activity copy = thread(forum(home, "General Discussion"), PRINTER);
        findRow(copy, "Which printer driver works for printing threads?");
    }

    @Test
    public void deletesAndUndeletesAPost() throws Exception {
        String post = "Buy cheap watches at my shop!";
        Activity thread = thread(forum(signedIn("admin", "admin-pass"), FORUM), AVATAR);
        // The spam post first shows as a placeholder naming admin as the one who deleted it;
        // checking the placeholder and pressing delete restores the text, and deleting the text
        // brings the placeholder back.
        String deleted = thread.getString(R.string.post_deleted_by, "admin");
        findRow(thread, deleted);
        tapAction(thread, R.id.action_moderate);
        moderate(thread, R.id.moderate_ic_delete, deleted);
        confirm(null);
        findRow(thread, post);

        moderate(thread, R.id.moderate_ic_delete, post);
        confirm(null);
        findRow(thread, deleted);
        assertFalse(listShows(thread, post));
    }

    @Test
    public void approvesAndUnapprovesAPost() throws Exception {
        String post = "Have you tried turning it off and on again?";
        Activity thread = thread(forum(signedIn("admin", "admin-pass"), FORUM), AVATAR);
        // The bottom bar's label names what the approve button will do for the checked post:
        // approve in the first round, unapprove in the second.
        TextView label = thread.findViewById(R.id.moderate_approve_post_status);
        tapAction(thread, R.id.action_moderate);
        for (int action : new int[]{R.string.moderate_approve, R.string.moderate_unapprove}) {
            moderate(thread, R.id.moderate_ic_approve_post, post);
            assertEquals(thread.getString(action), label.getText().toString());
            confirm(null);
        }
        // Checking the post once more after both rounds shows the label back at approve.
        tapRow(thread, post);
        assertEquals(thread.getString(R.string.moderate_approve), label.getText().toString());
    }

    @Test
    public void approvesAndUnapprovesAPostsAttachments() throws Exception {
        String post = "Try a smaller picture, here is mine.";
        Activity thread = thread(forum(signedIn("admin", "admin-pass"), FORUM), AVATAR);
        // grid is the number of attachment cells expected after each round: 1 once approved, 0
        // once unapproved; a hidden grid counts as 0. Each round enters moderate mode again
        // because tapUp leaves it so the rows can be read.
        for (int grid : new int[]{1, 0}) {
            tapAction(thread, R.id.action_moderate);
            moderate(thread, R.id.moderate_ic_approve_att, post);
            confirm(null);
            tapUp(thread); // leaves moderate mode
            waitUntil("the attachments", () -> {
                RecyclerView attachments = findRow(thread, post).findViewById(R.id.attachments_gridview);
                return grid == (attachments.isShown() ? attachments.getChildCount() : 0);
            });
        }
    }

    @Test
    public void movesAPostIntoANewThreadInAnotherForum() throws Exception {
        String post = "clearing the cache helped";
        Activity home = signedIn("admin", "admin-pass");
        Activity thread = thread(forum(home, FORUM), AVATAR);
        tapAction(thread, R.id.action_moderate);
        moderate(thread, R.id.moderate_ic_move, post);
        answer(false, null); // move
        pickForum(thread, "General Discussion");
        // After the forum is picked a second dialog is accepted, and confirm types the new
        // thread's title into its field.
        answer(true, null);
        confirm("Clearing the cache");
        findRow(thread, "Thanks, that worked!");
        assertFalse(listShows(thread, post));

        findRow(thread(forum(home, "General Discussion"), "Clearing the cache"), post);
    }

    @Test
    public void copiesPostsIntoANewThreadInAnotherForum() throws Exception {
        Activity home = signedIn("admin", "admin-pass");
        Activity thread = thread(forum(home, FORUM), AVATAR);
        tapAction(thread, R.id.action_moderate);
        // Two posts are checked; the copy holds only those, so the third post's text must not be
        // in it.
        moderate(thread, R.id.moderate_ic_move, "My avatar upload fails every time.", "Thanks, that worked!");
        answer(true, null); // copy
        pickForum(thread, "Announcements");
        answer(true, null);
        confirm("Avatar upload FAQ");

        Activity copy = thread(forum(home, "Announcements"), "Avatar upload FAQ");
        findRow(copy, "My avatar upload fails every time.");
        findRow(copy, "Thanks, that worked!");
        assertFalse(listShows(copy, "Buy cheap watches"));
    }

    @Test
    public void bansAMemberFromTheProfile() throws Exception {
        Activity thread = thread(forum(signedIn("admin", "admin-pass"), FORUM), AVATAR);
        // Tapping the poster's avatar starts the profile; its intent is kept so the same profile
        // can be opened again after the ban.
        findRow(thread, "Have you tried turning it off and on again?").findViewById(R.id.avatar).performClick();
        Intent mallory = startedActivity(ProfileTab.class);
        Activity profile = start(mallory);
        tapAction(profile, R.id.action_ban);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Spinner groups = dialog.findViewById(R.id.sn_group);
        // Three groups are offered, the second titled Banned Users; until one is picked the accept
        // shows a message and sends nothing.
        assertEquals(3, groups.getCount());
        assertEquals("Banned Users", ((UserGroup) groups.getItemAtPosition(1)).getTitle());
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("Advertising");

        // No usergroup picked: the code's message; the dialog stays and nothing is sent.
        dialog.findViewById(R.id.btn_accept).performClick();
        settle();
        assertEquals(profile.getString(R.string.please_select_banned_usergroup), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShown());
        assertTrue(toolbar(profile).getMenu().findItem(R.id.action_ban).isVisible());

        // With Banned Users picked, the accept sends the ban and the result dialog reports the
        // member as banned.
        groups.setSelection(1);
        settle();
        dialog.findViewById(R.id.btn_accept).performClick();
        waitUntil("the ban", () -> latestDialogText().contains(profile.getString(R.string.user_is_banned)));

        // Read again: the profile offers no ban any more, and mallory's login is refused.
        closeScreens();
        // A fresh profile for the same intent no longer offers Ban; logIn checks the username only
        // when a member is signed in, so the refused login still passes and the banned message is
        // then awaited.
        assertFalse(offersBan(start(mallory)));
        closeScreens();
        logOut(signedIn("admin", "admin-pass"));
        logIn("mallory", "mallory-pass");
        waitUntil("the refusal", () -> latestDialogText().contains(app().getString(R.string.nopermission_banned_error_message)));
    }

    @Test
    public void aMembersModerationIsRefusedAndAMemberIsOfferedNone() throws Exception {
        // A moderator's screen that sends once alice has signed in instead: the refusal's text.
        Activity home = signedIn("admin", "admin-pass");
        // The admin's thread list stays open in moderate mode while the session changes to a
        // member without moderation rights, so a close sent from it gets the open/close permission
        // refusal.
        Activity admin = forum(home, FORUM);
        tapAction(admin, R.id.action_moderate);
        logOut(home);
        logIn("alice", "alice-pass");
        // Takes the home screen's start off Robolectric's queue, so later startedActivity calls
        // see only their own starts.
        startedActivity(ActivityStreamDrawer.class);
        moderate(admin, R.id.moderate_ic_close, PRINTER);
        answer(true, null);
        String refusal = admin.getString(R.string.you_do_not_have_permission_to_openclose_threads_error_message);
        waitUntil("the refusal", () -> latestDialogText().contains(refusal));
        closeScreens();

        // Alice sees neither the moderate action nor what awaits moderation or was deleted.
        Activity forum = forum(signedIn("alice", "alice-pass"), FORUM);
        // Signed in as that member: the thread shows no closed label, the unapproved thread and
        // the spam post are absent, neither screen offers moderate, and a profile offers no Ban.
        findRow(forum, PRINTER);
        assertFalse(rowText(row(forum, PRINTER)).contains(forum.getString(R.string.thread_status_closed)));
        assertFalse(listShows(forum, "Is this allowed here?"));
        Activity thread = thread(forum, AVATAR);
        findRow(thread, "Thanks, that worked!");
        assertFalse(listShows(thread, "Buy cheap watches"));
        for (Activity screen : new Activity[]{forum, thread}) {
            assertFalse(toolbar(screen).getMenu().findItem(R.id.action_moderate).isVisible());
        }
        findRow(thread, "Try a smaller picture").findViewById(R.id.avatar).performClick();
        assertFalse(offersBan(start(startedActivity(ProfileTab.class))));
    }
}
