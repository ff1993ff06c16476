package com.ixvetec.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixvetec.R;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumSimpleSelectListActivity;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.activity.FullScreenPictureActivity;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.KeyIntent;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading the forums: the index, thread lists, threads, forum passwords, subscriptions and attachments. */
@RunWith(RobolectricTestRunner.class)
public class ForumsJobsTest extends JobTestSupport {

    /** The screens a test opened go, so that answers they still wait for reach no screen of the next test. */
    @After
    public void leaveTheScreens() throws Exception {
        closeScreens();
        settle();
    }

    /** What a row shows: its texts, each on a line, and the pages its web views load. */
    static String rowText(View view) {
        StringBuilder sb = new StringBuilder("\n").append(text(view));
        appendPages(view, sb);
        return sb.toString();
    }

    private static void appendPages(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            sb.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendPages(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The list a screen shows now (a screen may replace its list, e.g. the home screen's fragments). */
    static ListView list(Activity screen) {
        return screen.findViewById(android.R.id.list);
    }

    /** The rows on screen, top first (not the list's empty header and footer). */
    static List<View> shownRows(Activity screen) {
        List<View> rows = new ArrayList<>();
        ListView list = list(screen);
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            if (!rowText(list.getChildAt(i)).trim().isEmpty()) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The row on screen that shows the text, or null. */
    static View shownRow(Activity screen, String text) {
        for (View row : shownRows(screen)) {
            if (rowText(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The row at the top of the screen's list. */
    private static String topRow(Activity screen) {
        List<View> rows = shownRows(screen);
        return rows.isEmpty() ? "" : rowText(rows.get(0));
    }

    /** Waits for a row that shows the text, scrolling down the list (and back to its top) as a user looks for it. */
    static View findRow(Activity screen, String text) throws Exception {
        waitUntil("a row with " + text.trim(), () -> {
            if (shownRow(screen, text) != null) {
                return true;
            }
            ListView list = list(screen);
            if (list != null && list.isShown()) {
                if (list.canScrollList(1)) {
                    list.scrollListBy(list.getHeight() / 2);
                } else {
                    list.setSelection(0);
                }
            }
            return false;
        });
        return shownRow(screen, text);
    }

    /** Finds the row that has the text as a line of its own and taps it. */
    static void tapRow(Activity screen, String text) throws Exception {
        findRow(screen, "\n" + text + "\n").performClick();
        settle();
    }

    /** Pulls the list down from its top and lets go, as a user does to refresh it; waits for the reload. */
    private static void pull(Activity screen) throws Exception {
        ListView list = list(screen);
        pull(list);
        waitUntil("the reload", () -> !text(list).contains("Loading..."));
    }

    static Toolbar toolbar(Activity screen) {
        return screen.findViewById(R.id.toolbar);
    }

    static void tapAction(Activity screen, int itemId) throws Exception {
        assertTrue(toolbar(screen).getMenu().findItem(itemId).isVisible());
        toolbar(screen).getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    static void tapUp(Activity screen) throws Exception {
        Toolbar toolbar = toolbar(screen);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle();
    }

    /** Taps the accept button of the latest dialog, after typing the text into its field when one is given. */
    static void acceptDialog(String text) throws Exception {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.tv_content)).setText(text);
        }
        dialog.findViewById(R.id.btn_accept).performClick();
        settle();
    }

    /** The home screen's Forums entry, once the forum index is there. */
    static Activity forumIndex(Activity home) throws Exception {
        // The home screen opens its first entry after 100 ms; a user opens the drawer later than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        openDrawerEntry(home, R.id.nav_forum);
        findRow(home, "General Discussion");
        return home;
    }

    /** From the forum index, opens a forum's thread list. */
    static Activity openForum(Activity home, String forum) throws Exception {
        tapRow(forumIndex(home), forum);
        return start(startedActivity(ForumsThreadList.class));
    }

    /** From a forum's thread list, opens a thread. */
    static Activity openThread(Activity forum, String thread) throws Exception {
        tapRow(forum, thread);
        return start(startedActivity(ForumPostsList.class));
    }

    @Test
    public void forumIndexShowsForumsAndSubforumsRefreshesAndOpensALinkForum() throws Exception {
        Activity home = forumIndex(guestHome());
        String general = rowText(findRow(home, "\nGeneral Discussion\n"));
        assertTrue(general, general.contains("Talk about anything.") && general.contains("Introductions"));
        // A category is followed by its subforums.
        int community = list(home).getPositionForView(findRow(home, "\nCommunity\n"));
        assertEquals("Off Topic", ((Forum) list(home).getItemAtPosition(community + 1)).getTitle());
        assertEquals("Project Website", ((Forum) list(home).getItemAtPosition(community + 2)).getTitle());

        pull(home);
        tapRow(home, "Project Website");
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/", link.getDataString());
    }

    @Test
    public void forumPickersListTheForumsAndReturnThePickedOne() throws Exception {
        logIn("alice", "alice-pass");
        Activity picker = start(new Intent(app(), ForumSimpleSelectListActivity.class));
        findRow(picker, "Introductions");
        tapRow(picker, "Off Topic");
        tapUp(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Forum picked = new Gson().fromJson(shadowOf(picker).getResultIntent().getStringExtra("PUBLISH_IN"), Forum.class);
        assertEquals("6", picked.getForumid());

        // Going back without a pick shows the code's message and returns nothing.
        Activity main = start(new Intent(app(), ForumsMainList.class));
        findRow(main, "Staff Room");
        ShadowDialog.reset();
        tapUp(main);
        assertTrue(latestDialogText().contains(main.getString(R.string.forum_publish_in_required)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void forumShowsItsThreadsStickyFirstInPagesAndRefreshes() throws Exception {
        Activity forum = openForum(guestHome(), "Off Topic");
        findRow(forum, "Photos from the meetup");
        String first = topRow(forum);
        assertTrue(first, first.contains("Off Topic rules") && first.contains(forum.getString(R.string.thread_status_sticky)));
        assertNull(shownRow(forum, "Weekend hiking trip"));

        View next = forum.findViewById(R.id.right_nav_rl);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        waitUntil("page 2", () -> shownRow(forum, "Weekend hiking trip") != null);

        pull(forum);
        findRow(forum, "Off Topic rules");
    }

    @Test
    public void passwordForumAsksForItsPasswordAndRemembersItForItsThreads() throws Exception {
        Activity forum = openForum(home("bob", "brücke-42"), "Staff Room");
        String prompt = forum.getString(R.string.dialog_forum_password_title);
        waitUntil("the password prompt", () -> latestDialogText().contains(prompt));
        acceptDialog("wrong");
        waitUntil("the prompt again", () -> latestDialogText().contains(prompt));
        assertNull(shownRow(forum, "Staff meeting notes"));

        acceptDialog("staff-only");
        Activity thread = openThread(forum, "Staff meeting notes");
        findRow(thread, "Next meeting on Monday.");
    }

    @Test
    public void subscribesToAForumAndAThreadAndUnsubscribes() throws Exception {
        Activity home = home("alice", "alice-pass");
        for (boolean subscribe : new boolean[]{true, false}) {
            Activity forum = openForum(home, "Off Topic");
            waitUntil("the subscription state", () -> Boolean.valueOf(!subscribe).equals(toolbar(forum).getTag()));
            tapAction(forum, R.id.action_favourite);
            acceptDialog(null);
            waitUntil("the new state", () -> Boolean.valueOf(subscribe).equals(toolbar(forum).getTag()));

            Activity thread = openThread(forum, "Board game night");
            waitUntil("the subscription state", () -> Boolean.valueOf(!subscribe).equals(toolbar(thread).getTag()));
            tapAction(thread, R.id.action_favourite);
            acceptDialog(null);
            waitUntil("the new state", () -> Boolean.valueOf(subscribe).equals(toolbar(thread).getTag()));
        }
    }

    @Test
    public void threadShowsPostsOfSeveralMembersInPagesAndRefreshes() throws Exception {
        Activity thread = openThread(openForum(guestHome(), "Off Topic"), "The never-ending thread");
        findRow(thread, "Post 1 of the never-ending thread.");
        String first = topRow(thread);
        assertTrue(first, first.contains("The never-ending thread") && first.contains("alice"));
        assertTrue(rowText(shownRows(thread).get(1)).contains("bob"));
        ImageView avatar = shownRows(thread).get(0).findViewById(R.id.avatar);
        waitUntil("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);

        thread.findViewById(R.id.right_nav_rl).performClick();
        waitUntil("page 2", () -> shownRow(thread, "Post 21 of") != null);
        pull(thread);
        waitUntil("the posts again", () -> shownRow(thread, "of the never-ending thread.") != null);
    }

    @Test
    public void jumpsToTheFirstUnreadPost() throws Exception {
        Activity thread = openThread(openForum(home("alice", "alice-pass"), "Off Topic"), "The never-ending thread");
        // Page 1 and the next page, which the list loads ahead, are read now; page 3 is not.
        findRow(thread, "Post 1 of the never-ending thread.");
        waitUntil("page 2 loaded ahead", () -> list(thread).getAdapter().getCount() > 40);
        tapAction(thread, R.id.action_last_unread);
        waitUntil("the first unread post on top", () -> topRow(thread).contains("Post 41 of"));
    }

    @Test
    public void opensAThreadAtAGivenPost() throws Exception {
        guestHome();
        // The home screen's first entry opens and renders (100 ms each) before the user goes on, not after it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        NavigationActivityHelper.startForumsPostList(app(), "5", "48", null); // as NotificationsSubList does
        Activity thread = start(startedActivity(ForumPostsList.class));
        // The list scrolls to the post's page, with the post on screen.
        waitUntil("post 42", () -> shownRow(thread, "Post 42 of") != null);
        assertNull(shownRow(thread, "Post 1 of the never-ending thread."));
    }

    @Test
    public void openingAThreadFromANotificationDismissesIt() throws Exception {
        logIn("alice", "alice-pass");
        // A push notification's intent (KeyIntent's FCM key) for alice's notification about the thread.
        Activity thread = start(new Intent(app(), ForumPostsList.class).putExtra(KeyIntent.INTENT_EXTRA_THREAD_ID_FCM, "5"));
        findRow(thread, "Post 1 of the never-ending thread.");
        // Dismissed on the server: nothing about the thread is left to dismiss.
        ServerRequest<Boolean> again = ServicesManager.getServerRequestBuilder().buildDismissNotificationServerRequest("5", null, null);
        AppError error = again.execute(again.getServerRequestParams()).getError();
        assertNotNull(error);
        assertEquals("invalidid", error.getCode());
    }

    @Test
    public void attachmentOpensFullScreenWithThePictureFromTheServer() throws Exception {
        Activity thread = openThread(openForum(guestHome(), "Off Topic"), "Photos from the meetup");
        findRow(thread, "Here are my photos");
        RecyclerView grid = shownRow(thread, "Here are my photos").findViewById(R.id.attachments_gridview);
        waitUntil("the attachments", () -> grid.isShown() && grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.root).performClick();

        Intent intent = startedActivity(FullScreenPictureActivity.class);
        assertEquals("files/placeholder.png", intent.getStringExtra(FullScreenPictureActivity.INTENT_EXTRA_PICTURE_URL));
        Activity picture = start(intent);
        ImageView view = picture.findViewById(R.id.picture);
        waitUntil("the picture", () -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null);
        int width = ImageIO.read(new File(System.getProperty("forum.server.dir"), "placeholder.png")).getWidth();
        assertEquals(width, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void refusalsShowTheirTexts() throws Exception {
        // A thread that is not there: the code's text for invalidid.
        guestHome();
        ShadowDialog.reset();
        start(new Intent(app(), ForumPostsList.class).putExtra(KeyIntent.INTENT_EXTRA_THREAD_ID, "999"));
        waitUntil("the error", () -> latestDialogText().contains(app().getString(R.string.invalidid_error_message)));

        // A guest is offered no subscription; the last page offers no next page.
        Activity forum = openForum(guestHome(), "Off Topic");
        findRow(forum, "Photos from the meetup");
        assertFalse(toolbar(forum).getMenu().findItem(R.id.action_favourite).isVisible());
        forum.findViewById(R.id.right_nav_rl).performClick();
        findRow(forum, "Favourite books this year");
        assertEquals(View.INVISIBLE, forum.findViewById(R.id.right_nav_rl).getVisibility());
    }
}
