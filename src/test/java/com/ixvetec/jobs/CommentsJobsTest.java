package com.ixvetec.jobs;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixvetec.R;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumsThreadList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments and subcomments against the stand-in server (data.json): the comments under bob's post in the thread
 * "Hello from Alice" (Introductions), the reported ones that admin opens, bob's comment notification.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobsTest extends JobTestSupport {

    @After
    public void leaveTheApp() throws Exception {
        closeScreens();
        settle();
    }

    /** Waits, letting the main looper's clock run (the screens post delayed work). */
    private static void until(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** What a row shows: its texts, each on a line, and the pages its web views load. */
    private static String rowText(View view) {
        return "\n" + text(view) + pages(view);
    }

    private static String pages(View view) {
        if (view instanceof WebView && view.isShown() && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            return shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(pages(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The row on screen of the screen's list (android.R.id.list) that shows the text. */
    private static View row(Activity screen, String text) throws Exception {
        View[] found = new View[1];
        until("a row with " + text, () -> {
            ListView list = screen.findViewById(android.R.id.list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (rowText(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static Activity tapRow(Activity screen, String text, Class<? extends Activity> opens) throws Exception {
        row(screen, "\n" + text + "\n").performClick();
        settle();
        return start(startedActivity(opens));
    }

    /** Logs in and opens the thread "Hello from Alice" from the Forums drawer entry. */
    private static Activity thread(String user, String password) throws Exception {
        Activity home = home(user, password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        openDrawerEntry(home, R.id.nav_forum);
        Activity general = tapRow(home, "General Discussion", ForumsThreadList.class);
        Activity introductions = tapRow(general, "Introductions", ForumsThreadList.class);
        return tapRow(introductions, "Hello from Alice", ForumPostsList.class);
    }

    /** The comments shown under the post that shows the text. */
    private static String comments(Activity thread, String post) throws Exception {
        RecyclerView list = row(thread, post).findViewById(R.id.list_paginble);
        return list.isShown() ? text(list) : "";
    }

    @Test
    public void postsShowTheirCommentsBySeveralMembers() throws Exception {
        Activity thread = thread("alice", "alice-pass");
        until("the comments", () -> comments(thread, "Welcome, Alice!").contains("Nice to have you here."));
        String comments = comments(thread, "Welcome, Alice!");
        assertTrue(comments, comments.contains("greta\n") && comments.contains("Welcome from me too, Alice!"));
        assertTrue(comments, comments.contains("hugo\n") && comments.contains("alice\n"));
    }
}
