/*
 * Robolectric tests for private messages that log a member in, open Messages from the drawer and
 * work its three tabs: inbox, sent and folders. They cover reading, composing, replying,
 * forwarding, deleting, moving and reporting messages, as well as the checks that refuse bad
 * input. Screens that a tap or menu item requests are started by the test from the recorded
 * intent. Results are handed back with returnResult, because the test drives both screens itself.
 * Rows here are found only among a list's attached children, so a message must be on the page
 * currently shown. Effects are checked by refreshing the list or by logging in as the recipient.
 */
package com.ixvetec.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.activity.MessageInsideFolder;
import com.ixvetec.activity.PrivateMessageActivity;
import com.ixvetec.activity.PrivateMessageFormActivity;
import com.ixvetec.activity.PrivateMessagesFoldersList;
import com.ixvetec.activity.PrivateMessagesInboxEntriesList;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.view.PaginableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The private message jobs, as alice (and bob, admin as recipients), from the app's launcher against the stand-in
 * forum server's seeded messages (stubs/forum-server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessagesJobsTest extends JobTestSupport {

    /**
     * This helper waits until the view's text contains the given string.
     */
    private static void untilShows(View view, String text) throws Exception {
        waitUntil("\"" + text + "\"", () -> text(view).contains(text));
    }

    /** Logs in and opens Messages from the home screen's drawer; answers the home screen. */
    private static Activity messages(String user, String password) throws Exception {
        Activity home = home(user, password);
        pass(300);
        openDrawerEntry(home, R.id.nav_message);
        return home;
    }

    /** Logs out from the drawer, leaves the app, and opens Messages as another member. */
    private static Activity messagesAs(Activity home, String user, String password) throws Exception {
        logOut(home);
        closeScreens();
        return messages(user, password);
    }

    /** The list of the Messages screen's tab (0 inbox, 1 sent, 2 folders), once shown. */
    private static ListView tab(Activity screen, int index) throws Exception {
        // The pager is switched to the tab, and then the tab fragment's view is awaited so that
        // its inner list exists before it is returned.
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        waitUntil("tab " + index, () -> ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView()
                .<PaginableListView>findViewById(R.id.list_paginble).getListView();
    }

    /** The shown row of the list with this text. */
    private static View row(ListView list, String title) throws Exception {
        // Only attached children are searched, so a row on another page is never found, even after
        // it has been awaited.
        untilShows(list, title);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    private static void clickRow(ListView list, String title) throws Exception {
        View row = row(list, title);
        // Folder rows react to the list's item click, so the row's real position and id are passed
        // on.
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        settle();
    }

    /** Opens the message of that inbox row (the row's own tap) and answers its screen, loaded. */
    private static Activity read(ListView list, String title) throws Exception {
        // Inbox rows open a message through their own click. The screen is returned once the
        // message's title shows.
        row(list, title).performClick();
        Activity pm = start(startedActivity(PrivateMessageActivity.class));
        untilShows(pm.getWindow().getDecorView(), title);
        return pm;
    }

    private static void menu(Activity screen, int itemId) throws Exception {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Unlike the notifications helper, this does not wait for the item to become visible;
        // callers such as send wait for it themselves.
        pass(100);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Sends the form: Send from its toolbar (shown once the friends list came), the toast, then it closes. */
    private static void send(Activity form) throws Exception {
        Toolbar toolbar = form.findViewById(R.id.toolbar);
        waitUntil("Send", () -> toolbar.getMenu().findItem(R.id.action_send).isVisible());
        // Clearing old toasts means only this send's toast satisfies the wait.
        ShadowToast.reset();
        menu(form, R.id.action_send);
        waitUntil("the sent toast", () -> form.getString(R.string.privatemessages_message_sent).equals(ShadowToast.getTextOfLatestToast()));
        // A successful send closes the form, and the test waits for that.
        waitUntil("the form to close", form::isFinishing);
    }

    /** Hands the result of a screen started for result back to the screen that started it, as the system does. */
    private static void returnResult(Activity from, Activity to, Intent started) throws Exception {
        // The result code and intent that the finishing screen set are delivered to the screen
        // that started it, matched by the intent it recorded.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** The toolbar's back arrow. */
    private static void upArrow(Activity screen) throws Exception {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The up arrow is the toolbar's ImageButton child, and every such child gets clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle();
    }

    /** The list's next-page button. */
    private static void nextPage(ListView list) throws Exception {
        View view = list;
        // The loop climbs from the inner ListView to the PaginableListView that wraps it and holds
        // the page buttons.
        while (!(view instanceof PaginableListView)) {
            view = (View) view.getParent();
        }
        view.findViewById(R.id.right_nav_rl).performClick();
        settle();
    }

    private static int background(View row) {
        // Message rows mark the unread state by their background colour.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @After
    public void leaveTheApp() {
        closeScreens();
    }

    @Test
    public void listsInboxSentAndFoldersWithPages() throws Exception {
        Activity home = messages("alice", "alice-pass");
        ListView inbox = tab(home, 0);
        // The inbox's first page holds "Unread news"; "Welcome aboard" shows only on the next
        // page.
        assertTrue(text(row(inbox, "Unread news")).contains("From: admin"));
        assertFalse(text(inbox).contains("Welcome aboard"));
        nextPage(inbox);
        untilShows(inbox, "Welcome aboard");
        // Moving to the next page replaces the rows shown before.
        assertFalse(text(inbox).contains("Unread news"));

        assertTrue(text(row(tab(home, 1), "Book recommendation")).contains("To: bob"));
        ListView folders = tab(home, 2);
        untilShows(folders, "Saved");
        untilShows(folders, "Projects");

        // Turned, the screen is built again, on the folders.
        Activity turned = recreate(home);
        // The recreated screen is given time to rebuild its pager before its text is checked.
        pass(600);
        untilShows(turned.findViewById(R.id.viewpager), "Projects");
    }

    @Test
    public void opensAFolderAlsoFromTheOtherListScreens() throws Exception {
        Activity home = messages("alice", "alice-pass");
        clickRow(tab(home, 2), "Saved");
        Activity folder = start(startedActivity(MessageInsideFolder.class));
        untilShows(folder.findViewById(R.id.list_paginble), "Recipe for the cake");
        untilShows(folder.findViewById(R.id.list_paginble), "Your account details");
        assertTrue(text(folder.findViewById(R.id.toolbar)).contains("Saved"));

        Activity folders = start(new Intent(app(), PrivateMessagesFoldersList.class));
        // On this screen, picking a folder fills the same list with that folder's messages.
        clickRow(folders.findViewById(android.R.id.list), "Saved");
        untilShows(folders.findViewById(android.R.id.list), "Recipe for the cake");

        Activity entries = start(new Intent(app(), PrivateMessagesInboxEntriesList.class)
                .setAction(PrivateMessagesInboxEntriesList.LIST_PM_SENT_ACTION));
        untilShows(entries.findViewById(android.R.id.list), "Book recommendation");
    }

    @Test
    public void readsAMessageWhichIsThenRead() throws Exception {
        Activity home = messages("alice", "alice-pass");
        ListView inbox = tab(home, 0);
        int unread = app().getResources().getColor(R.color.unread);
        assertEquals(unread, background(row(inbox, "Unread news")));

        row(inbox, "Unread news").performClick();
        Intent started = startedActivity(PrivateMessageActivity.class);
        // A copy is started, so the recorded intent can still be matched when the result is handed
        // back.
        Activity pm = start(new Intent(started));
        View screen = pm.getWindow().getDecorView();
        untilShows(screen, "There is news you have not read yet.");
        assertEquals("admin", ((android.widget.TextView) pm.findViewById(R.id.pm_username_text)).getText().toString());
        assertEquals("Unread news", ((android.widget.TextView) pm.findViewById(R.id.post_title_text)).getText().toString());

        upArrow(pm);
        returnResult(pm, home, started);
        // Handing back the result refreshes the inbox, and the row loses the unread colour.
        waitUntil("the inbox to show it read", () -> background(row(inbox, "Unread news")) != unread);
    }

    @Test
    public void composesAMessageToAFriend() throws Exception {
        Activity home = messages("bob", "brücke-42");
        ListView sent = tab(home, 1);
        shadowOf(home).clickMenuItem(R.id.action_new_message);
        Intent started = startedActivity(PrivateMessageFormActivity.class);
        Activity form = start(new Intent(started));
        AutoCompleteTextView to = form.findViewById(R.id.pm_recipients);
        // The recipient field gets its adapter of friends only after they have loaded.
        waitUntil("the friends list", () -> to.getAdapter() != null);
        to.requestFocus();
        // The prefix "ad" matches exactly one friend, and picking that suggestion fills in
        // "admin".
        to.setText("ad");
        pass(200);
        to.showDropDown(); // the suggestions (shown by itself in a focused window)
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertEquals(1, suggestions.getCount());
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals("admin", to.getText().toString());
        type(form, R.id.pm_subject, "Coffee next week");
        type(form, R.id.pm_body, "Shall we have coffee next week?");
        send(form);

        // The result from the form refreshes the sent tab, so the new message is listed there.
        returnResult(form, home, started);
        assertTrue(text(row(sent, "Coffee next week")).contains("To: admin"));

        // The recipient sees the same message in their inbox, shown as from the sender.
        assertTrue(text(row(tab(messagesAs(home, "admin", "admin-pass"), 0), "Coffee next week")).contains("From: bob"));
    }

    @Test
    public void repliesToAndForwardsAMessage() throws Exception {
        Activity home = messages("bob", "brücke-42");
        Activity pm = read(tab(home, 0), "Team dinner");
        menu(pm, R.id.action_reply);
        Activity reply = start(startedActivity(PrivateMessageFormActivity.class));
        // A reply is addressed to the sender followed by "; ", and its subject is prefixed "RE: ".
        assertEquals("admin; ", ((EditText) reply.findViewById(R.id.pm_recipients)).getText().toString());
        assertEquals("RE: Team dinner", ((EditText) reply.findViewById(R.id.pm_subject)).getText().toString());
        type(reply, R.id.pm_body, "I will be there.");
        send(reply);

        // The message screen stays open after the reply form closes, so it can forward as well.
        menu(pm, R.id.action_forward);
        Activity forward = start(startedActivity(PrivateMessageFormActivity.class));
        // A forward leaves the recipients empty, prefixes "FW: " and quotes the original body with
        // the sender's name.
        assertEquals("", ((EditText) forward.findViewById(R.id.pm_recipients)).getText().toString());
        assertEquals("FW: Team dinner", ((EditText) forward.findViewById(R.id.pm_subject)).getText().toString());
        assertEquals("[QUOTE=admin]The team dinner is on the 20th.[/QUOTE]",
                ((EditText) forward.findViewById(R.id.pm_body)).getText().toString());
        type(forward, R.id.pm_recipients, "admin");
        send(forward);

        ListView adminsInbox = tab(messagesAs(home, "admin", "admin-pass"), 0);
        untilShows(adminsInbox, "FW: Team dinner");
        // Both messages reach the recipient, and the reply carries the typed body.
        assertTrue(text(read(adminsInbox, "RE: Team dinner").getWindow().getDecorView()).contains("I will be there."));
    }

    @Test
    public void deletesAMessage() throws Exception {
        Activity home = messages("alice", "alice-pass");
        ListView inbox = tab(home, 0);
        Activity pm = read(inbox, "Old draft, please delete");
        menu(pm, R.id.action_delete);
        // Delete asks first, and the positive button confirms.
        assertTrue(latestDialogText().contains(pm.getString(R.string.pm_delete_prompt)));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the deleted toast", () -> pm.getString(R.string.privatemessages_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the message to close", pm::isFinishing);

        ((PullToRefreshListView) inbox).onRefresh(); // pulled down
        // Requiring a remaining message as well keeps an empty or still-loading list from passing.
        waitUntil("the inbox without it", () -> !text(inbox).contains("Old draft, please delete")
                && text(inbox).contains("Server maintenance"));
    }

    @Test
    public void movesAMessageToAFolder() throws Exception {
        Activity pm = read(tab(messages("alice", "alice-pass"), 0), "Project kickoff");
        menu(pm, R.id.action_move);
        waitUntil("the folder menu", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The move dialog lists the member's two folders.
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, choices.getAdapter().getItemId(1)); // Projects
        waitUntil("the moved toast", () -> pm.getString(R.string.privatemessages_move_success).equals(ShadowToast.getTextOfLatestToast()));

        // Time is let pass after the moved toast before the tab screen that the message screen
        // requested is looked up.
        pass(2600);
        Activity tabs = start(startedActivity(PrivateMessagesTab.class));
        untilShows(tab(tabs, 0), "Unread news");
        // The moved message has left the inbox and is listed in the Projects folder.
        assertFalse(text(tab(tabs, 0)).contains("Project kickoff"));
        clickRow(tab(tabs, 2), "Projects");
        Activity folder = start(startedActivity(MessageInsideFolder.class));
        untilShows(folder.findViewById(R.id.list_paginble), "Project kickoff");
        untilShows(folder.findViewById(R.id.list_paginble), "Project plan");
    }

    @Test
    public void reportsAMessage() throws Exception {
        Activity pm = read(tab(messages("alice", "alice-pass"), 0), "Server maintenance");
        menu(pm, R.id.action_report);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("This looks like spam.");
        // The report is sent with the reason typed into the dialog, and a literal "Report success"
        // toast confirms it.
        dialog.findViewById(R.id.btn_accept).performClick();
        waitUntil("the thanks", () -> "Report success".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusesWhatTheCodeChecks() throws Exception {
        // A guest's drawer has no Messages.
        Activity guest = guestHome();
        assertFalse(((android.support.design.widget.NavigationView) guest.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_message).isVisible());

        closeScreens();
        // An empty subject is refused on the screen and nothing is sent; an unknown recipient by the server.
        shadowOf(messages("alice", "alice-pass")).clickMenuItem(R.id.action_new_message);
        Activity form = start(startedActivity(PrivateMessageFormActivity.class));
        Toolbar toolbar = form.findViewById(R.id.toolbar);
        waitUntil("Send", () -> toolbar.getMenu().findItem(R.id.action_send).isVisible());
        type(form, R.id.pm_recipients, "nobody-here");
        type(form, R.id.pm_body, "Hello?");
        ShadowToast.reset();
        menu(form, R.id.action_send);
        // An empty subject is refused on the form itself, before anything reaches the server.
        assertTrue(latestDialogText().contains(form.getString(R.string.pm_enter_subject_text)));
        pass(500);
        // No toast and an open form show that nothing was sent.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(form.isFinishing());

        ShadowDialog.getLatestDialog().dismiss();
        type(form, R.id.pm_subject, "Anyone there?");
        menu(form, R.id.action_send);
        // With a subject given, the request goes out and the unknown recipient is refused by the
        // server. The form stays open.
        waitUntil("the not-found message", () -> latestDialogText().contains(form.getString(R.string.pm_recipients_not_found)));
        assertFalse(form.isFinishing());
    }
}
