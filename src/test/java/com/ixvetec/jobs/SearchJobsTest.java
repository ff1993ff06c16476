package com.ixvetec.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.BlogEntriesList;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CmsSectionList;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.activity.GlobalSearchResultsActivity;
import com.ixvetec.activity.SearchBlogList;
import com.ixvetec.activity.SearchCmsList;
import com.ixvetec.activity.SearchFilter;
import com.ixvetec.activity.SearchPostList;
import com.ixvetec.activity.SearchThreadList;
import com.ixvetec.activity.SimpleListOption;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.ActivityFragment;
import com.ixvetec.fragment.activity.AllStreamFragment;
import com.ixvetec.fragment.activity.GeneralFragment;
import com.ixvetec.fragment.article.ArticleFragment;
import com.ixvetec.model.beans.ActivityItem;
import com.ixvetec.model.beans.GlobalSearchOptions;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PaginableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search: the Search drawer entry (by keyword, username and tag) and its filter, the searches inside a forum, a thread
 * and the articles, the global search screens that nothing starts, and the home stream's subscribed tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends JobTestSupport {

    /** The search options are the app's static state: the next test starts from the defaults again. */
    @After
    public void leaveTheScreens() throws Exception {
        closeScreens();
        settle();
        new GlobalSearchOptions();
    }

    /** Lets the screens' delayed steps run (drawer entries and tabs wait 100 ms, lists 500 ms), then the answers. */
    private static void later() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }

    /** What a row shows: its texts, each on a line of its own, and the pages its web views load. */
    private static String rowText(View view) {
        StringBuilder sb = new StringBuilder("\n").append(text(view));
        appendPages(view, sb);
        return sb.toString();
    }

    private static void appendPages(View view, StringBuilder sb) {
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            sb.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                appendPages(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** All the rows a list holds, as they show when scrolled to, one block each. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.isShown() && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(rowText(list.getAdapter().getView(i, null, list))).append("\n--\n");
        }
        return sb.toString();
    }

    /** Scrolls the list to the row that shows the text and answers it. */
    private static View row(ListView list, String contains) throws Exception {
        View[] found = new View[1];
        waitUntil("a row with " + contains, () -> {
            for (int p = 0; list.isShown() && p < list.getAdapter().getCount(); p++) {
                list.setSelection(p);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    found[0] = rowText(list.getChildAt(i)).contains(contains) ? list.getChildAt(i) : found[0];
                }
                if (found[0] != null) {
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void tap(View view) throws Exception {
        view.performClick();
        settle();
    }

    /** The home screen's Search entry, ready for a key. */
    private static Activity searchEntry(Activity home) throws Exception {
        later(); // the home opens its first entry first
        openDrawerEntry(home, R.id.nav_search);
        later();
        return home;
    }

    private static ListView results(Activity home) {
        return ((PaginableListView) home.findViewById(R.id.list_paginble)).getListView();
    }

    /** Types the key into the search box and submits it; waits until a row shows the text (null: the no-result text). */
    private static String search(Activity home, String key, String expected) throws Exception {
        ((SearchView) home.findViewById(R.id.search)).setQuery(key, true);
        String none = home.getString(R.string.no_result_search, key);
        waitUntil("the results for " + key, () -> expected == null ? emptyText(home).contains(none)
                : rows(results(home)).contains(expected));
        return rows(results(home));
    }

    private static String emptyText(Activity home) {
        return text(home.findViewById(R.id.empty_data));
    }

    private static void pickTab(Activity home, int index) throws Exception {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(index).select();
        later();
    }

    /** The search screen of a forum or thread: the search key, as a user presses it there. */
    private static Activity searchKey(Activity screen, Class<? extends Activity> search) throws Exception {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        settle();
        return start(startedActivity(search));
    }

    /** Types the query into a search screen (SearchContentList) and taps Search. */
    private static ListView searchIn(Activity screen, String query) throws Exception {
        ShadowDialog.reset();
        ((EditText) screen.findViewById(R.id.search_edittext)).setText(query);
        tap(screen.findViewById(R.id.search_button));
        later();
        return ((PaginableListView) screen.findViewById(R.id.list)).getListView();
    }

    private static String screenText(Activity screen) {
        return text(screen.getWindow().getDecorView());
    }

    /** A list of the home screen's Forums entry, then of a forum's thread list, opened by tapping rows. */
    private static Activity forum(Activity home, String title) throws Exception {
        later();
        openDrawerEntry(home, R.id.nav_forum);
        later();
        tap(row(home.findViewById(android.R.id.list), "\n" + title + "\n"));
        Activity forum = start(startedActivity(ForumsThreadList.class));
        later();
        return forum;
    }

    private static Activity thread(Activity forum, String title) throws Exception {
        tap(row(forum.findViewById(android.R.id.list), "\n" + title + "\n"));
        Activity thread = start(startedActivity(ForumPostsList.class));
        later();
        return thread;
    }

    private static Toolbar toolbar(Activity screen) {
        return screen.findViewById(R.id.toolbar);
    }

    /** Subscribes from the toolbar's star and confirms, as ForumsThreadList and ForumPostsList offer it. */
    private static void subscribe(Activity screen) throws Exception {
        waitUntil("the subscription state", () -> Boolean.FALSE.equals(toolbar(screen).getTag()));
        toolbar(screen).getMenu().performIdentifierAction(R.id.action_favourite, 0);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        waitUntil("the subscription", () -> Boolean.TRUE.equals(toolbar(screen).getTag()));
    }

    /** The home stream's All page with its Subscribed tab picked; answers that tab's list. */
    private static ListView subscribedTab(Activity home) throws Exception {
        later();
        openDrawerEntry(home, R.id.nav_home);
        later();
        ActivityFragment stream = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            stream = f instanceof ActivityFragment ? (ActivityFragment) f : stream;
        }
        AllStreamFragment all = (AllStreamFragment) ((FragmentPagerAdapter) stream.viewPager.getAdapter()).getItem(0);
        assertEquals(home.getString(R.string.activity_stream_subscribed), all.tabs.getTabAt(2).getText().toString());
        all.tabs.getTabAt(2).select();
        later();
        later();
        return ((GeneralFragment) ((FragmentPagerAdapter) all.viewPager.getAdapter()).getItem(2)).getListView();
    }

    private static int items(ListView list) {
        int count = 0;
        for (int i = 0; i < list.getCount(); i++) {
            count += list.getItemAtPosition(i) instanceof ActivityItem ? 1 : 0;
        }
        return count;
    }

    @Test
    public void searchesByKeywordAndOpensWhatItFound() throws Exception {
        Activity home = searchEntry(home("alice", "alice-pass"));
        String found = search(home, "meetup", "Photos from the meetup");
        assertTrue(found, found.contains("Photos from the meetup\n") && found.contains("Post by alice"));
        assertTrue(found, found.contains("Forum meetup in Berlin\n") && found.contains("Article by alice"));
        // Newest first: the article (March) before the post (January).
        assertTrue(found, found.indexOf("Forum meetup in Berlin") < found.indexOf("Photos from the meetup"));

        tap(row(results(home), "Photos from the meetup"));
        assertEquals("7", startedActivity(ForumPostsList.class).getStringExtra("com.ixvetec.activity.ForumPostsList.threadId"));
        tap(row(results(home), "Forum meetup in Berlin"));
        assertEquals("3", startedActivity(CmsActivity.class).getStringExtra(CmsActivity.INTENT_EXTRA_CONTENT_ID));

        found = search(home, "tyre", "Fixing a flat tyre");
        assertTrue(found, found.contains("Blog entry by bob"));
        tap(row(results(home), "Fixing a flat tyre"));
        assertEquals("5", startedActivity(BlogActivity.class).getStringExtra("INTENT_EXTRA_BLOG_ID"));

        // Turned, the screen is built again, with its result list.
        assertTrue(results(recreate(home)).isShown());
    }

    @Test
    public void searchesByUsernameAndByTag() throws Exception {
        Activity home = searchEntry(guestHome());
        pickTab(home, 1);
        // greta's one post: a single page, so no later page reaches the Tag tab's list.
        String found = search(home, "greta", "Hello from Greta");
        assertTrue(found, found.contains("Hello from Greta\n") && found.contains("Post by greta"));
        assertFalse(found, found.contains("by alice"));

        // The Tag tab searches the same key again, now as a tag: no thread has it.
        pickTab(home, 2);
        waitUntil("no results", () -> emptyText(home).contains(home.getString(R.string.no_result_search, "greta")));
        found = search(home, "outdoors", "Cycling to work");
        assertTrue(found, found.contains("Weekend hiking trip\n") && found.contains("Thread by alice"));
        assertTrue(found, found.contains("Cycling to work\n") && found.contains("Thread by bob"));
        tap(row(results(home), "Cycling to work"));
        assertEquals("13", startedActivity(ForumPostsList.class).getStringExtra("com.ixvetec.activity.ForumPostsList.threadId"));
    }

    @Test
    public void filterPicksTheTypesTheDatesAndTheOrderOfTheNextSearch() throws Exception {
        Activity home = searchEntry(home("bob", "brücke-42"));
        Activity filter = filter(home);
        assertTrue(screenText(filter), screenText(filter).contains("Posts - Articles - Blog entries - Blog comments"));
        pickRadio(filter, R.id.sort_by, "Oldest first");
        assertTrue(screenText(filter), screenText(filter).contains("Oldest first"));
        String found = search(home, "meetup", "Forum meetup in Berlin");
        assertTrue(found, found.indexOf("Photos from the meetup") < found.indexOf("Forum meetup in Berlin"));

        // Posts no longer searched: only articles.
        tap(filter(home).findViewById(R.id.search_for));
        Activity types = start(startedActivity(SimpleListOption.class));
        tap(row(types.findViewById(android.R.id.list), "Posts"));
        up(types);
        assertTrue(types.isFinishing());
        filter = filter(home);
        assertTrue(screenText(filter), screenText(filter).contains("Articles - Blog entries - Blog comments\n"));
        found = search(home, "welcome", "Welcome to the new front page");
        assertFalse(found, found.contains("Post by"));

        // Posts from the last year only: the seeded article is older.
        pickRadio(filter, R.id.find_from, "A year ago or newer");
        search(home, "berlin", null);
    }

    /** The filter, from the Search entry's toolbar action. */
    private static Activity filter(Activity home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_filter);
        settle();
        return start(startedActivity(SearchFilter.class));
    }

    /** Taps a filter row, picks the option in its radio dialog and accepts. */
    private static void pickRadio(Activity filter, int rowId, String option) throws Exception {
        tap(filter.findViewById(rowId));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.support.v7.widget.RecyclerView options = dialog.findViewById(R.id.rlv_list);
        options.measure(0, 0);
        options.layout(0, 0, 320, 2000);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (text(options.getChildAt(i)).contains(option)) {
                tap(options.getChildAt(i));
            }
        }
        tap(dialog.findViewById(R.id.tv_accept));
    }

    private static void up(Activity screen) throws Exception {
        for (int i = 0; i < toolbar(screen).getChildCount(); i++) {
            if (toolbar(screen).getChildAt(i) instanceof ImageButton) {
                tap(toolbar(screen).getChildAt(i));
            }
        }
    }

    @Test
    public void searchesInsideAForumAndInsideAThread() throws Exception {
        Activity forum = forum(guestHome(), "Off Topic");
        Activity threads = searchKey(forum, SearchThreadList.class);
        assertEquals("Search threads in Off Topic", ((TextView) threads.findViewById(R.id.title_text)).getText().toString());
        ListView found = searchIn(threads, "coffee");
        tap(row(found, "Best coffee in town"));
        assertEquals("Best coffee in town", ((com.ixvetec.model.beans.Thread) startedActivity(ForumPostsList.class)
                .getSerializableExtra("com.ixvetec.activity.ForumPostsList.thread")).getThreadtitle());
        // Introductions has "Hello from ..." threads; Off Topic has none.
        searchIn(threads, "hello");
        waitUntil("no matches", () -> latestDialogText().contains(threads.getString(R.string.dialog_no_matches_text)));

        Activity posts = searchKey(thread(forum, "Photos from the meetup"), SearchPostList.class);
        found = searchIn(posts, "everyone");
        row(found, "Great photos, everyone!");
        // "Welcome, everyone!" of another thread is not found here.
        assertFalse(rows(found), rows(found).contains("Welcome, everyone!"));
    }

    @Test
    public void searchesTheArticlesAndTheBlogs() throws Exception {
        Activity home = guestHome();
        later();
        openDrawerEntry(home, R.id.nav_article);
        later();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        later();
        ListView sections = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticleFragment) {
                sections = ((PaginableListView) ((FragmentPagerAdapter) ((ArticleFragment) f).viewPager.getAdapter())
                        .getItem(2).getView().findViewById(R.id.list_paginble)).getListView();
            }
        }
        tap(row(sections, "Reviews").findViewById(R.id.item_layout));
        Activity section = start(startedActivity(CmsSectionList.class));
        later();
        tap(textView(section.getWindow().getDecorView(), section.getString(R.string.blogcms_search_button)));
        Activity search = start(startedActivity(SearchCmsList.class));
        tap(row(searchIn(search, "keyboard"), "Review: the Cobalt keyboard"));
        assertEquals("7", startedActivity(CmsActivity.class).getStringExtra(CmsActivity.INTENT_EXTRA_CONTENT_ID));

        // bob's blog (BlogEntriesList, which nothing in the app starts) and its Search.
        NavigationActivityHelper.startBlogListByUserId(home, "3");
        Activity blog = start(startedActivity(BlogEntriesList.class));
        later();
        tap(blog.findViewById(R.id.topbar_button));
        ListView found = searchIn(start(startedActivity(SearchBlogList.class)), "tyre");
        row(found, "A long ride to the coast");
        tap(row(found, "Fixing a flat tyre"));
        assertEquals("5", startedActivity(BlogActivity.class).getStringExtra("INTENT_EXTRA_BLOG_ID"));
    }

    private static View textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = textView(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void globalSearchScreensThatNothingStartsWorkWithTheirIntent() throws Exception {
        logIn("alice", "alice-pass");
        start(new Intent(app(), GlobalSearchOptionsActivity.class));
        // The results screen reads the id of a search made before it (no screen of the app makes one for it).
        new GlobalSearchOptions();
        String[] searchId = new String[1];
        ServicesManager.getServerRequestBuilder().buildSearchHomeProcessServerRequest("alice",
                GlobalSearchOptions.getSearch().setKeyword(true), new IServerRequest.ServerRequestListener<String>() {
                    @Override
                    public void onServerRequestSuccess(String response) {
                        searchId[0] = response;
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                    }

                    @Override
                    public void onServerRequestCanceled() {
                    }
                }).asyncExecute();
        waitFor("the search", () -> searchId[0] != null);
        Activity results = start(new Intent(app(), GlobalSearchResultsActivity.class)
                .putExtra(GlobalSearchOptionsActivity.INTENT_EXTRA_GLOBAL_SEARCHID, searchId[0]));
        ListView list = ((PaginableListView) results.findViewById(R.id.list)).getListView();
        tap(row(list, "Hello from Alice"));
        assertEquals("2", startedActivity(ForumPostsList.class).getStringExtra("com.ixvetec.activity.ForumPostsList.threadId"));
    }

    @Test
    public void subscribedTabListsTheSubscriptionsAndPagesOnAtTheEnd() throws Exception {
        // greta follows Introductions, Off Topic and two threads: more than the 20 of a page.
        ListView subscriptions = subscribedTab(home("greta", "greta-pass"));
        waitUntil("the first page", () -> items(subscriptions) == 20);
        // Scrolled down to its end, the list loads the next page.
        waitUntil("the next page", () -> {
            subscriptions.scrollListBy(subscriptions.getHeight());
            return items(subscriptions) > 20;
        });
        String shown = rows(subscriptions);
        for (String title : new String[]{"Hello from Greta", "Off Topic rules", "Forum rules", "Welcome to the forum"}) {
            assertTrue(shown, shown.contains(title));
        }
    }

    @Test
    public void subscriptionsMadeInAForumAndAThreadShowInTheSubscribedTab() throws Exception {
        Activity home = home("hugo", "hugo-pass");
        Activity forum = forum(home, "Announcements");
        subscribe(forum);
        subscribe(thread(forum(home, "Off Topic"), "Weekend hiking trip"));
        ListView subscriptions = subscribedTab(home);
        waitUntil("the subscriptions", () -> rows(subscriptions).contains("Weekend hiking trip"));
        assertTrue(rows(subscriptions).contains("Forum rules"));
        assertEquals(2, items(subscriptions));
    }

    @Test
    public void searchMistakesAndRefusals() throws Exception {
        Activity home = searchEntry(guestHome());
        search(home, "meetup", "Photos from the meetup");
        // A key under four characters shows the code's message; nothing is sent, the results stay.
        ShadowDialog.reset();
        ((SearchView) home.findViewById(R.id.search)).setQuery("abc", true);
        settle();
        assertTrue(latestDialogText().contains(home.getString(R.string.min_search_char)));
        assertTrue(rows(results(home)).contains("Photos from the meetup"));
        // Nothing found: the no-result text with the key.
        search(home, "xylophone", null);

        // A search screen: an empty query shows the code's dialog; common words only are refused.
        Activity threads = searchKey(forum(home, "Off Topic"), SearchThreadList.class);
        searchIn(threads, "");
        assertTrue(latestDialogText().contains(threads.getString(R.string.dialog_enter_search_text)));
        searchIn(threads, "the");
        waitUntil("the refusal", () -> latestDialogText().contains(threads.getString(R.string.words_very_common_error_message)));
    }
}
