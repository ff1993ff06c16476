/*
 * Robolectric tests that drive the app's blog features the way a user would: they log in (or
 * browse as a guest), open the Blogs drawer entry, pick tabs, tap rows, fill forms and check what
 * the screens then show. Screens the app starts are not launched by Robolectric; each test reads
 * the intent a tap recorded and builds or starts that activity itself, then hands results back by
 * hand where the app waits for one. Because server answers arrive on other threads, the helpers
 * poll a condition while sleeping in real time and advancing the main looper's clock. Controllers
 * made with build are kept in one static list that the @After method tears down, so screens from
 * one test cannot receive answers during the next.
 */
package com.ixvetec.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvetec.R;
import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.BlogCategoriesList;
import com.ixvetec.activity.BlogCommentList;
import com.ixvetec.activity.BlogEditEntryFormActivity;
import com.ixvetec.activity.BlogEntriesList;
import com.ixvetec.activity.BlogPublishFormActivity;
import com.ixvetec.activity.CommentPublishFormActivity;
import com.ixvetec.activity.SimpleListOption;
import com.ixvetec.activity.SimpleSingleListActivity;
import com.ixvetec.custom.view.QuickReplyBox;
import com.ixvetec.fragment.blog.BlogFragment;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.ThreadPrefixOptionGroupOption;
import com.ixvetec.util.NavigationActivityHelper;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The blog jobs, from the app's launcher, against the stand-in forum server. */
@RunWith(RobolectricTestRunner.class)
public class BlogsJobsTest extends JobTestSupport {

    /**
     * Positions of the Blogs screen's tabs, in the order the TabLayout and the pager hold them;
     * tab() selects and reads pages by these indexes.
     */
    private static final int RECENT = 0, POPULAR = 1, CATEGORIES = 2, MY_BLOG = 3;

    /** Screens this class builds itself, to pause and resume them. */
    private static final List<ActivityController<? extends Activity>> built = new ArrayList<>();

    /** The screens a test opened go, so that answers they still wait for reach no screen of the next test. */
    @After
    public void leaveTheScreens() throws Exception {
        // The inherited screens are closed first, then the controllers built here are paused,
        // stopped and destroyed, last built first.
        closeScreens();
        // Walking backwards destroys a screen opened from another before the one that opened it.
        for (int i = built.size() - 1; i >= 0; i--) {
            built.get(i).pause().stop().destroy();
        }
        // The list is static and outlives the test instance, so without clearing it the next test
        // would try to destroy these controllers again.
        built.clear();
        // Lets work posted during the teardown run before the next test starts.
        settle();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so the returned screen
     * is fully laid out; recording the controller lets the test pause and resume it and lets
     * leaveTheScreens destroy it.
     */
    private static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        built.add(screen);
        return screen;
    }

    // ---- how a user gets around

    /** Waits while the app's clock moves on, for its delayed work (tab set-up, list loads) and the server. */
    private static void until(String what, Callable<Boolean> condition) throws Exception {
        // The 20-second limit is wall-clock time, since the server answers on real threads; the
        // looper's clock is a separate, simulated one.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each round gives other threads 20 ms of real time, then moves the main looper 100 ms
            // ahead so posted and delayed tasks run; ten failed checks cost about 200 ms of real
            // time and one simulated second.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * A fixed pause with no condition: eight rounds of 30 ms sleep and 100 ms of looper time,
     * about 240 ms real and 800 ms simulated, for work that gives no sign when it is done.
     */
    private static void later() throws Exception {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Logs in (a guest when user is null) and opens the Blogs entry of the home drawer. */
    private static Activity blogs(String user, String password) throws Exception {
        // A null user picks the guest login; the password is then ignored.
        Activity home = user == null ? guestHome() : home(user, password);
        later(); // home opens its first entry a moment after it starts
        openDrawerEntry(home, R.id.nav_blog);
        // Both parts are needed: the BlogFragment can be in place before its pager has an adapter.
        until("the blog tabs", () -> pager(home) != null && pager(home).getAdapter() != null);
        return home;
    }

    /**
     * Answers null while the main container holds any other fragment, which keeps until() polling
     * instead of failing.
     */
    private static ViewPager pager(Activity home) {
        Fragment shown = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_view_fm);
        return shown instanceof BlogFragment ? ((BlogFragment) shown).viewPager : null;
    }

    /** Selects a tab of the Blogs screen; answers its list once it shows rows. */
    private static ListView tab(Activity home, int position) throws Exception {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(position).select();
        // The pager is fetched once; the condition below reads the page's view through the adapter
        // on every poll because the view appears only after the page is created.
        ViewPager pager = pager(home);
        // Only the word "Loading..." is removed, so a page whose list shows nothing but its
        // loading header still counts as empty and the wait goes on.
        until("tab " + position, () -> {
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
            // Rows on the screen, not just its loading header.
            return page != null && !text(page.findViewById(android.R.id.list)).replace("Loading...", "").trim().isEmpty();
        });
        // The page is looked up again now that its view exists, since nothing kept the view found
        // inside the condition.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(android.R.id.list);
    }

    /** The texts of a list's rows, one per row, as the list draws them. */
    private static List<String> rows(ListView list) {
        // Each row is drawn with a null convertView, so a new row view is built for every index
        // rather than reused.
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet yields an empty list rather than failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            String text = text(adapter.getView(i, null, list)).trim();
            // Blank rows, page separators ("Page ...") and loading rows are dropped, so only
            // entries or comments remain.
            if (!text.isEmpty() && !text.startsWith("Page ") && !text.startsWith("Loading")) {
                rows.add(text);
            }
        }
        return rows;
    }

    /** All rows of a paged list: scrolling down draws the loading row of each next page, which loads it. */
    private static List<String> allRows(ListView list) throws Exception {
        // Repeats until one round leaves the adapter's count unchanged: for example 6 items (five
        // entries and a loading row) may grow to 11 after the next page loads, then a round that
        // stays at 11 ends the loop.
        int count;
        do {
            count = list.getAdapter().getCount();
            // Called for its side effect: drawing every row, the last loading row included, is
            // what asks for the next page.
            rows(list);
            later();
        } while (count != list.getAdapter().getCount());
        return rows(list);
    }

    /**
     * Builds row views in adapter order and returns the first whose text contains the given text;
     * with no match, the error lists all rows to show what was there.
     */
    private static View row(ListView list, String containing) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text(row).contains(containing)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + containing + " in " + rows(list));
    }

    private static void tapRow(ListView list, String containing) {
        row(list, containing).performClick();
    }

    /**
     * Reads the number on a row's first line, which in the popular tab is the comment count;
     * "12\nSpring ..." gives 12, and a first line that is not a number throws
     * NumberFormatException.
     */
    private static int count(String row) {
        return Integer.parseInt(row.split("\n")[0]);
    }

    /**
     * Answers the index of the first row containing the text, or -1 when none does.
     */
    private static int indexOf(List<String> rows, String containing) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(containing)) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the entry of the row, as a tap on it does. */
    private static ActivityController<BlogActivity> openEntry(ListView list, String title) throws Exception {
        // Loading every page first lets the tapped row be found even when it is not on the first
        // page.
        allRows(list);
        tapRow(list, title);
        // The tap only records the started intent; the entry screen is then built here from it.
        return openEntry(startedActivity(BlogActivity.class));
    }

    private static ActivityController<BlogActivity> openEntry(Intent intent) throws Exception {
        // The screen is built through build() so leaveTheScreens destroys it after the test.
        ActivityController<BlogActivity> entry = build(BlogActivity.class, intent);
        // Climbs from the reply field through its parents to the enclosing QuickReplyBox, whose
        // visibility is what the wait below watches.
        View box = entry.get().findViewById(R.id.text_quick_reply);
        while (!(box instanceof QuickReplyBox)) {
            box = (View) box.getParent();
        }
        View quickReply = box;
        // The quick-reply box becoming visible is the sign this screen has loaded its comments.
        until("the entry's comments", () -> quickReply.getVisibility() == View.VISIBLE);
        return entry;
    }

    private static ListView comments(Activity entry) {
        // The comment list is the ListView inside the paginated list's layout, as on the other
        // list screens here.
        return entry.findViewById(R.id.list_paginble).findViewById(android.R.id.list);
    }

    /** Taps a toolbar action once the screen shows it. */
    private static void action(Activity screen, int id) throws Exception {
        // The resource's entry name only labels the timeout message.
        until("the action " + screen.getResources().getResourceEntryName(id), () -> {
            View item = screen.findViewById(id);
            // isShown() is true only when the view and all its ancestors are visible, so a view
            // that exists but is hidden keeps the wait going.
            return item != null && item.isShown();
        });
        screen.findViewById(id).performClick();
    }

    /** The toolbar's Up arrow. */
    private static void up(Activity screen) {
        // Takes the toolbar's first ImageButton child as the Up arrow and fails when the toolbar
        // has none.
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        fail("no Up arrow");
    }

    /** Hands the result of a screen that the app started for a result back to the screen that started it. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        // The screen must already be finishing; its result code and intent are then delivered to
        // the starting screen as the answer to that same intent.
        ShadowActivity shadow = shadowOf(from);
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Plays the keyboard's Done action on the field, which the forms below treat as a send.
     */
    private static void done(Activity screen, int id) {
        ((EditText) screen.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * String.valueOf turns a null title into the text "null" rather than throwing.
     */
    private static String title(Activity screen) {
        return String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
    }

    // ---- the jobs

    @Test
    public void listsRecentPopularAndOwnEntriesInTheBlogTabs() throws Exception {
        // Logged in as a member with her own entries, among them an unpublished draft.
        Activity home = blogs("alice", "alice-pass");

        // Reads every page of the Recent tab before checking order.
        List<String> recent = allRows(tab(home, RECENT));
        // Newest first, by several members, over two pages; drafts are only in their author's own blog.
        assertTrue(recent.toString(), indexOf(recent, "Weekend in the hills") >= 0);
        // Each pair compares positions, so these four titles must appear in exactly this order.
        assertTrue(indexOf(recent, "Weekend in the hills") < indexOf(recent, "Blog rules"));
        assertTrue(indexOf(recent, "Blog rules") < indexOf(recent, "A long ride to the coast"));
        assertTrue(indexOf(recent, "A long ride to the coast") < indexOf(recent, "Garden plans"));
        assertTrue(recent.get(indexOf(recent, "A long ride")).contains("By bob, published on"));
        assertTrue(recent.get(indexOf(recent, "Welcome to the blogs")).contains("By admin"));
        // The draft is absent from Recent even for its author.
        assertEquals(-1, indexOf(recent, "Ideas for next month"));

        List<String> popular = allRows(tab(home, POPULAR));
        // Most commented first: the comment count leads each row.
        assertTrue(popular.toString(), popular.get(0).contains("Spring in the garden"));
        // Comment counts must not rise from one row to the next; equal neighbours pass.
        for (int i = 1; i < popular.size(); i++) {
            assertTrue(count(popular.get(i - 1)) >= count(popular.get(i)));
        }

        // The own-blog tab lists the member's draft as not published and none of the other
        // authors' entries.
        List<String> mine = allRows(tab(home, MY_BLOG));
        assertTrue(mine.toString(), mine.get(indexOf(mine, "Ideas for next month")).contains("By alice, not published"));
        assertTrue(indexOf(mine, "Lentil soup for cold days") >= 0);
        assertEquals(-1, indexOf(mine, "By bob"));
        assertEquals(-1, indexOf(mine, "By admin"));
    }

    @Test
    public void categoriesTabOpensOneCategorysEntries() throws Exception {
        // The Categories tab lists its rows without paging, so rows() reads it directly.
        Activity home = blogs("alice", "alice-pass");
        ListView categories = tab(home, CATEGORIES);
        // The site's categories and alice's own, not bob's.
        assertEquals(Arrays.asList("Travel", "Cooking", "Alice's garden"), rows(categories));

        // The tap records the start of the category's list screen, which start() then opens.
        tapRow(categories, "Travel");
        Activity travel = start(startedActivity(BlogCategoriesList.class));
        assertEquals("Travel", title(travel));
        ListView list = travel.findViewById(R.id.list_paginble).findViewById(android.R.id.list);
        // Waits for exactly two rows: Travel has two entries in this data.
        until("Travel's entries", () -> rows(list).size() == 2);
        assertTrue(rows(list).get(0).contains("Weekend in the hills"));
        assertTrue(rows(list).get(1).contains("A long ride to the coast"));
    }

    @Test
    public void entryListsFilteredByMemberUsernameTagAndCategory() throws Exception {
        // No Blogs tab is needed here; NavigationActivityHelper starts each filtered list screen,
        // and assertEntries checks its titles and a row text that must be absent.
        Activity home = home("alice", "alice-pass");
        // Filters by member id; the list should hold that member's entries and none by the
        // logged-in member.
        NavigationActivityHelper.startBlogListByUserId(home, "3");
        // The first text after the intent is the one that must be absent; the rest are titles that
        // must appear.
        Activity bobs = assertEntries(startedActivity(BlogEntriesList.class), "By alice", "Fixing a flat tyre", "A long ride to the coast");
        // A member's blog has the member's name and blog title above the entries.
        assertEquals("bob", ((TextView) bobs.findViewById(R.id.username_text)).getText().toString());
        assertEquals("bob's blog", ((TextView) bobs.findViewById(R.id.my_blog_title_text)).getText().toString());
        NavigationActivityHelper.startBlogListByUsername(home, "admin");
        assertEntries(startedActivity(BlogEntriesList.class), "By bob", "Blog rules", "Welcome to the blogs");
        NavigationActivityHelper.startBlogListByTags(home, "garden");
        assertEntries(startedActivity(BlogEntriesList.class), "Weekend in the hills", "Spring in the garden", "Garden plans");
        NavigationActivityHelper.startBlogListByCategoryId(home, "2");
        assertEntries(startedActivity(BlogEntriesList.class), "Weekend in the hills", "Lentil soup for cold days");
    }

    /** The screen, which lists the entries with the titles and none with the text absent. */
    private static Activity assertEntries(Intent intent, String absent, String... titles) throws Exception {
        // Waits for the first rows before paging, so allRows starts from a loaded first page.
        Activity screen = start(intent);
        ListView list = screen.findViewById(R.id.list_paginble).findViewById(android.R.id.list);
        until("the entries", () -> !rows(list).isEmpty());
        List<String> rows = allRows(list);
        for (String title : titles) {
            assertTrue(rows.toString(), indexOf(rows, title) >= 0);
        }
        // The message shows all rows when the absent text turns up.
        assertEquals(rows.toString(), -1, indexOf(rows, absent));
        return screen;
    }

    @Test
    public void readsAnEntryWithItsAttachmentAndCommentsAndRefreshes() throws Exception {
        // Logged in as a member who is not the entry's author, so the edit button must stay
        // hidden.
        Activity home = blogs("bob", "brücke-42");
        BlogActivity entry = openEntry(tab(home, POPULAR), "Spring in the garden").get();

        assertEquals("Spring in the garden", ((TextView) entry.findViewById(R.id.blog_title_text)).getText().toString());
        assertEquals("By alice", ((TextView) entry.findViewById(R.id.username_text)).getText().toString());
        assertEquals("The tulips are out at last. Photos below.",
                ((TextView) entry.findViewById(R.id.post_data_text)).getText().toString());
        // The attachment grid is visible and holds one picture.
        RecyclerView attachments = entry.findViewById(R.id.attachments_gridview);
        assertTrue(attachments.isShown());
        assertEquals(1, attachments.getAdapter().getItemCount());
        // Both pages of comments, oldest first; bob may not edit alice's entry.
        List<String> comments = allRows(comments(entry));
        assertTrue(comments.toString(), comments.get(0).contains("Lovely colours!"));
        assertTrue(comments.get(indexOf(comments, "Will do, thanks.")).startsWith("bob"));
        assertFalse(entry.findViewById(R.id.button_edit).isShown());

        // A comment made since (here from a second screen on the same entry) shows after a pull to refresh.
        BlogActivity second = openEntry(new Intent(entry.getIntent())).get();
        type(second, R.id.text_quick_reply, "Pulled in by a refresh.");
        // Sends the quick reply; the wait below reads the second screen's comments until the reply
        // is listed.
        second.findViewById(R.id.image_send).performClick();
        until("the second screen's comment", () -> indexOf(allRows(comments(second)), "Pulled in by a refresh.") >= 0);

        // The pull-down is what makes the first screen fetch its comments again.
        pullDown(comments(entry));
        until("the refreshed comments", () -> indexOf(allRows(comments(entry)), "Pulled in by a refresh.") >= 0);
    }

    @Test
    public void blogCommentListScreenListsAndTakesAComment() throws Exception {
        // No Blogs tab is opened; the comment list is started through NavigationActivityHelper.
        Activity home = home("bob", "brücke-42");
        // As a search result starts it: a response that holds the entry's id only.
        Blog blog = new Blog();
        blog.setBlogid("2");
        BlogBlogResponse found = new BlogBlogResponse();
        found.setBlog(blog);
        NavigationActivityHelper.startBlogCommentsList(home, found);
        // Built here rather than started so the test can pause and resume it later.
        ActivityController<BlogCommentList> list = build(BlogCommentList.class, startedActivity(BlogCommentList.class));
        ListView rows = list.get().findViewById(R.id.list_paginble).findViewById(android.R.id.list);
        // At least two rows, since the first two are checked and more may follow.
        until("the comments", () -> rows(rows).size() >= 2);
        assertTrue(rows(rows).get(0).contains("How long did it take you?"));
        assertTrue(rows(rows).get(1).contains("About five hours with stops."));

        // The top bar's button opens the comment form.
        list.get().findViewById(R.id.topbar_button).performClick();
        Activity form = start(startedActivity(CommentPublishFormActivity.class));
        type(form, R.id.publish_body, "From the comment list.");
        // Done on the body submits the form, which then finishes on success.
        done(form, R.id.publish_body);
        until("the form to close", form::isFinishing);
        // Nothing hands the form's result back here; pausing and resuming the list is what makes
        // it reload.
        list.pause().resume();
        until("the new comment", () -> indexOf(rows(rows), "From the comment list.") >= 0);
    }

    @Test
    public void commentsOnAnEntryByQuickReplyAndByTheFullForm() throws Exception {
        // Reads the entry's comments both ways: by quick reply and through the full reply form.
        Activity home = blogs("bob", "brücke-42");
        ActivityController<BlogActivity> entry = openEntry(tab(home, RECENT), "Lentil soup for cold days");

        // The quick reply is typed straight into the entry screen and sent with its send image.
        type(entry.get(), R.id.text_quick_reply, "Quick: more cumin.");
        entry.get().findViewById(R.id.image_send).performClick();
        until("the quick reply", () -> indexOf(allRows(comments(entry.get())), "Quick: more cumin.") >= 0);

        // The reply action starts the full form for a result; started is kept so the result can be
        // returned against it.
        action(entry.get(), R.id.action_reply);
        Intent started = startedActivity(BlogPublishFormActivity.class);
        Activity form = start(started);
        // The form comes with the entry's title filled in.
        assertEquals("Lentil soup for cold days", ((EditText) form.findViewById(R.id.publish_title)).getText().toString());
        type(form, R.id.publish_body, "Full form: and a lemon.");
        action(form, R.id.action_send);
        until("the form to close", form::isFinishing);
        // Hands the form's result to the entry screen, which then reloads its comments.
        returnResult(form, entry.get(), started);
        until("the full form's comment", () -> indexOf(allRows(comments(entry.get())), "Full form: and a lemon.") >= 0);

        // Read again, the entry lists both, by bob, in the order they were made.
        List<String> again = allRows(comments(openEntry(new Intent(entry.get().getIntent())).get()));
        assertTrue(again.get(indexOf(again, "Quick: more cumin.")).startsWith("bob"));
        // The quick reply was made first, so it must come before the full form's comment.
        assertTrue(indexOf(again, "Quick: more cumin.") < indexOf(again, "Full form: and a lemon."));
    }

    @Test
    public void anEmptyQuickReplyIsRefusedOnTheScreen() throws Exception {
        Activity home = blogs("bob", "brücke-42");
        BlogActivity entry = openEntry(tab(home, RECENT), "Lentil soup for cold days").get();
        // Done with an empty box must be refused on the screen with the too-short text.
        done(entry, R.id.text_quick_reply);
        assertTrue(latestDialogText().contains(entry.getString(R.string.comment_too_short)));
        // Nothing was sent: the box never went into its sending state.
        assertFalse(entry.findViewById(R.id.progressbar).isShown());
    }

    @Test
    public void reportsAComment() throws Exception {
        // A member reports another member's comment.
        Activity home = blogs("bob", "brücke-42");
        BlogActivity entry = openEntry(tab(home, RECENT), "A long ride to the coast").get();
        // The row view comes from the adapter with no parent list, but its flag button's click
        // listener still runs.
        row(comments(entry), "How long did it take you?").findViewById(R.id.flag_button).performClick();
        // The flag button opens a dialog asking for a reason, which is the latest dialog now.
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.et_content)).setText("Off topic.");
        reason.findViewById(R.id.btn_accept).performClick();
        // Sending the reason ends in a dialog with the reported text once the server answers.
        until("the thanks", () -> latestDialogText().contains(entry.getString(R.string.sub_comment_reported)));
    }

    @Test
    public void publishesANewEntryWithACategoryAndAnAttachment() throws Exception {
        // The new-entry action is only on the member's toolbar.
        Activity home = blogs("alice", "alice-pass");
        action(home, R.id.action_new_blog);
        BlogPublishFormActivity form = (BlogPublishFormActivity) start(startedActivity(BlogPublishFormActivity.class));
        // The title field stays disabled until the form has its limits, so typing must wait for
        // it.
        until("the form's limits", () -> form.findViewById(R.id.publish_title).isEnabled());
        type(form, R.id.publish_title, "Seed swap on Saturday");
        type(form, R.id.publish_body, "Bring your spare seeds to the hall.");

        // The category picker.
        form.findViewById(R.id.option_publish_category).performClick();
        // The category field opens a single-choice list for a result; pick is kept to return the
        // result against it.
        Intent pick = startedActivity(SimpleListOption.class);
        Activity picker = start(pick);
        ListView categories = picker.findViewById(android.R.id.list);
        // The picker offers the same categories as the Categories tab.
        assertEquals(Arrays.asList("Travel", "Cooking", "Alice's garden"), rows(categories));
        tapRow(categories, "Alice's garden");
        // Up closes the picker, which then finishes with the picked category as its result.
        up(picker);
        returnResult(picker, form, pick);
        assertTrue(text(form.findViewById(R.id.option_publish_category)).contains("Alice's garden"));
        ((CheckBox) form.findViewById(R.id.checkboxEnableComment)).setChecked(false);

        // A picture from the gallery, through the permission and cropper stand-ins.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // With both permissions granted, the attach action opens a choice dialog instead of asking
        // for them.
        action(form, R.id.action_attach);
        Dialog choice = ShadowDialog.getLatestDialog();
        // The decline button of the choice dialog is the gallery choice, as the ACTION_GET_CONTENT
        // check below shows.
        choice.findViewById(R.id.btn_decline).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A picture file is put in the app's cache dir for the gallery result to point at.
        File picture = new File(app().getCacheDir(), "seeds.png");
        Files.copy(Paths.get("stubs/forum-server/placeholder.png"), picture.toPath());
        // The gallery's answer is a file Uri, which the form passes to the cropper.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = startedActivity(CropImageActivity.class);
        // The cropper is set up directly from its intent and its result returned to the form,
        // which adds a .png attachment.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        returnResult(cropper, form, crop);
        assertTrue(text(form.findViewById(R.id.publish_attachments)).contains(".png"));

        // Sending ends in a success dialog; its decline button opens the new entry.
        action(form, R.id.action_send);
        until("the success dialog", () -> latestDialogText().contains(form.getString(R.string.blog_publish_success_dialog)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_decline).performClick();
        BlogActivity entry = openEntry(startedActivity(BlogActivity.class)).get();
        assertEquals("Seed swap on Saturday", ((TextView) entry.findViewById(R.id.blog_title_text)).getText().toString());
        assertEquals(1, ((RecyclerView) entry.findViewById(R.id.attachments_gridview)).getAdapter().getItemCount());
        // With comments switched off, the quick-reply hint shows the comments-closed text.
        assertEquals(entry.getString(R.string.blogs_post_options_comments_no),
                ((EditText) entry.findViewById(R.id.text_quick_reply)).getHint().toString());

        // A new home screen reads the lists fresh: the new entry leads Recent and is in the
        // member's own blog.
        Activity again = blogs("alice", "alice-pass");
        assertTrue(allRows(tab(again, RECENT)).get(0).contains("Seed swap on Saturday"));
        assertTrue(indexOf(allRows(tab(again, MY_BLOG)), "Seed swap on Saturday") >= 0);
    }

    @Test
    public void editsOwnEntryFromItsScreenAndWithTheEditForm() throws Exception {
        Activity home = blogs("alice", "alice-pass");
        // The edit button shows on the author's own entry.
        ActivityController<BlogActivity> entry = openEntry(tab(home, MY_BLOG), "Garden plans");
        entry.get().findViewById(R.id.button_edit).performClick();
        Intent started = startedActivity(BlogPublishFormActivity.class);
        Activity form = start(started);
        // The body field turns enabled once the form has loaded, holding the entry's current text.
        until("the form's limits", () -> form.findViewById(R.id.publish_body).isEnabled());
        assertEquals("Plans for the vegetable beds.", ((EditText) form.findViewById(R.id.publish_body)).getText().toString());
        type(form, R.id.publish_body, "Plans for the beds: beans and leeks.");
        action(form, R.id.action_send);
        until("the form to close", form::isFinishing);
        // The edit form's result goes back to the entry screen, which then shows the new text.
        returnResult(form, entry.get(), started);
        until("the new text", () -> ((TextView) entry.get().findViewById(R.id.post_data_text)).getText().toString()
                .equals("Plans for the beds: beans and leeks."));

        // The edit form that nothing starts, with the intent it reads (the entry's data).
        Activity editForm = start(new Intent(app(), BlogEditEntryFormActivity.class)
                .putExtra(BlogEditEntryFormActivity.INTENT_EXTRA_BLOG_DATA, started.getSerializableExtra("INTENT_EXTRA_BLOG_DATA")));
        // The second edit goes through BlogEditEntryFormActivity, with the entry data taken from
        // the intent the first form got.
        type(editForm, R.id.publish_body, "Plans for the beds: beans, leeks and chard.");
        done(editForm, R.id.publish_body);
        until("the edit form to close", editForm::isFinishing);
        // The edit form returns no result here; pausing and resuming the entry screen makes it
        // reload.
        entry.pause().resume();
        until("the newer text", () -> ((TextView) entry.get().findViewById(R.id.post_data_text)).getText().toString()
                .equals("Plans for the beds: beans, leeks and chard."));
    }

    @Test
    public void singleChoiceListReturnsThePickedOption() throws Exception {
        // Two options as a JSON array; the screen shows their titles.
        String options = "[{\"value\":\"q\",\"title\":\"Question\"},{\"value\":\"t\",\"title\":\"Tip\"}]";
        Activity list = start(new Intent(app(), SimpleSingleListActivity.class).putExtra(SimpleSingleListActivity.DATA, options));
        RecyclerView rows = list.findViewById(R.id.list);
        // Both rows are already laid out as children of the RecyclerView after start.
        assertEquals(2, rows.getChildCount());
        assertEquals("Tip", text(rows.getChildAt(1)).trim());
        // Tapping the second row finishes the screen with that option, encoded as JSON, under the
        // same DATA key.
        rows.getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        // Gson reads the result back into an option so its value can be compared: the second row
        // gives "t".
        ThreadPrefixOptionGroupOption picked = new Gson().fromJson(
                shadowOf(list).getResultIntent().getStringExtra(SimpleSingleListActivity.DATA), ThreadPrefixOptionGroupOption.class);
        assertEquals("t", picked.getValue());
    }

    // ---- the rules the jobs rest on

    private static String hint(Activity entry) {
        // String.valueOf turns a missing hint into "null", so a comparison fails instead of
        // throwing.
        return String.valueOf(((EditText) entry.findViewById(R.id.text_quick_reply)).getHint());
    }

    @Test
    public void aGuestReadsButMayNotWriteAndOnlyTheAuthorMayEdit() throws Exception {
        // A guest has no new-entry action, no reply action, no flag buttons and no edit button.
        Activity home = blogs(null, null);
        assertFalse(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_new_blog).isVisible());
        BlogActivity entry = openEntry(tab(home, POPULAR), "Spring in the garden").get();
        // The guest's quick-reply hint asks them to log in.
        assertEquals(entry.getString(R.string.comment_required_login), hint(entry));
        assertFalse(((Toolbar) entry.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_reply).isVisible());
        // The flag button is GONE, not just hidden, for a guest.
        assertEquals(View.GONE, row(comments(entry), "Lovely colours!").findViewById(R.id.flag_button).getVisibility());
        assertFalse(entry.findViewById(R.id.button_edit).isShown());

        // A member sees the new-entry action, and the edit button on their own entries only.
        home = blogs("bob", "brücke-42");
        // A logged-in member has the new-entry action.
        assertTrue(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_new_blog).isVisible());
        // The edit button shows only on the logged-in member's own entry, not on another member's.
        assertFalse(openEntry(tab(home, RECENT), "Weekend in the hills").get().findViewById(R.id.button_edit).isShown());
        assertTrue(openEntry(tab(home, RECENT), "Fixing a flat tyre").get().findViewById(R.id.button_edit).isShown());
    }

    @Test
    public void refusalsShowTheirTexts() throws Exception {
        // Each refusal is checked by the text its screen shows.
        Activity home = blogs("bob", "brücke-42");
        // An entry closed to comments says so where the quick reply would be.
        assertEquals(home.getString(R.string.blogs_post_options_comments_no),
                hint(openEntry(tab(home, RECENT), "Blog rules").get()));

        // A comment the server finds too short: the comment screens' too-short text.
        BlogActivity entry = openEntry(tab(home, RECENT), "Welcome to the blogs").get();
        // The reply action opens the full form for this entry.
        action(entry, R.id.action_reply);
        Activity form = start(startedActivity(BlogPublishFormActivity.class));
        // Two characters, which the server refuses as too short.
        type(form, R.id.publish_body, "ok");
        action(form, R.id.action_send);
        until("the too-short text", () -> latestDialogText().contains(form.getString(R.string.comment_too_short)));
        // The refused form stays open.
        assertFalse(form.isFinishing());

        // The new-entry form's own check: a title no longer than the server's minimum is refused on the screen.
        action(home, R.id.action_new_blog);
        // A new-entry form opened from the home toolbar.
        Activity publish = start(startedActivity(BlogPublishFormActivity.class));
        until("the form's limits", () -> publish.findViewById(R.id.publish_title).isEnabled());
        // A four-character title is refused by the form itself before any request.
        type(publish, R.id.publish_title, "Tiny");
        type(publish, R.id.publish_body, "Long enough to pass.");
        action(publish, R.id.action_send);
        // No wait: the refusal is shown at once, with no server round trip.
        assertTrue(latestDialogText().contains(publish.getString(R.string.client_postminchars_validation)));
        assertFalse(publish.isFinishing());

        // An entry that is not there (or not yet published): invalidid's text.
        NavigationActivityHelper.startBlogActivity(home, "999");
        // Id "999" names no published entry, so the screen shows the invalid-id text.
        Activity missing = start(startedActivity(BlogActivity.class));
        until("the invalid-id text", () -> latestDialogText().contains(missing.getString(R.string.invalidid_error_message)));
    }

    @Test
    public void theRecentListPagesByFiveAndItsBarGoesToTheNextPage() throws Exception {
        // Recent pages by five entries, with a bar to go to the next page.
        Activity home = blogs("bob", "brücke-42");
        ListView recent = tab(home, RECENT);
        // The pull-to-refresh header, five entries, then page 2 (its separator, or its loading row).
        ListAdapter adapter = recent.getAdapter();
        // Adapter item 0 is the pull-to-refresh header, so the five entries are items 1 to 5.
        for (int i = 1; i <= 5; i++) {
            assertTrue(text(adapter.getView(i, null, recent)).contains("By "));
        }
        // Item 6 belongs to page 2, whether drawn as a separator or a loading row.
        assertTrue(text(adapter.getView(6, null, recent)).toLowerCase().contains("page 2"));

        // The page bar sits beside the list, so it is found from the list's parent.
        View bar = ((View) recent.getParent()).findViewById(R.id.topbar_view);
        // The bar shows both the current page and the page count.
        assertTrue(text(bar).contains("1") && text(bar).contains("2"));
        String pageOne = text(recent);
        // The bar's right-hand arrow goes to the next page.
        bar.findViewById(R.id.right_nav_rl).performClick();
        // The list's text must change from page one and still show entries.
        until("page 2 on the screen", () -> !text(recent).equals(pageOne) && text(recent).contains("By "));
        // What shows now is the sixth entry, the first of page 2.
        String shown = text(recent);
        // allRows loads all pages; row 5 is the sixth entry, and its second line must be on the
        // screen now.
        assertTrue(shown, shown.contains(allRows(recent).get(5).split("\n")[1]));
    }
}
