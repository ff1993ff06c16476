/*
 * Robolectric tests that drive the forum writing screens from a logged-in home screen against the
 * forum server, reusing the navigation and row helpers of ForumsJobsTest. Each test reaches a
 * forum or thread, takes the activity the screen launched with start(startedActivity(...)), fills
 * in the form and sends it. It then reopens the thread from the home screen so that the check
 * reads what the server stored, not what the old list holds. The private helpers do the waiting:
 * form waits for the server's limits, send waits for the toast and for the form to finish, and
 * lastRow and typeQuickReply scroll until a row or the reply box appears. Pickers and the cropper
 * run as separate activities, so their result codes and intents are handed back to the form by
 * hand with receiveResult.
 */
package com.ixvetec.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.PopupWindow;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.ixvetec.R;
import com.ixvetec.activity.ComposePublishForm;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumPublishFormActivity;
import com.ixvetec.activity.FullScreenPictureActivity;
import com.ixvetec.activity.ReportFormActivity;
import com.ixvetec.activity.SimpleListOption;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.view.PollView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.ixvetec.jobs.ForumsJobsTest.findRow;
import static com.ixvetec.jobs.ForumsJobsTest.list;
import static com.ixvetec.jobs.ForumsJobsTest.openForum;
import static com.ixvetec.jobs.ForumsJobsTest.openThread;
import static com.ixvetec.jobs.ForumsJobsTest.rowText;
import static com.ixvetec.jobs.ForumsJobsTest.shownRow;
import static com.ixvetec.jobs.ForumsJobsTest.shownRows;
import static com.ixvetec.jobs.ForumsJobsTest.tapAction;
import static com.ixvetec.jobs.ForumsJobsTest.tapRow;
import static com.ixvetec.jobs.ForumsJobsTest.tapUp;
import static com.ixvetec.jobs.ForumsJobsTest.toolbar;
import static com.ixvetec.jobs.ForumsJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing in the forums: new threads, replies, quick replies, quotes, edits, polls, reports and attachments. */
@RunWith(RobolectricTestRunner.class)
public class ForumWritingJobsTest extends JobTestSupport {

    /**
     * Serves both as the title tapped in the forum's thread list and as the text findRow waits for
     * in that list.
     */
    private static final String WELCOME = "Welcome to the forum";

    /**
     * Tests log in and open screens that can still be waiting for server answers; closing them and
     * settling after each test keeps those answers away from the next test's screens.
     */
    @After
    public void leaveTheScreens() throws Exception {
        closeScreens();
        settle();
    }

    /** From the home screen, a thread of the General Discussion forum. */
    private static Activity thread(Activity home, String title) throws Exception {
        // openForum goes through the forum index each time, so a second call opens a new thread
        // screen that loads the thread again from the server.
        return openThread(openForum(home, "General Discussion"), title);
    }

    /** A form that the screen started (for result or not), once the server gave its limits (send shows). */
    private static Activity form(Intent started) throws Exception {
        // tapAction asserts that the item is visible, so sending before this wait ends would fail
        // the test, not just do nothing.
        Activity form = start(started);
        waitUntil("the send action", () -> toolbar(form).getMenu().findItem(R.id.action_send).isVisible());
        return form;
    }

    private static EditText body(Activity form) {
        return form.findViewById(R.id.publish_body);
    }

    /** Taps send on the form and waits for its toast, after which it closes. */
    private static void send(Activity form, int toast) throws Exception {
        // Clears earlier toasts, so a second send in the same test cannot match the toast the
        // first send left.
        ShadowToast.reset();
        tapAction(form, R.id.action_send);
        // Compares the toast with the resource's text looked up on the form itself, so the check
        // follows the app's strings.
        waitUntil("the toast", () -> form.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the form to close", form::isFinishing);
    }

    /** The button of a row's bottom bar. */
    private static View button(View row, int id) {
        // Looks in the bottom bar first, so the id matches only that bar's button and not a view
        // elsewhere in the row.
        return row.findViewById(R.id.thread_bottom_tool).findViewById(id);
    }

    /** The last row of the thread's list, once it shows the text. */
    private static String lastRow(Activity thread, String text) throws Exception {
        // Each check scrolls down a full list height and then reads the bottom row, so the wait
        // ends only once the newest row shows the text; shownRows is checked for emptiness before
        // its last index is read.
        waitUntil("the last row: " + text, () -> {
            list(thread).scrollListBy(list(thread).getHeight());
            return !shownRows(thread).isEmpty() && rowText(shownRows(thread).get(shownRows(thread).size() - 1)).contains(text);
        });
        // The wait's lambda returns only a boolean, so the row's text is read again once the wait
        // is over.
        return rowText(shownRows(thread).get(shownRows(thread).size() - 1));
    }

    /** Types into the quick reply box under the thread's posts and sends it. */
    private static void typeQuickReply(Activity thread, String text) throws Exception {
        // The box sits under the posts and may not exist or be shown until the list is scrolled to
        // its end, so both null and isShown are checked.
        waitUntil("the quick reply box", () -> {
            list(thread).scrollListBy(list(thread).getHeight());
            return thread.findViewById(R.id.text_quick_reply) != null && thread.findViewById(R.id.text_quick_reply).isShown();
        });
        ((EditText) thread.findViewById(R.id.text_quick_reply)).setText(text);
        // Nothing here waits for the server; callers wait afterwards with lastRow or a dialog
        // check.
        thread.findViewById(R.id.image_send).performClick();
        settle();
    }

    @Test
    public void postsANewThreadWithAPrefixFromTheForumsComposeAction() throws Exception {
        Activity home = home("alice", "alice-pass");
        Activity forum = openForum(home, "General Discussion");
        findRow(forum, WELCOME);
        tapAction(forum, R.id.action_compose);
        Activity form = form(startedActivity(ForumPublishFormActivity.class));
        assertEquals(form.getString(R.string.publish_title_new_thread), toolbar(form).getTitle());
        // The form is opened from a forum, so its target is that forum before anything is picked.
        assertTrue(text(form.findViewById(R.id.option_publish_in)).contains("General Discussion"));

        // The forum's prefixes, from the server.
        form.findViewById(R.id.publish_prefixes_container).performClick();
        Intent pickPrefix = startedActivity(SimpleListOption.class);
        Activity prefixes = start(pickPrefix);
        tapRow(prefixes, "Question");
        tapUp(prefixes);
        // The picker ran as its own activity, so the result it set when it went up is passed back
        // to the form, which then shows the chosen prefix.
        shadowOf(form).receiveResult(pickPrefix, shadowOf(prefixes).getResultCode(), shadowOf(prefixes).getResultIntent());
        assertTrue(text(form.findViewById(R.id.tv_prefix)).contains("Question"));

        ((EditText) form.findViewById(R.id.publish_title)).setText("Which tent do you use?");
        body(form).setText("I need a light tent for two.");
        send(form, R.string.new_thread_success);

        Activity reopened = openForum(home, "General Discussion");
        // tapRow needs its text as a whole line, so the prefix and the title share one line in the
        // thread list.
        tapRow(reopened, "Question Which tent do you use?");
        Activity thread = start(startedActivity(ForumPostsList.class));
        String first = rowText(findRow(thread, "I need a light tent for two."));
        assertTrue(first, first.contains("alice"));
    }

    @Test
    public void repliesWithTheFullFormFromTheToolbarAndFromAPost() throws Exception {
        Activity home = home("alice", "alice-pass");
        Activity thread = thread(home, WELCOME);
        findRow(thread, "Thanks, glad to be here.");
        tapAction(thread, R.id.action_reply);
        Activity form = form(startedActivity(ForumPublishFormActivity.class));
        assertEquals(form.getString(R.string.publish_post_reply), toolbar(form).getTitle());
        body(form).setText("A reply from the toolbar.");
        send(form, R.string.reply_thread_success);

        // The reply button of a single post opens the same form that the toolbar's reply action
        // opens; startedActivity takes the newly started intent.
        button(findRow(thread, "Thanks, glad to be here."), R.id.reply_button).performClick();
        form = form(startedActivity(ForumPublishFormActivity.class));
        body(form).setText("A reply to a post.");
        send(form, R.string.reply_thread_success);

        Activity again = thread(home, WELCOME);
        findRow(again, "A reply from the toolbar.");
        // New replies come last in the thread, so lastRow scrolls to the bottom to find this one.
        assertTrue(lastRow(again, "A reply to a post.").contains("alice"));
    }

    @Test
    public void quickRepliesFromTheBoxUnderTheThread() throws Exception {
        Activity thread = thread(home("bob", "brücke-42"), WELCOME);
        findRow(thread, "Please read the");
        typeQuickReply(thread, "A quick reply from bob.");
        assertTrue(lastRow(thread, "A quick reply from bob.").contains("bob"));
        // A successful quick reply empties the box.
        assertTrue(((EditText) thread.findViewById(R.id.text_quick_reply)).getText().toString().isEmpty());
    }

    @Test
    public void quotesAPost() throws Exception {
        Activity home = home("alice", "alice-pass");
        Activity thread = thread(home, WELCOME);
        button(findRow(thread, "Please read the"), R.id.quote_button).performClick();
        Activity form = form(startedActivity(ForumPublishFormActivity.class));
        assertEquals(form.getString(R.string.publish_post_quote), toolbar(form).getTitle());
        // The form fills its body with the quoted post in BBCode, and the test checks the exact
        // string before adding its own text.
        String quote = "[QUOTE=admin;1]Welcome, everyone! Please read the [b]rules[/b] first.[/QUOTE]";
        assertEquals(quote, body(form).getText().toString());
        body(form).append("I read them twice.");
        // Sent without the send helper, so no toast is awaited, only the form's closing.
        tapAction(form, R.id.action_send);
        waitUntil("the form to close", form::isFinishing);

        String reply = lastRow(thread(home, WELCOME), "I read them twice.");
        // rowText includes the HTML that the post's web view loads, so the quote is checked as the
        // server renders it.
        assertTrue(reply, reply.contains("<blockquote><b>admin</b>: Welcome, everyone! Please read the <b>rules</b> first.</blockquote>"));
    }

    @Test
    public void editsOwnPostButNotAnothers() throws Exception {
        Activity home = home("alice", "alice-pass");
        Activity thread = thread(home, WELCOME);
        View others = findRow(thread, "Please read the");
        // Other members' posts hide the edit button; only the member's own post shows it.
        assertEquals(View.GONE, button(others, R.id.edit_button).getVisibility());
        View own = findRow(thread, "Thanks, glad to be here.");
        assertEquals(View.VISIBLE, button(own, R.id.edit_button).getVisibility());

        button(own, R.id.edit_button).performClick();
        Activity form = form(startedActivity(ForumPublishFormActivity.class));
        assertEquals(form.getString(R.string.publish_post_edit), toolbar(form).getTitle());
        assertEquals("Thanks, glad to be here.", body(form).getText().toString());
        body(form).setText("Thanks, very glad to be here.");
        send(form, R.string.edit_post_success);
        // The edit form finishes with RESULT_OK, on top of the toast that send waits for.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        findRow(thread(home, WELCOME), "Thanks, very glad to be here.");
    }

    /** The poll's view on the thread's screen. */
    private static PollView poll(Activity thread) throws Exception {
        // The poll's row in the list is the PollView itself, so the row that findRow returns can
        // be cast.
        return (PollView) findRow(thread, "The old mill");
    }

    /**
     * Checks each box whose label equals the option exactly (contentEquals on the CharSequence),
     * asserts that the vote button is enabled, then taps it.
     */
    private static void vote(PollView poll, String option) throws Exception {
        ViewGroup options = poll.findViewById(R.id.poll_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            CheckBox box = options.getChildAt(i).findViewById(android.R.id.checkbox);
            if (option.contentEquals(box.getText())) {
                box.performClick();
            }
        }
        assertTrue(poll.findViewById(R.id.vote_button).isEnabled());
        poll.findViewById(R.id.vote_button).performClick();
        settle();
    }

    @Test
    public void votesInAPollThenSeesTheResultsAndCannotVoteAgain() throws Exception {
        Activity forum = openForum(home("alice", "alice-pass"), "General Discussion");
        Activity first = openThread(forum, "Where should we meet next?");
        // A second screen of the same thread is opened before the vote, so it still shows the
        // voting controls afterwards.
        Activity second = openThread(forum, "Where should we meet next?");
        vote(poll(first), "The library");
        waitUntil("the results", () -> {
            PollView poll = poll(first);
            // The results count only once the actions container is gone; each result reads as the
            // option and its count on two lines.
            return poll.findViewById(R.id.container_poll_actions).getVisibility() == View.GONE
                    && text(poll.findViewById(R.id.poll_results)).contains("The library\n1 votes");
        });
        assertTrue(text(poll(first)).contains("The park\n1 votes"));

        // The screen opened before the vote still offers it: the server refuses the second vote.
        ShadowDialog.reset();
        vote(poll(second), "The park");
        waitUntil("the refusal", () -> latestDialogText().contains(second.getString(R.string.nopermission_loggedin_error_message)));
    }

    @Test
    public void reportsAPost() throws Exception {
        Activity thread = thread(home("alice", "alice-pass"), WELCOME);
        button(findRow(thread, "Please read the"), R.id.flag_button).performClick();
        Activity report = start(startedActivity(ReportFormActivity.class));
        // The empty report is refused by the form at once, so no wait is needed; the filled one
        // goes to the server, hence the waitUntil.
        ShadowDialog.reset();
        tapAction(report, R.id.action_send);
        assertTrue(latestDialogText().contains(report.getString(R.string.post_report_content_required)));

        ((EditText) report.findViewById(R.id.tv_report_content)).setText("This is spam.");
        tapAction(report, R.id.action_send);
        waitUntil("the thanks", () -> latestDialogText().contains(report.getString(R.string.sub_comment_reported)));
    }

    @Test
    public void attachesAnImageToAReply() throws Exception {
        Activity home = home("alice", "alice-pass");
        Activity thread = thread(home, WELCOME);
        findRow(thread, "Thanks, glad to be here.");
        tapAction(thread, R.id.action_reply);
        Activity form = form(startedActivity(ForumPublishFormActivity.class));

        // The permission stand-in asks, the member allows; the picture comes from the library through the cropper.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tapAction(form, R.id.action_attach);
        Activity permission = start(startedActivity(TedPermissionActivity.class));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Once the permissions are granted, the permission activity closes itself.
        assertTrue(permission.isFinishing());
        // Declining in the next dialog leads to the library, as the next started intent,
        // ACTION_GET_CONTENT, shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_decline).performClick();
        settle();
        Intent pick = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The server's placeholder image is copied into the app's cache so that the form gets a
        // file Uri it can read.
        File picked = new File(app().getCacheDir(), "tent.png");
        Files.copy(Paths.get("stubs/forum-server/placeholder.png"), picked.toPath());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked image goes through the cropper before it is attached; the cropper's result is
        // passed back to the form in the same way as a picker's.
        Intent crop = startedActivity(CropImageActivity.class);
        Activity cropper = start(crop);
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.publish_attachments).getVisibility());

        body(form).setText("My tent, see the picture.");
        send(form, R.string.reply_thread_success);

        Activity again = thread(home, WELCOME);
        // A one-element array lets the lambda store the grid, since locals used in a lambda must
        // be effectively final.
        RecyclerView[] grid = new RecyclerView[1];
        waitUntil("the attachment", () -> {
            View row = shownRow(again, "My tent, see the picture.");
            // Scrolls only while the row is not shown; once it is shown the list holds still, so
            // that the grid's children can be counted.
            list(again).scrollListBy(row == null ? list(again).getHeight() : 0);
            grid[0] = row == null ? null : row.findViewById(R.id.attachments_gridview);
            return grid[0] != null && grid[0].isShown() && grid[0].getChildCount() == 1;
        });
        grid[0].getChildAt(0).findViewById(R.id.root).performClick();
        String url = startedActivity(FullScreenPictureActivity.class).getStringExtra(FullScreenPictureActivity.INTENT_EXTRA_PICTURE_URL);
        // A relative URL under files/ whose name contains cropped_ shows that the uploaded file is
        // the cropper's output.
        assertTrue(url, url.startsWith("files/") && url.contains("cropped_"));
    }

    @Test
    public void bbCodeToolbarWrapsTheSelection() throws Exception {
        Activity home = home("bob", "brücke-42");
        Activity thread = thread(home, WELCOME);
        findRow(thread, "Please read the");
        tapAction(thread, R.id.action_reply);
        Activity form = form(startedActivity(ForumPublishFormActivity.class));
        EditText body = body(form);
        body.setText("Styled words");
        // Characters 0 to 6 are "Styled"; bold wraps them, and every later character moves 3 to
        // the right.
        body.setSelection(0, 6);
        form.findViewById(R.id.editor_bold).performClick();
        settle();
        assertEquals("[B]Styled[/B] words", body.getText().toString());
        // After the bold wrap, "[B]Styled[/B] " is 3 + 6 + 4 + 1 = 14 characters, so 14 to 19
        // selects "words".
        body.setSelection(14, 19);
        form.findViewById(R.id.editor_italic).performClick();
        settle();
        // Underline then wraps everything written so far, tags included.
        body.setSelection(0, body.length());
        form.findViewById(R.id.editor_underline).performClick();
        settle();
        assertEquals("[U][B]Styled[/B] [I]words[/I][/U]", body.getText().toString());

        // The size popup: the middle size wraps the selection and leaves the cursor after the wrapped
        // text, before the closing tag; the smileys popup inserts at the cursor.
        body.setSelection(0, body.length());
        form.findViewById(R.id.editor_fontsize).performClick();
        Gallery sizes = popupGallery();
        // Item 1 of the sizes gallery yields [SIZE=3]; performItemClick takes the view, its
        // position and its id.
        sizes.performItemClick(sizes.getChildAt(1), 1, 1);
        form.findViewById(R.id.editor_motion).performClick();
        Gallery smileys = popupGallery();
        // The cursor stays before [/SIZE], so the smiley goes inside the size tag.
        smileys.performItemClick(smileys.getChildAt(0), 0, 0);
        assertEquals("[SIZE=3][U][B]Styled[/B] [I]words[/I][/U]:)[/SIZE]", body.getText().toString());
        send(form, R.string.reply_thread_success);

        String posted = lastRow(thread(home, WELCOME), "<font size=\"3\">");
        // The server renders SIZE as a font tag and keeps the other tags in the order they were
        // written.
        assertTrue(posted, posted.contains("<font size=\"3\"><U><B>Styled</B> <I>words</I></U>:)</font>"));
    }

    private static Gallery popupGallery() throws Exception {
        // Lets the popup open before the latest popup window is read; without this it may not be
        // there yet.
        settle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.gallery);
    }

    @Test
    public void composeChooserPicksWhereToPublish() throws Exception {
        // Opens the compose chooser with what logIn returns, not from a home screen.
        NavigationActivityHelper.startCompose(logIn("alice", "alice-pass"));
        Activity form = start(startedActivity(ComposePublishForm.class));
        assertEquals(form.getString(R.string.pm_compose), toolbar(form).getTitle());
        form.findViewById(R.id.option_publish_in).performClick();
        Intent pick = startedActivity(SimpleListOption.class);
        Activity where = start(pick);
        // The first entry, a forum, is chosen to begin with.
        assertTrue(((CheckBox) findRow(where, "Forum").findViewById(R.id.checkbox)).isChecked());
        tapUp(where);
        shadowOf(form).receiveResult(pick, shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
        assertTrue(text(form.findViewById(R.id.option_publish_in)).contains("Forum"));
        // With a forum chosen, the status and section options stay hidden.
        assertEquals(View.GONE, form.findViewById(R.id.option_publish_status).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.option_publish_section).getVisibility());

        // A blog, then its status: the status picker's choice is the status.
        form.findViewById(R.id.option_publish_in).performClick();
        pick = startedActivity(SimpleListOption.class);
        where = start(pick);
        tapRow(where, "Blog");
        tapUp(where);
        shadowOf(form).receiveResult(pick, shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
        // Once a blog is chosen the status option can be tapped, and it opens a picker of its own.
        form.findViewById(R.id.option_publish_status).performClick();
        Intent pickStatus = startedActivity(SimpleListOption.class);
        Activity status = start(pickStatus);
        tapRow(status, "Draft");
        tapUp(status);
        shadowOf(form).receiveResult(pickStatus, shadowOf(status).getResultCode(), shadowOf(status).getResultIntent());
        assertTrue(text(form.findViewById(R.id.option_publish_in)).contains("Blog"));
        assertTrue(text(form.findViewById(R.id.option_publish_status)).contains("Draft"));
    }

    @Test
    public void refusalsShowTheCodesTexts() throws Exception {
        // A guest is offered no new thread and no reply; the quick reply box asks to log in.
        Activity guestForum = openForum(guestHome(), "General Discussion");
        findRow(guestForum, WELCOME);
        assertFalse(toolbar(guestForum).getMenu().findItem(R.id.action_compose).isVisible());
        Activity guestThread = openThread(guestForum, WELCOME);
        findRow(guestThread, "Please read the");
        assertFalse(toolbar(guestThread).getMenu().findItem(R.id.action_reply).isVisible());
        assertEquals(guestThread.getString(R.string.comment_required_login),
                ((EditText) guestThread.findViewById(R.id.text_quick_reply)).getHint().toString());
        // The guest's screens are closed before logging in, so none of their answers reaches the
        // member's screens.
        closeScreens();

        // The form's own check: an empty message is not sent. The server's: an empty title.
        Activity home = home("bob", "brücke-42");
        Activity forum = openForum(home, "General Discussion");
        findRow(forum, WELCOME);
        tapAction(forum, R.id.action_compose);
        Activity form = form(startedActivity(ForumPublishFormActivity.class));
        ShadowDialog.reset();
        // An empty body is refused by the form itself, so the dialog is there at once; the missing
        // title needs the server, hence the wait.
        tapAction(form, R.id.action_send);
        assertTrue(latestDialogText().contains(form.getString(R.string.forum_post_content_less_than_min)));
        body(form).setText("A thread without a title.");
        ShadowDialog.reset();
        tapAction(form, R.id.action_send);
        waitUntil("nosubject", () -> latestDialogText().contains(form.getString(R.string.new_thread_subject_missing)));
        // A refusal leaves the form open, so what was typed is kept.
        assertFalse(form.isFinishing());

        // The server counts a message without its quotes: too short.
        Activity thread = openThread(forum, WELCOME);
        button(findRow(thread, "Please read the"), R.id.quote_button).performClick();
        Activity quote = form(startedActivity(ForumPublishFormActivity.class));
        // Only "Yes." counts, since the server leaves out the quote; the form's own check passes
        // because of the quoted text.
        body(quote).append("Yes.");
        ShadowDialog.reset();
        tapAction(quote, R.id.action_send);
        waitUntil("tooshort", () -> latestDialogText().contains(quote.getString(R.string.new_thread_message_too_short)));
        // Logged out before another member logs in.
        logOut(home);
        closeScreens();

        // A new member posts again too soon: the flood check.
        Activity walter = thread(home("walter", "walter-pass"), WELCOME);
        // Waits for the first reply to appear, so the second is sent after the server has stored
        // it.
        typeQuickReply(walter, "Hello, I am new here.");
        lastRow(walter, "Hello, I am new here.");
        ShadowDialog.reset();
        typeQuickReply(walter, "And a second message.");
        waitUntil("postfloodcheck", () -> latestDialogText().contains(walter.getString(R.string.pm_wait_try_again)));
        // The refused message is not in the list.
        assertNull(shownRow(walter, "And a second message."));
    }
}
