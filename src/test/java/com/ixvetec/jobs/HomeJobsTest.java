/*
 * Robolectric tests that drive the app's home screen through its real activities, logged in as
 * seeded members or as a guest, and check what the drawer, toolbar, stream tabs and lists show.
 * The helpers build on one another: frames advances the main looper in 20 ms steps while drawing
 * the window, stream opens the Home entry, contentType and sort pick tabs, list finds the matching
 * list fragment by its pager tag, and row or position scroll and poll until a row with the given
 * texts appears, so later pages load on the way. Tests that leave the home read the launched
 * intent with startedActivity and build that screen with start. After each test, leaveTheScreens
 * closes what was opened and settles.
 */
package com.ixvetec.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.ixvetec.R;
import com.ixvetec.activity.AlbumActivity;
import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.BlogPublishFormActivity;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CmsPublishFormActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.PrivateMessageFormActivity;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.SearchFilter;
import com.ixvetec.fragment.activity.ActivityFragment;
import com.ixvetec.fragment.activity.AllStreamFragment;
import com.ixvetec.fragment.activity.GeneralFragment;
import com.ixvetec.fragment.article.ArticleFragment;
import com.ixvetec.fragment.blog.BlogFragment;
import com.ixvetec.fragment.calendar.CalendarFragment;
import com.ixvetec.fragment.forum.ForumFragment;
import com.ixvetec.fragment.friend.FriendFragment;
import com.ixvetec.fragment.message.MessageFragment;
import com.ixvetec.fragment.notification.NotificationFragment;
import com.ixvetec.fragment.profile.ProfileFragment;
import com.ixvetec.fragment.search.SearchFragment;
import com.ixvetec.view.menu.ViewPagerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: the drawer's header and entries, the activity stream (its content-type and sort tabs, paging at
 * the end, pull to refresh, opening its rows) and the exit dialog. The stream lists what the stand-in server holds,
 * by several members: the seed's threads, replies, visitor messages, blog entries, articles, their comments and
 * albums, and what otto (a seeded member who writes only here) posts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends JobTestSupport {

    /**
     * Tab indexes, used both with the tab strip's getTabAt and with the pager adapter's getItem,
     * so they must follow the strip's order All, Forums, Blogs, Articles, which the stream test
     * asserts.
     */
    private static final int ALL = 0;
    private static final int FORUMS = 1;
    private static final int BLOGS = 2;
    private static final int ARTICLES = 3;

    @After
    public void leaveTheScreens() throws Exception {
        // Closing the screens one test opened, then settling, keeps its activities and posted work
        // out of the next test.
        closeScreens();
        settle();
    }

    /** Lets the main looper's clock run while the window draws its frames (the drawer slides on frames). */
    private static void frames(Activity screen, long millis) {
        // A scratch bitmap to draw the decor view into; drawing on each step lets views that move
        // on frames advance, which idling the looper alone would not.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // Steps of 20 ms, so the time rounds up to a multiple of 20: 200 gives 10 steps, 30 gives
        // 2 (t = 0 and 20), and zero or less draws nothing.
        for (long t = 0; t < millis; t += 20) {
            // Moves the paused main looper's clock on by 20 ms and runs the tasks due by then, so
            // delayed work such as the 100 ms tab setup fires.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    /**
     * The home's activity stream, from the drawer's Home entry (the first home of the app's process opens it by
     * itself, a later one only from the drawer).
     */
    private static Activity stream(Activity home) throws Exception {
        // Lets the first frames run so the drawer can be opened from a laid-out window.
        frames(home, 200);
        // Choosing Home from the drawer works whether or not this home opened the stream by
        // itself.
        openDrawerEntry(home, R.id.nav_home);
        frames(home, 800); // the tabs are set up after 100 ms, each list asks for its rows 500 ms after it shows
        return home;
    }

    /** The page of one content type (All, Forums, Blogs, Articles): its sort tabs above its lists. */
    private static AllStreamFragment contentPage(Activity home, int type) {
        // Only a visible ActivityFragment counts, so a stream fragment left hidden by another
        // drawer entry is not picked.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityFragment && f.isVisible()) {
                // The outer pager's adapter holds one page per content type; getItem(type) answers
                // the page at that index.
                ViewPagerAdapter types = (ViewPagerAdapter) ((ActivityFragment) f).viewPager.getAdapter();
                return (AllStreamFragment) types.getItem(type);
            }
        }
        // No visible stream means the test is on another section; failing here names the cause
        // instead of a later cast error.
        throw new AssertionError("no activity stream");
    }

    /** The list of a content type and sort (Recent, Popular, Subscribed) that the page's pager shows. */
    private static ListView list(Activity home, int type, int sort) {
        AllStreamFragment page = contentPage(home, type);
        // By the pager's own name of its page: a page made again (after another content type) has a new adapter.
        String name = "android:switcher:" + page.viewPager.getId() + ":" + sort;
        Fragment list = page.getChildFragmentManager().findFragmentByTag(name);
        // Each sort page is a GeneralFragment; its ListView is what rows are read from and
        // scrolled.
        return ((GeneralFragment) list).getListView();
    }

    /** Picks a content-type tab of the home's tab strip and answers that type's list of the sort shown. */
    private static ListView contentType(Activity home, int type, int sort) throws Exception {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(type).select();
        // 800 ms covers the 100 ms tab setup and the list's request 500 ms after it shows.
        frames(home, 800);
        // The sort index stays the caller's: the new type's page shows the sort it was made with.
        return list(home, type, sort);
    }

    /** Picks a sort tab above a content type's lists. */
    private static ListView sort(Activity home, int type, int sort) throws Exception {
        // Selecting a sort tab on the content type's own tab row switches its inner pager.
        contentPage(home, type).tabs.getTabAt(sort).select();
        // Same 800 ms wait as for a content type, so the newly shown list has asked for its rows.
        frames(home, 800);
        return list(home, type, sort);
    }

    /** The rows the list shows now. */
    private static List<String> shownRows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only the children on screen are read, not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = text(list.getChildAt(i));
            // Rows with no text are left out, so index 0 is the first row that shows something.
            if (!row.isEmpty()) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Scrolls down the list from its top (it asks for its next page at the end) to the row that shows the texts. */
    private static View row(ListView list, String... texts) throws Exception {
        // Each search starts from the top, so a row above the current scroll position is found
        // too.
        list.setSelection(0);
        // A one-element array lets the polled lambda hand back the row it found.
        View[] found = new View[1];
        // The condition is polled until it is true; each poll that finds nothing scrolls half a
        // list height further down.
        waitUntil("a row with " + String.join(", ", texts), () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                String row = text(list.getChildAt(i));
                boolean all = true;
                // All texts must appear in the same row's text, in any order: a row "A\nB\n"
                // matches ("B", "A") but not ("A", "C").
                for (String t : texts) {
                    all &= row.contains(t);
                }
                if (all) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // At the current end the list cannot scroll; the poll then only waits, giving the next
            // page time to arrive and lengthen the list.
            if (list.canScrollList(1)) {
                // Half a height per step keeps rows from being skipped between two polls.
                list.scrollListBy(list.getHeight() / 2);
            }
            return false;
        });
        return found[0];
    }

    /** Where in the list (scrolled down to it) the first row that shows the texts is. */
    private static int position(ListView list, String... texts) throws Exception {
        View row = row(list, texts);
        // The adapter position, unlike a child index, stays the same while the list scrolls, so
        // positions of rows found at different scroll offsets can be compared.
        return list.getPositionForView(row);
    }

    private static boolean showsServedPicture(ImageView view) {
        // A bitmap drawable that was not created from a resource id (zero or less) counts, so a
        // placeholder resource shown before the picture loads does not.
        return view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() <= 0;
    }

    /** The titles of the drawer's entries that it shows. */
    private static List<String> entries(Activity home) {
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Hidden items are skipped, since the drawer hides entries by login state.
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    /** The home's toolbar actions that it shows. */
    private static List<Integer> actions(Activity home) {
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Only visible actions are listed; the tests compare these ids with each section's
            // expected action.
            if (menu.getItem(i).isVisible()) {
                shown.add(menu.getItem(i).getItemId());
            }
        }
        return shown;
    }

    @Test
    public void drawerHeaderShowsTheMembersAvatarNameAndTitle() throws Exception {
        Activity home = home("karl", "karl-pass");
        frames(home, 200);
        ArrayList<View> toggle = new ArrayList<>();
        // The toggle is found by its content description, the drawer-open string, within the
        // toolbar.
        home.findViewById(R.id.toolbar).findViewsWithText(toggle, home.getString(R.string.navigation_drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        // Waits 400 ms: the drawer slides open and asks for the member 100 ms later.
        frames(home, 400); // the drawer slides open, and asks for the member 100 ms later
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // The header's text joins its texts with a newline after each, hence the trailing one; the
        // avatar must be a loaded picture.
        waitUntil("karl's name, title and avatar", () -> text(header).equals("karl\nGardener\n")
                && showsServedPicture(header.findViewById(R.id.imageView)));
    }

    @Test
    public void drawerShowsAGuestFewerEntriesThanAMember() throws Exception {
        Activity guest = guestHome();
        assertEquals(Arrays.asList("Home", "Articles", "Blogs", "Forums", "Search", "Log in"), entries(guest));
        frames(guest, 200);
        openDrawerEntry(guest, R.id.nav_article);
        frames(guest, 200); // the articles' tabs are set up after 100 ms
        assertEquals(Collections.emptyList(), actions(guest)); // no new article for a guest
        // The guest's screens are closed before a member logs in.
        closeScreens();

        // The forum's API version (533) shows the calendar and not the photos entry.
        Activity member = home("lena", "lena-pass");
        assertEquals(Arrays.asList("Home", "Articles", "Blogs", "Forums", "Messages", "Notifications", "Friends",
                "Calendar", "Search", "Profile", "Log out"), entries(member));
    }

    @Test
    public void eachDrawerEntryOpensItsSectionWithItsActions() throws Exception {
        Activity home = home("lena", "lena-pass");
        frames(home, 200);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Each row holds the drawer entry, the expected toolbar title, the fragment shown, the
        // section's single toolbar action or null, and the activity that action starts or null.
        Object[][] sections = {
                {R.id.nav_home, "Home", ActivityFragment.class, null, null},
                {R.id.nav_article, "Articles", ArticleFragment.class, R.id.action_new_article,
                        CmsPublishFormActivity.class},
                {R.id.nav_blog, "Blogs", BlogFragment.class, R.id.action_new_blog, BlogPublishFormActivity.class},
                {R.id.nav_forum, "Forums", ForumFragment.class, null, null},
                {R.id.nav_message, "Messages", MessageFragment.class, R.id.action_new_message,
                        PrivateMessageFormActivity.class},
                {R.id.nav_notification, "Notifications", NotificationFragment.class, null, null},
                {R.id.nav_friend, "Friends", FriendFragment.class, null, null},
                {R.id.nav_calendar, "Calendar", CalendarFragment.class, R.id.action_calendar, null},
                {R.id.nav_search, "Search", SearchFragment.class, R.id.action_filter, SearchFilter.class},
                {R.id.nav_profile, "Profile", ProfileFragment.class, null, null},
        };
        for (Object[] section : sections) {
            openDrawerEntry(home, (Integer) section[0]);
            assertEquals(section[1], toolbar.getTitle().toString());
            // The section's fragment is the one in the main container.
            Fragment shown = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_view_fm);
            assertEquals(section[2], shown.getClass());
            // The title is the failure message, so a mismatch names the section.
            assertEquals(section[1].toString(), section[3] == null ? Collections.emptyList()
                    : Collections.singletonList(section[3]), actions(home));
            // Forums, notifications, friends and the calendar have no tabs; only the search shows its field.
            List<Object> noTabs = Arrays.asList(R.id.nav_forum, R.id.nav_notification, R.id.nav_friend,
                    R.id.nav_calendar);
            // The tab strip shows for every section not in the no-tabs list.
            assertEquals(!noTabs.contains(section[0]), home.findViewById(R.id.tabs).isShown());
            assertEquals(section[0].equals(R.id.nav_search), home.findViewById(R.id.search).isShown());
            // Only actions with a target activity are tapped here; the calendar's action starts
            // none and is checked after the loop.
            if (section[4] != null) {
                toolbar.getMenu().performIdentifierAction((Integer) section[3], 0);
                settle();
                // The tapped action must have started this activity; the cast is needed because
                // the table holds Objects.
                startedActivity((Class<? extends Activity>) section[4]);
            }
        }
        // The calendar's action shows the month, and its list action comes instead.
        openDrawerEntry(home, R.id.nav_calendar);
        // Tapping the calendar action switches the section to its month view.
        toolbar.getMenu().performIdentifierAction(R.id.action_calendar, 0);
        settle();
        assertEquals(Collections.singletonList(R.id.action_calendar_list), actions(home));
        assertTrue(home.findViewById(R.id.calendarView).isShown());
    }

    @Test
    public void streamListsEachKindOfContentNewestFirstUnderItsTab() throws Exception {
        Activity home = stream(home("greta", "greta-pass"));
        // The tab strip's text lists its tabs in index order, matching the constants.
        assertEquals("All\nForums\nBlogs\nArticles\n", text(home.findViewById(R.id.tabs)));
        assertEquals("Recent\nPopular\nSubscribed\n", text(contentPage(home, ALL).tabs));

        // All: articles, their comments and albums; the newer first.
        ListView all = list(home, ALL, 0);
        // Position scrolls to the row and answers its adapter position for the order check below.
        int comment = position(all, "bob commented on an article\nApr 10'24",
                "Getting started guide\nVery helpful for new members.");
        View article = row(all, "admin created an article\nApr 10'24",
                "Getting started guide\nSign up, then fill in your profile.");
        // Both rows carry the same date, so the comment coming first shows the newer-first order
        // within one day.
        assertTrue(comment < all.getPositionForView(article));
        // INVISIBLE, not GONE: the counter's space stays in the row while it shows no counts.
        assertEquals(View.INVISIBLE, article.findViewById(R.id.counter).getVisibility());
        assertTrue(text(row(all, "karl created an album\n")).contains("Allotment"));

        // Forums: threads with their replies and views, replies, and visitor messages (no counts).
        ListView forums = contentType(home, FORUMS, 0);
        // Forums has no Subscribed sort tab.
        assertEquals("Recent\nPopular\n", text(contentPage(home, FORUMS).tabs));
        View message = row(forums, "karl posted a visitor message on nora 's profile\nJan 23'24",
                "Hello Nora, nice to meet you.");
        assertEquals(View.INVISIBLE, message.findViewById(R.id.counter).getVisibility());
        View reply = row(forums, "bob replied to a thread\n", "\nPhotos from the meetup\n", "Great photos, everyone!");
        View thread = row(forums, "bob started a thread\nJan 14'24",
                "\nMusic while coding\nMusic while coding: what do you think?");
        // The reply is newer than the thread and so lists above it.
        assertTrue(forums.getPositionForView(reply) < forums.getPositionForView(thread));
        assertEquals(View.VISIBLE, thread.findViewById(R.id.counter).getVisibility());
        assertEquals("0", ((TextView) thread.findViewById(R.id.comment_count)).getText().toString());
        // Only a lower bound on the view count is checked, not an exact number.
        assertTrue(Integer.parseInt(((TextView) thread.findViewById(R.id.view_count)).getText().toString()) >= 11);

        // Blogs: entries and their comments (no counts).
        ListView blogs = contentType(home, BLOGS, 0);
        View blogComment = row(blogs, "admin commented on a blog entry\nJan 05'24",
                "\nLentil soup for cold days\nMade it tonight, very good.");
        assertEquals(View.INVISIBLE, blogComment.findViewById(R.id.counter).getVisibility());
        // The comment is newer than the entry it comments on, so it lists first.
        assertTrue(blogs.getPositionForView(blogComment) < position(blogs, "alice created a blog entry\nJan 05'24",
                "\nLentil soup for cold days\nRed lentils, carrots, cumin and a lemon."));

        // Articles: only articles and their comments.
        ListView articles = contentType(home, ARTICLES, 0);
        assertTrue(text(row(articles, "alice created an article\n")).contains("Spring photo contest"));
        // This checks only the rows currently laid out, not the whole adapter.
        assertFalse(text(articles).contains("visitor message"));
    }

    @Test
    public void popularListsTheMostViewedFirst() throws Exception {
        Activity home = stream(guestHome());
        // A guest's tab row has no Subscribed tab.
        assertEquals("Recent\nPopular\n", text(contentPage(home, ALL).tabs)); // nothing subscribed for a guest
        ListView recent = contentType(home, ARTICLES, 0);
        assertTrue(position(recent, "Review: the Cobalt keyboard") < position(recent, "Mobile app released"));
        ListView popular = sort(home, ARTICLES, 1);
        // The same two articles come in the opposite order under Popular than under Recent.
        assertTrue(position(popular, "Mobile app released") < position(popular, "Review: the Cobalt keyboard"));
        ListAdapter rows = popular.getAdapter(); // its one page, as scrolling through it shows it
        // getView builds each row of the adapter, including rows off screen, so every row of the
        // page is checked.
        for (int i = 0; i < rows.getCount(); i++) {
            assertFalse(text(rows.getView(i, null, popular)).contains("commented on an article"));
        }
    }

    @Test
    public void theEndOfTheListBringsOlderRowsWithTheirPhotos() throws Exception {
        Activity home = stream(home("ines", "ines-pass"));
        ListView all = list(home, ALL, 0);
        // The photo row lies several pages down, so row loads each page as it reaches the end of
        // the list.
        View photos = row(all, "alice added 7 photos to an album\n", "\nHolidays 2023\n");
        // More than 60 rows at ten a page means at least seven pages were fetched on the way.
        assertTrue(all.getCount() > 60); // several pages of ten
        GridView grid = photos.findViewById(R.id.photos_grid);
        assertTrue(grid.isShown());
        assertEquals(2, grid.getNumColumns());
        assertEquals(2, grid.getAdapter().getCount()); // two of the seven
        // The grid is disabled, so taps go to the row rather than to single photos.
        assertFalse(grid.isEnabled());
        waitUntil("the two photos", () -> grid.getChildCount() == 2
                && showsServedPicture(grid.getChildAt(0).findViewById(R.id.photo))
                && showsServedPicture(grid.getChildAt(1).findViewById(R.id.photo)));
    }

    @Test
    public void pullToRefreshShowsWhatWasPostedSinceAlsoToOtherMembers() throws Exception {
        Activity home = stream(home("otto", "otto-pass"));
        ListView articles = contentType(home, ARTICLES, 0);
        row(articles, "admin created an article\n", "\nServer maintenance on Sunday\n").performClick();
        // The tapped row must have started the article screen; start builds it from that intent.
        Activity article = start(startedActivity(CmsActivity.class));
        frames(article, 600);
        EditText box = article.findViewById(R.id.text_quick_reply);
        box.setText("Sunday morning suits me.");
        // The Done action of the quick reply box sends the comment.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("the comment", () -> text(article.getWindow().getDecorView()).contains("Sunday morning suits me."));
        article.finish();

        // Before the pull, the new comment is not at the top of the shown rows.
        assertFalse(shownRows(articles).get(0).contains("Sunday morning suits me."));
        pull(articles);
        // The pattern allows any date line between the heading and the title; matches needs the
        // whole row to fit.
        waitUntil("the new comment at the top", () -> shownRows(articles).get(0).matches(
                "otto commented on an article\n.*\nServer maintenance on Sunday\nSunday morning suits me.\n"));

        // Another member's home lists it first too.
        logOut(home);
        // Logging out and in as another member opens a new home whose stream lists the comment
        // first.
        ListView all = list(stream(home("hugo", "hugo-pass")), ALL, 0);
        waitUntil("otto's comment", () -> !shownRows(all).isEmpty());
        // The message is the first row's text, so a failure shows what came first instead.
        assertTrue(shownRows(all).get(0), shownRows(all).get(0).startsWith("otto commented on an article\n"));
    }

    @Test
    public void rowsOpenTheirThreadBlogEntryArticleAlbumOrProfile() throws Exception {
        Activity home = stream(home("bob", "brücke-42"));
        ListView all = list(home, ALL, 0);
        row(all, "karl created an album\n", "\nAllotment\n").performClick();
        Intent album = startedActivity(AlbumActivity.class);
        // The album row passes its album id as an int extra.
        assertEquals(8, album.getIntExtra(AlbumActivity.INTENT_EXTRA_ALBUM_ID, 0));
        Activity albumScreen = start(album);
        // The album's grid shows its single picture once loaded.
        waitUntil("the album's picture", () -> ((GridView) albumScreen.findViewById(R.id.grid_view)).getCount() == 1);
        assertEquals("Allotment", ((Toolbar) albumScreen.findViewById(R.id.toolbar)).getTitle().toString());

        row(all, "admin created an article\n", "\nGetting started guide\n").performClick();
        Activity article = start(startedActivity(CmsActivity.class));
        waitUntil("the article", () -> text(article.getWindow().getDecorView())
                .contains("Sign up, then fill in your profile."));

        row(contentType(home, BLOGS, 0), "bob created a blog entry\n", "\nFixing a flat tyre\n").performClick();
        Intent entry = startedActivity(BlogActivity.class);
        // The blog entry id is passed as a string extra.
        assertEquals("5", entry.getStringExtra(BlogActivity.INTENT_EXTRA_BLOG_ID));
        Activity blog = start(entry);
        waitUntil("the entry", () -> text(blog.getWindow().getDecorView()).contains("Fixing a flat tyre"));

        ListView forums = contentType(home, FORUMS, 0);
        row(forums, "bob replied to a thread\n", "\nHello from Alice\n").performClick();
        // A reply row opens the thread it replied to.
        Activity thread = start(startedActivity(ForumPostsList.class));
        waitUntil("the thread", () -> text(thread.getWindow().getDecorView()).contains("alice\nHello from Alice\n"));

        // A visitor message opens its writer's profile, and so does a row's avatar.
        row(forums, "jonas posted a visitor message on karl 's profile").performClick();
        // A visitor message row opens its writer's profile, whose user id goes as a string extra.
        assertEquals("7", startedActivity(ProfileTab.class).getStringExtra(ProfileTab.INTENT_EXTRA_USER_ID));
        // Tapping the row's avatar, not the row itself, opens the author's profile.
        row(forums, "alice started a thread\n", "\nHello from Alice\n").findViewById(R.id.avatar).performClick();
        Activity profile = start(startedActivity(ProfileTab.class));
        waitUntil("alice's profile", () -> text(profile.getWindow().getDecorView()).contains("alice"));
    }

    @Test
    public void backOnHomeAsksBeforeLeavingTheApp() throws Exception {
        Activity home = stream(home("mara", "mara-pass"));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        frames(home, 400);
        // With the drawer open, Back only closes it.
        home.onBackPressed(); // closes the drawer first
        frames(home, 400);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // An empty text means no dialog was shown.
        assertEquals("", latestDialogText());

        home.onBackPressed();
        // The second Back asks before leaving, with Cancel and OK buttons.
        assertEquals("Exit\nDo you want to leave the app?\nCancel\nOK\n", latestDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_decline).performClick();
        settle();
        // Declining starts nothing.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        home.onBackPressed();
        // Accepting starts the launcher's home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        settle();
        Intent leave = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, leave.getAction());
        assertTrue(leave.hasCategory(Intent.CATEGORY_HOME));

        // Elsewhere than Home, Back asks nothing.
        openDrawerEntry(home, R.id.nav_forum);
        // The reset clears the exit dialog shown earlier, so a stale dialog is not read.
        ShadowDialog.reset();
        home.onBackPressed();
        settle();
        assertEquals("", latestDialogText());
    }

    @Test
    public void deniedPermissionsForANewAvatarAreToldAndNothingIsPicked() throws Exception {
        Activity home = home("otto", "otto-pass");
        frames(home, 200);
        openDrawerEntry(home, R.id.nav_profile);
        // Waits until the profile shows the member's title, so the avatar view is in place.
        waitUntil("otto's profile", () -> text(home.findViewById(R.id.main_view_fm)).contains("Photographer"));
        home.findViewById(R.id.avt).performClick();
        settle();
        // Tapping the avatar starts the permission activity.
        Activity permission = start(startedActivity(TedPermissionActivity.class));
        // Confirms the activity's first dialog with its positive button, which leads to the
        // platform request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The member says no to each permission asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        // One denial per permission asked, whatever their number.
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        // Feeds the denials back as the platform's answer to the same request code.
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        settle();
        // One toast names each denied permission on its own line.
        assertEquals("Permission to read storage was denied.\nPermission to write storage was denied.\n"
                + "Permission to use the camera was denied.", ShadowToast.getTextOfLatestToast());
        // The platform's permission request is consumed first, so the next check finds nothing
        // else.
        shadowOf(app()).getNextStartedActivity(); // the platform's request of the permissions
        assertNull(shadowOf(app()).peekNextStartedActivity()); // and no cropper
    }

    @Test
    public void pageBarOfAThreadGoesToThePageTappedAndBack() throws Exception {
        Activity home = stream(home("nora", "nora-pass"));
        // The thread is found in the Forums list under Popular.
        row(sort(home, FORUMS, 1), "alice started a thread\n", "\nThe never-ending thread\n").performClick();
        Activity thread = start(startedActivity(ForumPostsList.class));
        Gallery pages = thread.findViewById(R.id.pages_view);
        waitUntil("the page bar", () -> pages.isShown() && pages.getCount() == 3);
        // Each page label is its number followed by three spaces.
        assertEquals("1   2   3   ", pageNumbers(pages));
        assertEquals(1, highlighted(pages));
        // The left arrow is hidden on page 1.
        assertEquals(View.INVISIBLE, thread.findViewById(R.id.left_nav_rl).getVisibility());

        // The item at position 2 is page 3.
        pages.performItemClick(pages.getAdapter().getView(2, null, pages), 2, 2);
        // Its posts 41 to 44, then 21 to 40.
        waitUntil("the last page", () -> highlighted(pages) == 3 && shows(thread, "Post 4[1-4] of"));
        // The right arrow is hidden on the last page.
        assertEquals(View.INVISIBLE, thread.findViewById(R.id.right_nav_rl).getVisibility());
        thread.findViewById(R.id.left_nav_rl).performClick();
        // The pattern takes posts 20 to 40, so page 2 is the only one that can match.
        waitUntil("the page before", () -> highlighted(pages) == 2 && shows(thread, "Post ([2-3][0-9]|40) of"));
        // On a middle page both arrows show.
        assertTrue(thread.findViewById(R.id.right_nav_rl).isShown() && thread.findViewById(R.id.left_nav_rl).isShown());
    }

    private static String pageNumbers(Gallery pages) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pages.getCount(); i++) {
            // Each label is built afresh by the adapter, so the text does not depend on what is
            // laid out.
            sb.append(((TextView) pages.getAdapter().getView(i, null, pages)).getText());
        }
        return sb.toString();
    }

    /** The page whose number the bar shows in the highlight colour. */
    private static int highlighted(Gallery pages) {
        // The highlight colour the bar gives the current page's number.
        int colour = pages.getResources().getColor(R.color.background_button);
        for (int i = 0; i < pages.getCount(); i++) {
            TextView page = (TextView) pages.getAdapter().getView(i, null, pages);
            if (page.getCurrentTextColor() == colour) {
                // Trimming drops the label's trailing spaces: "3   " gives 3.
                return Integer.parseInt(page.getText().toString().trim());
            }
        }
        // 0 when no page shows the highlight.
        return 0;
    }

    /** Whether the thread's posts on screen are only those that the pattern finds. */
    private static boolean shows(Activity thread, String post) {
        // Splitting on "Post " puts the text before the first post in element 0, which the loop
        // skips: "x Post 41 of 44 Post 42 of 44" gives ["x ", "41 of 44 ", "42 of 44"].
        String[] shown = posts(thread.findViewById(android.R.id.list)).split("Post ");
        for (int i = 1; i < shown.length; i++) {
            // (?s) lets .* cross newlines, and the trailing .* is needed because matches must
            // cover the whole post.
            if (!("Post " + shown[i]).matches("(?s)" + post + ".*")) {
                return false;
            }
        }
        // With no post on screen the answer is false, so an empty thread never passes.
        return shown.length > 1;
    }

    /** The posts a thread shows (their web views' pages). */
    private static String posts(View view) {
        // A web view that has loaded data answers its page's HTML.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            return shadowOf((WebView) view).getLastLoadDataWithBaseURL().data + "\n";
        }
        StringBuilder sb = new StringBuilder();
        // Any other view is searched child by child, depth first; a view that is not a ViewGroup
        // ends the loop at once and yields an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(posts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
