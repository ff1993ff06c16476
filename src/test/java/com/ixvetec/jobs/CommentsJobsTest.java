/*
 * Drives the app's comment and subcomment screens under Robolectric as different users, against
 * seeded server data, checking what the lists show, what the forms refuse and send, and which
 * reports reach the moderators. The helpers walk from a home screen through the Forums drawer
 * entry to the thread "Hello from Alice". They find rows by scrolling a ListView until a row's
 * text matches, including the HTML its web views loaded. Comments in a RecyclerView are read by
 * binding every adapter position, and forms are sent through their toolbar's send action. Screens
 * a tap starts are built from their started intents with start, and a finished form's result is
 * passed to its caller by answer before the caller is checked for the change.
 */
package com.ixvetec.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvetec.R;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CommentActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.activity.NotificationsSubList;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.ReportFormActivity;
import com.ixvetec.activity.SubCommenPublishFormActivity;
import com.ixvetec.activity.SubCommentList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments and subcomments against the stand-in server (data.json): the comments under bob's post in the thread
 * "Hello from Alice" (Introductions), the reported ones that admin opens, bob's comment notification.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobsTest extends JobTestSupport {

    /** The comment list a test built itself, to resume it as the system does when the form on top closes. */
    private ActivityController<SubCommentList> commentList;

    /**
     * Runs after each test, tearing down the comment list a test built itself before closeScreens
     * and settle run, so the next test begins with no screens left over.
     */
    @After
    public void leaveTheApp() throws Exception {
        // Only listsAPostsCommentsFromANotificationAndAddsOne sets this field, so in every other
        // test it is null and nothing is destroyed here.
        if (commentList != null) {
            commentList.pause().stop().destroy();
        }
        closeScreens();
        settle();
    }

    /** What a row shows: its texts, each on a line, and the pages its web views load. */
    private static String rowText(View view) {
        // The leading newline lets callers match a whole line: "\nGeneral Discussion\n" matches a
        // row whose line is exactly that text, even when it is the row's first line.
        return "\n" + text(view) + pages(view);
    }

    private static String pages(View view) {
        // A shown WebView that has been handed data contributes that data string and its children
        // are not searched; a hidden or not yet loaded one falls through to the child walk below.
        if (view instanceof WebView && view.isShown() && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            return shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof check sits in the loop condition, so a view that is not a group yields ""
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(pages(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The row on screen of the screen's list (android.R.id.list) that shows the text, scrolling down to it. */
    private static View row(Activity screen, String text) throws Exception {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        View[] found = new View[1];
        waitUntil("a row with " + text, () -> {
            ListView list = screen.findViewById(android.R.id.list);
            // Only the rows currently laid out are scanned, and a missing list simply fails the
            // check until it appears.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (rowText(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            if (list != null) {
                // While the list can still scroll down it moves half a list height per check, so
                // consecutive views overlap and no row is skipped; at the bottom it jumps up
                // twenty heights, e.g. 16000 px for an 800 px list, back to the top for another
                // pass.
                list.scrollListBy(list.canScrollList(1) ? list.getHeight() / 2 : -list.getHeight() * 20);
            }
            return false;
        });
        // Holds the row from the check that matched.
        return found[0];
    }

    private static Activity tapRow(Activity screen, String text, Class<? extends Activity> opens) throws Exception {
        // Wrapping the text in newlines makes only a row with a line equal to it match, not a
        // longer title that merely contains it.
        row(screen, "\n" + text + "\n").performClick();
        settle();
        // The tapped row starts a screen of the given class; its intent is read back and that
        // screen is built and returned.
        return start(startedActivity(opens));
    }

    /** Logs in and opens the thread "Hello from Alice" from the Forums drawer entry. */
    private static Activity thread(String user, String password) throws Exception {
        // Goes through home(user, password) and then walks the same path as the overload below.
        return thread(home(user, password));
    }

    private static Activity thread(Activity home) throws Exception {
        // Lets the main looper run 200 ms of delayed work before the drawer is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        openDrawerEntry(home, R.id.nav_forum);
        // Both the forum and its Introductions sub-forum open a ForumsThreadList, and the thread
        // row opens the ForumPostsList that the tests read.
        Activity general = tapRow(home, "General Discussion", ForumsThreadList.class);
        Activity introductions = tapRow(general, "Introductions", ForumsThreadList.class);
        return tapRow(introductions, "Hello from Alice", ForumPostsList.class);
    }

    /** All the comments of a list, each as its adapter draws it. */
    @SuppressWarnings("unchecked")
    private static String items(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A null adapter leaves the loop unrun and yields "".
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so comments scrolled off
            // screen are included and the list's own rows are left as they are.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            sb.append(text(holder.itemView));
        }
        return sb.toString();
    }

    /** The comment that shows the text, in a list of comments. */
    private static View commentRow(RecyclerView list, String text) throws Exception {
        View[] found = new View[1];
        waitUntil("a comment with " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Every laid-out child is checked and the last one showing the text wins; found[0]
                // keeps an earlier match if no child matches, and this list is never scrolled.
                found[0] = text(list.getChildAt(i)).contains(text) ? list.getChildAt(i) : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The comments shown under the post that shows the text. */
    private static String comments(Activity thread, String post) throws Exception {
        // row scrolls the thread to the post first, so its comment list belongs to a row on
        // screen.
        RecyclerView list = row(thread, post).findViewById(R.id.list_paginble);
        // A hidden comment list counts as no comments, so callers waiting on comments keep waiting
        // until it is shown.
        return list.isShown() ? items(list) : "";
    }

    /** The shown dialog's text, once it holds the given text. */
    private static void dialogSays(String says) throws Exception {
        waitUntil("a dialog with " + says, () -> latestDialogText().contains(says));
    }

    private static void send(Activity form) throws Exception {
        Toolbar toolbar = form.findViewById(R.id.toolbar);
        // The send item is waited for because it is not in the toolbar's menu from the moment the
        // form starts.
        waitUntil("the send action", () -> toolbar.getMenu().findItem(R.id.action_send) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_send, 0);
        settle();
    }

    /** Types the reason into the report dialog and sends it. */
    private static void reportWith(String reason) throws Exception {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText(reason);
        // The reason was typed into the same latest dialog, so the accept button sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        settle();
    }

    /** Hands the finished screen's result to the screen that started it, as the system does. */
    private static void answer(Activity caller, Activity finished) throws Exception {
        // The form must already be finishing, or it has set no result to hand over.
        assertTrue(finished.isFinishing());
        // The finished screen's own starting intent serves as the request intent, so the result
        // reaches the caller's onActivityResult for that request, with the code and data the form
        // set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    @Test
    public void postsShowTheirCommentsBySeveralMembers() throws Exception {
        Activity thread = thread("alice", "alice-pass");
        // A hugo comment is waited for, since the list can show before all its comments are bound.
        waitUntil("the comments", () -> comments(thread, "Welcome, Alice!").contains("Nice to have you here."));
        String comments = comments(thread, "Welcome, Alice!");
        assertTrue(comments, comments.contains("greta\n") && comments.contains("Welcome from me too, Alice!"));
        assertTrue(comments, comments.contains("hugo\n") && comments.contains("alice\n"));

        // Down to a later reply's comments and back up: the first post's row, whichever row it reuses, shows none.
        row(thread, "See you at choir practice, Nora.");
        ListView list = thread.findViewById(android.R.id.list);
        // Scrolls up half a height per check until the list can scroll up no further.
        waitUntil("the top", () -> {
            list.scrollListBy(-list.getHeight() / 2);
            return !list.canScrollList(-1);
        });
        // Rows are reused while scrolling, so the first post's row is checked to show no comment
        // list whichever view it now is.
        assertFalse(row(thread, "Hi all, I am Alice.").findViewById(R.id.list_paginble).isShown());
    }

    @Test
    public void commentsOnAPostWithItsCommentButtonAndATooShortCommentIsRefused() throws Exception {
        Activity thread = thread("lena", "lena-pass");
        waitUntil("the comments", () -> comments(thread, "Welcome, Alice!").contains("Nice to have you here."));
        row(thread, "Welcome, Alice!").findViewById(R.id.comment_button).performClick();
        settle();
        Activity form = start(startedActivity(ReportFormActivity.class));
        // The comment form is a ReportFormActivity, told apart here only by its toolbar title.
        assertEquals(form.getString(R.string.comment_title), ((Toolbar) form.findViewById(R.id.toolbar)).getTitle());

        EditText text = form.findViewById(R.id.tv_report_content);
        // The padded text is refused with the too-short message and the form stays open; the last
        // assertion checks that it never got posted.
        text.setText(" Hi Alice ");
        send(form);
        dialogSays(form.getString(R.string.new_thread_message_too_short));
        assertFalse(form.isFinishing());

        text.setText("Hello Alice, I am Lena from the bakery.");
        send(form);
        waitUntil("the comment sent", form::isFinishing);
        // The new comment is awaited only after the form's result reaches the thread.
        answer(thread, form);
        waitUntil("the new comment", () -> comments(thread, "Welcome, Alice!").contains("Hello Alice, I am Lena from the bakery."));
        assertTrue(comments(thread, "Welcome, Alice!").contains("lena\n"));
        assertFalse(comments(thread, "Welcome, Alice!").contains("\nHi Alice\n"));
    }

    @Test
    public void listsAPostsCommentsFromANotificationAndAddsOne() throws Exception {
        Activity home = home("bob", "brücke-42");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        openDrawerEntry(home, R.id.nav_notification);
        Activity notifications = tapRow(home, "Comments on your posts", NotificationsSubList.class);
        row(notifications, "greta").performClick();
        settle();
        // Built here with setup rather than through start so that the controller can be paused and
        // resumed below and destroyed after the test.
        ActivityController<SubCommentList> controller =
                Robolectric.buildActivity(SubCommentList.class, startedActivity(SubCommentList.class)).setup();
        commentList = controller;
        RecyclerView list = controller.get().findViewById(R.id.list);
        waitUntil("the comments", () -> items(list).contains("Nice to have you here."));
        assertTrue(items(list), items(list).contains("greta\n") && items(list).contains("Welcome from me too, Alice!")
                && items(list).contains("hugo\n") && items(list).contains("alice\n"));

        controller.get().findViewById(R.id.topbar_button).performClick();
        settle();
        Activity form = start(startedActivity(SubCommenPublishFormActivity.class));
        // Clears earlier dialogs, so dialogSays can only match a dialog raised by this form.
        ShadowDialog.reset();
        // Sent with an empty body first, which is refused as too short.
        send(form);
        dialogSays(form.getString(R.string.new_thread_message_too_short));
        ((EditText) form.findViewById(R.id.publish_body)).setText("Thanks for welcoming Alice, all.");
        send(form);
        waitUntil("the comment sent", form::isFinishing);

        // No result is passed back here; the list is expected to show the new comment once paused
        // and resumed.
        controller.pause().resume();
        waitUntil("the new comment", () -> items(list).contains("Thanks for welcoming Alice, all."));
        assertTrue(items(list).contains("bob\n") && items(list).contains("Welcome from me too, Alice!"));
    }

    @Test
    public void commentActionsOnAPostShowTheWritersProfileEditOnesOwnAndReport() throws Exception {
        Activity thread = thread("ines", "ines-pass");
        waitUntil("the comments", () -> comments(thread, "Welcome, Alice!").contains("Welcome from me too, Alice!"));
        RecyclerView list = row(thread, "Welcome, Alice!").findViewById(R.id.list_paginble);
        View greta = commentRow(list, "Welcome from me too, Alice!");
        greta.findViewById(R.id.sub_comment_author).performClick();
        // Tapping greta's name starts the profile screen for user id "4".
        assertEquals("4", startedActivity(ProfileTab.class).getStringExtra("com.ixvetec.activity.ForumsThreadList.userid"));

        greta.findViewById(R.id.sub_comment_flag).performClick();
        reportWith("Please check this.");
        dialogSays(thread.getString(R.string.sub_comment_reported));

        // Only the comment's own edit button is used; the form opens filled with its current text.
        commentRow(list, "I will bring cake to the next meetup.").findViewById(R.id.sub_comment_edit).performClick();
        settle();
        Activity form = start(startedActivity(SubCommenPublishFormActivity.class));
        EditText text = form.findViewById(R.id.publish_body);
        assertEquals("I will bring cake to the next meetup.", text.getText().toString());
        text.setText("I will bring a lemon cake to the next meetup.");
        send(form);
        waitUntil("the edit sent", form::isFinishing);
        answer(thread, form);
        waitUntil("the new text", () -> comments(thread, "Welcome, Alice!").contains("I will bring a lemon cake to the next meetup."));
    }

    /** Opens the home screen's Notifications drawer entry; answers its count of open reports (a moderator's). */
    private static int openReports(Activity home) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        openDrawerEntry(home, R.id.nav_notification);
        // The count is the row's first line, index 1 after the empty element the leading newline
        // gives: "\n3\nOpen reports\n" yields 3.
        return Integer.parseInt(rowText(row(home, "\nOpen reports\n")).split("\n")[1]);
    }

    /** As admin, opens the reported comment of the report with that reason (Notifications, Open reports). */
    private static Activity reportedComment(String reason) throws Exception {
        Activity home = home("admin", "admin-pass");
        // Called for its drawer opening; the count it answers is not used here.
        openReports(home);
        Activity reports = tapRow(home, "Open reports", NotificationsSubList.class);
        // Report rows end with ": " and the reason, so the reason alone picks the report.
        row(reports, ": " + reason).performClick();
        settle();
        return start(startedActivity(CommentActivity.class));
    }

    private static void tapAction(Activity screen, int itemId) throws Exception {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Unlike send, the action must be visible as well as present in the menu before it is
        // tapped.
        waitUntil("the action", () -> toolbar.getMenu().findItem(itemId) != null && toolbar.getMenu().findItem(itemId).isVisible());
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    @Test
    public void membersReportsOfAPostAndACommentReachTheModerators() throws Exception {
        Activity admin = home("admin", "admin-pass");
        // The baseline count, so earlier reports in the seeded data don't change the expected
        // total.
        int open = openReports(admin);
        logOut(admin);
        closeScreens();

        // lena reports bob's post and hugo's comment under it.
        Activity home = home("lena", "lena-pass");
        Activity thread = thread(home);
        waitUntil("the comments", () -> comments(thread, "Welcome, Alice!").contains("Nice to have you here."));
        RecyclerView list = row(thread, "Welcome, Alice!").findViewById(R.id.list_paginble);
        commentRow(list, "Nice to have you here.").findViewById(R.id.sub_comment_flag).performClick();
        reportWith("Not a welcome at all.");
        dialogSays(thread.getString(R.string.sub_comment_reported));
        row(thread, "Welcome, Alice!").findViewById(R.id.flag_button).performClick();
        settle();
        Activity form = start(startedActivity(ReportFormActivity.class));
        ((EditText) form.findViewById(R.id.tv_report_content)).setText("Copied from another forum.");
        // Clears the comment report's dialog, so the check below sees the post report's own.
        ShadowDialog.reset();
        send(form);
        dialogSays(form.getString(R.string.sub_comment_reported));
        logOut(home);
        closeScreens();

        // ines reports the same comment: her report joins lena's.
        Activity ines = home("ines", "ines-pass");
        Activity again = thread(ines);
        waitUntil("the comments", () -> comments(again, "Welcome, Alice!").contains("Nice to have you here."));
        commentRow(row(again, "Welcome, Alice!").findViewById(R.id.list_paginble), "Nice to have you here.")
                .findViewById(R.id.sub_comment_flag).performClick();
        // A second report of the same comment, expected to join lena's rather than add a row.
        reportWith("Same here.");
        dialogSays(again.getString(R.string.sub_comment_reported));
        logOut(ines);
        closeScreens();

        // The moderator has two open reports more, with their reasons; the post's report opens the post.
        Activity moderator = home("admin", "admin-pass");
        // Three reports were sent but the count grows by two, because ines's report joined lena's
        // on the same comment.
        assertEquals(open + 2, openReports(moderator));
        Activity reports = tapRow(moderator, "Open reports", NotificationsSubList.class);
        row(reports, "lena, ines reported a post in Hello from Alice: Not a welcome at all.");
        row(reports, "lena reported a post in Hello from Alice: Copied from another forum.").performClick();
        settle();
        Intent post = startedActivity(ForumPostsList.class);
        // The post's report opens thread "2" scrolled to post "4", which the last line finds on
        // screen.
        assertEquals("2", post.getStringExtra("com.ixvetec.activity.ForumPostsList.threadId"));
        assertEquals("4", post.getStringExtra("INTENT_EXTRA_POST_ID"));
        row(start(post), "Welcome, Alice!");
    }

    @Test
    public void moderatorOpensAReportedCommentReportsAndEditsIt() throws Exception {
        Activity comment = reportedComment("Needs a fix");
        String shown = text(comment.getWindow().getDecorView());
        assertTrue(shown, shown.contains("mika\n") && shown.contains("Alice, your photo is upside down."));
        // The reported comment's screen offers report, edit and delete through its toolbar.
        tapAction(comment, R.id.action_report);
        reportWith("Asked mika to fix it.");
        dialogSays(comment.getString(R.string.sub_comment_reported));

        tapAction(comment, R.id.action_edit);
        Activity form = start(startedActivity(SubCommenPublishFormActivity.class));
        ((EditText) form.findViewById(R.id.publish_body)).setText("Alice, your photo is fine now.");
        send(form);
        waitUntil("the edit sent", form::isFinishing);
        // The comment screen only shows the edited text once the form's result is handed to it.
        answer(comment, form);
        assertTrue(text(comment.getWindow().getDecorView()).contains("Alice, your photo is fine now."));

        closeScreens();
        // The edit is checked again from the thread, as the admin sees it.
        Activity thread = thread("admin", "admin-pass");
        waitUntil("the edited comment", () -> comments(thread, "Welcome, Alice!").contains("Alice, your photo is fine now."));
    }

    @Test
    public void moderatorDeletesAReportedComment() throws Exception {
        Activity comment = reportedComment("Spam link");
        assertTrue(text(comment.getWindow().getDecorView()).contains("Cheap watches at my shop, click here!"));
        tapAction(comment, R.id.action_delete);
        waitUntil("the comment deleted", comment::isFinishing);
        // The comment screen closes itself with RESULT_OK once the delete succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

        // Moderators still see it, as deleted; members no longer.
        closeScreens();
        Activity home = home("admin", "admin-pass");
        Activity admin = thread(home);
        // Moderators still see the comment, in place as "Deleted by admin".
        waitUntil("the deleted comment", () -> comments(admin, "Welcome, Alice!").contains("Deleted by admin"));
        logOut(home);
        closeScreens();
        Activity member = thread("hugo", "hugo-pass");
        waitUntil("the comments", () -> comments(member, "Welcome, Alice!").contains("Nice to have you here."));
        // For a member the deleted comment's text is gone from the same post.
        assertFalse(comments(member, "Welcome, Alice!").contains("Cheap watches"));
    }

    @Test
    public void moderatorDeletesACommentCheckedInTheThreadsModerateMode() throws Exception {
        Activity thread = thread("admin", "admin-pass");
        waitUntil("the comments", () -> comments(thread, "Welcome, Alice!").contains("The choir meets on Thursdays, Alice."));
        // Moderate mode makes a tap on a comment check it instead of opening it.
        tapAction(thread, R.id.action_moderate);
        RecyclerView welcome = row(thread, "Welcome, Alice!").findViewById(R.id.list_paginble);
        commentRow(welcome, "The choir meets on Thursdays, Alice.").performClick();
        // A later reply with a comment of its own comes into view before the delete.
        row(thread, "See you at choir practice, Nora.");
        assertTrue(thread.findViewById(R.id.moderate_ic_delete).isEnabled());
        thread.findViewById(R.id.moderate_ic_delete).performClick();
        settle();
        // The delete asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        settle();
        waitUntil("the deleted comment", () -> comments(thread, "Welcome, Alice!").contains("Deleted by admin"));
        assertFalse(comments(thread, "Welcome, Alice!").contains("The choir meets on Thursdays, Alice."));
    }

    @Test
    public void reportsAnArticlesComment() throws Exception {
        Activity home = home("mika", "mika-pass");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        openDrawerEntry(home, R.id.nav_article);
        // Waits 700 ms of looper time for the article list before a row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Activity article = tapRow(home, "Getting started guide", CmsActivity.class);
        View comment = row(article, "Very helpful for new members.");
        // The comment row's flag button opens the report dialog directly, with no form screen.
        comment.findViewById(R.id.flag_button).performClick();
        reportWith("Looks like an advert.");
        dialogSays(article.getString(R.string.sub_comment_reported));
    }

    @Test
    public void guestsSeeCommentsWithNoActionsAndMembersEditOnlyTheirOwn() throws Exception {
        Activity thread = thread(guestHome());
        waitUntil("the comments", () -> comments(thread, "Welcome, Alice!").contains("Nice to have you here."));
        View post = row(thread, "Welcome, Alice!");
        // A guest sees neither the comment button nor any edit or flag button on comments.
        assertFalse(post.findViewById(R.id.comment_button).isShown());
        View comment = commentRow(post.findViewById(R.id.list_paginble), "Nice to have you here.");
        assertFalse(comment.findViewById(R.id.sub_comment_edit).isShown());
        assertFalse(comment.findViewById(R.id.sub_comment_flag).isShown());
        closeScreens();

        Activity member = thread("hugo", "hugo-pass");
        waitUntil("the comments", () -> comments(member, "Welcome, Alice!").contains("Nice to have you here."));
        RecyclerView list = row(member, "Welcome, Alice!").findViewById(R.id.list_paginble);
        // hugo can edit his own comment but not greta's, though he can still flag hers.
        assertTrue(commentRow(list, "Nice to have you here.").findViewById(R.id.sub_comment_edit).isShown());
        assertFalse(commentRow(list, "Welcome from me too, Alice!").findViewById(R.id.sub_comment_edit).isShown());
        assertTrue(commentRow(list, "Welcome from me too, Alice!").findViewById(R.id.sub_comment_flag).isShown());
    }
}
