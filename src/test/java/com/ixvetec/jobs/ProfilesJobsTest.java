/*
 * Drives the app's profile screens under Robolectric against a server answering from seeded member
 * data, and checks both what each screen shows and what member actions change on the server. Most
 * tests log in and then open activities through open, which records each controller so the After
 * hook can destroy them newest first. Nested views are reached through helpers that search tab
 * fragments, render every adapter row to text, or walk the view tree. Waiting goes through
 * waitShown, which moves the main looper's clock forward on each poll so delayed loads fire.
 * Interactions are followed by settle before anything is read from the screen.
 */
package com.ixvetec.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvetec.R;
import com.ixvetec.activity.ActivityStreamDrawer;
import com.ixvetec.activity.EditProfileActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.activity.ProfileAboutList;
import com.ixvetec.activity.ProfileFriendsList;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.ProfileUploadPictureActivity;
import com.ixvetec.activity.ProfileVisitorMessagesList;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.profile.AboutFragmentTab;
import com.ixvetec.fragment.profile.VisitorMessageTab;
import com.ixvetec.model.beans.CurrentUserInfo;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profiles against the stand-in server (data.json: the members' custom profile fields, their friends and the
 * visitor messages on alice's, bob's and admin's profiles). Each job runs as its own member, so what one test
 * writes no other one reads: alice and bob post and ignore, alice asks greta for friendship, hugo and jonas
 * upload avatars, ines edits her profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesJobsTest extends JobTestSupport {

    /**
     * Controllers of the activities started through open, in the order they were opened; close
     * removes its entry, and the After hook destroys whatever is still listed.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Closes the screens a test opened. */
    @After
    public void closeOpenedScreens() {
        // Walking backwards destroys the newest screen first, for example a profile opened from
        // the home screen before the home screen itself; close removes index i, so the lower
        // indices stay valid.
        for (int i = screens.size() - 1; i >= 0; i--) {
            close(screens.get(i).get());
        }
        // Runs only after this class's own controllers are gone.
        closeScreens();
    }

    /**
     * setup takes the activity through create, start, resume and visible; settling afterwards lets
     * its first posted work finish before the caller inspects it.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        settle();
        return screen.get();
    }

    /**
     * Matches by identity against the recorded controllers, so an activity built elsewhere (such
     * as the cropper) is left untouched; the main looper is idled either way so work posted during
     * teardown runs.
     */
    private void close(Activity activity) {
        // Iterates over a copy because matching entries are removed from screens inside the loop.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get() == activity) {
                screen.pause().stop().destroy();
                screens.remove(screen);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused main looper's clock and runs every task that falls due in that span, so
     * delayed posts fire without real waiting.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits while the app's clock runs on: the profile's tabs load half a second after they show. */
    private static void waitShown(String what, Callable<Boolean> condition) throws Exception {
        // Each poll first advances the clock by 50 ms, so a load posted 500 ms after a tab shows
        // becomes due after about ten polls.
        waitFor(what, () -> {
            idleFor(50);
            return condition.call();
        });
    }

    /** The member's home screen with its Profile drawer entry opened: the member's own profile. */
    private Activity ownProfile(String user, String password) throws Exception {
        // The home screen is opened from the intent startedActivity reports after logging in, then
        // its drawer's Profile entry is chosen.
        logIn(user, password);
        Activity home = open(ActivityStreamDrawer.class, startedActivity(ActivityStreamDrawer.class));
        idleFor(200); // the home screen opens its first entry
        openDrawerEntry(home, R.id.nav_profile);
        return home;
    }

    /** The fragments of a screen's profile tabs: the drawer's profile entry holds them, ProfileTab itself. */
    private static <F extends Fragment> F tab(Activity screen, Class<F> type) {
        // Only the drawer screen needs the extra hop into the child manager of the fragment in
        // main_view_fm; any other FragmentActivity is searched directly.
        FragmentManager fm = ((FragmentActivity) screen).getSupportFragmentManager();
        if (screen instanceof ActivityStreamDrawer) {
            fm = fm.findFragmentById(R.id.main_view_fm).getChildFragmentManager();
        }
        // The first fragment of the requested type wins; with none, the test fails here with the
        // type's name rather than with a null reference later.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView about(Activity screen) {
        return tab(screen, AboutFragmentTab.class).aboutList.getListView();
    }

    private static ListView messages(Activity screen) {
        return tab(screen, VisitorMessageTab.class).visitorMessageList.getListView();
    }

    /**
     * Index 0 is About and 1 is Messages, as the first test asserts; settling lets the selected
     * tab's fragment start its load.
     */
    private static void selectTab(Activity screen, int index) throws Exception {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(index).select();
        settle();
    }

    /** The rows of a list as it shows them when scrolled through (which loads its next pages). */
    private static String rows(ListView list) {
        // Each row is rendered into a fresh view (no convertView) and its text appended; a missing
        // adapter yields an empty string. Asking the adapter for its last rows is what lets a
        // paging list fetch more, so repeated calls inside a wait can return longer text.
        ListAdapter rows = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            sb.append(text(rows.getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Scrolls the list to the row that shows the text and answers the row as the screen shows it. */
    private static View shownRow(ListView list, String text) throws Exception {
        // The first position whose rendered text contains the text is scrolled to; the attached
        // child is then found relative to the first visible position, e.g. position 12 with 9
        // shown first is child 3. Returning the attached view means clicks land on a view that is
        // part of the list.
        for (int p = 0; p < list.getCount(); p++) {
            if (text(list.getAdapter().getView(p, null, list)).contains(text)) {
                list.setSelection(p);
                settle();
                View row = list.getChildAt(p - list.getFirstVisiblePosition());
                assertTrue(text(row).contains(text));
                return row;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /** From a screen's Messages tab, a tap on the avatar of the message's writer opens the writer's profile. */
    private Activity writersProfile(Activity screen, String message) throws Exception {
        // Selects the Messages tab, waits until the message is listed, taps the writer's avatar in
        // that row and opens ProfileTab from the intent the tap started; the profile counts as
        // loaded once its About list shows Statistics.
        selectTab(screen, 1);
        ListView list = messages(screen);
        waitShown("the visitor messages", () -> rows(list).contains(message));
        shownRow(list, message).findViewById(R.id.avatar).performClick();
        Activity profile = open(ProfileTab.class, startedActivity(ProfileTab.class));
        settle(); // the profile reads the member's ignore list before it loads the member
        waitShown("the profile", () -> rows(about(profile)).contains("Statistics"));
        return profile;
    }

    private static boolean offers(Activity profile, int itemId) {
        // A missing item and a hidden one both count as not offered.
        MenuItem item = ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(itemId);
        return item != null && item.isVisible();
    }

    private static void pick(Activity profile, int itemId) throws Exception {
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Whether the image view shows the picture at that path (under the forum URL), as the server served it. */
    private static boolean shows(ImageView view, Predicate<String> path, int width) {
        // The tag under image_view_download_image holds the URL the picture came from; the check
        // passes only when that URL satisfies the predicate and the drawable is a bitmap of the
        // given width, so a view still showing an earlier picture or a non-bitmap drawable fails.
        Object url = view == null ? null : view.getTag(R.id.image_view_download_image);
        return url instanceof String && path.test((String) url) && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    }

    private static boolean uploaded(String url) {
        // Any path under files/ except the placeholder that seeded avatars use.
        return url.startsWith("files/") && !url.equals("files/placeholder.png");
    }

    /**
     * A picture on the device, 40 pixels wide. The app uploads it at half that size (its compression samples
     * pictures down by two at least): a 20 pixel wide avatar, where the placeholder of seeded ones is 64.
     */
    private static File picture() throws Exception {
        // Only the width is checked later; 40 pixels becomes 20 after upload, distinct from the
        // placeholder's 64.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, 0x2e7d32);
            }
        }
        // Written as PNG into the app's cache directory, replacing any earlier file of that name,
        // so repeated calls return the same path.
        File file = new File(app().getCacheDir(), "picked-avatar.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * The first page of a member's profile, read with the app's own member request: what a screen that shows the
     * profile hands on to ProfileAboutList and ProfileFriendsList (nothing in the app starts them).
     */
    private static PaginableServerResponse<MemberResponse> memberPage(String userId) throws Exception {
        // Only the success callback stores a response; an error or cancellation leaves it null, so
        // a failed request shows up as waitFor never seeing a page rather than as an exception
        // here.
        AtomicReference<PaginableServerResponse<MemberResponse>> page = new AtomicReference<>();
        ServicesManager.getServerRequestBuilder().buildMemberServerRequest(
                new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
                    @Override
                    public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
                        page.set(response);
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                    }

                    @Override
                    public void onServerRequestCanceled() {
                    }
                }, userId, "friends").asyncExecute();
        waitFor("the member's profile", () -> page.get() != null);
        return page.get();
    }

    /** The first view under root that matches. */
    private static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
        // Depth-first search in layout order: the root is tested first, then each child's subtree
        // in turn, so the earliest match wins; a view that is not a ViewGroup has no children and
        // ends the loop at once.
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** EditProfileActivity's view of a custom profile field (tagged with the field's name). */
    private static View field(Activity edit, String name) {
        // A view qualifies when its first custom-field tag equals the field name and its second
        // tag is set, which excludes views carrying the name tag alone.
        return find(edit.getWindow().getDecorView(), View.class,
                v -> name.equals(v.getTag(R.id.register_custom_profile_field_0)) && v.getTag(R.id.register_custom_profile_field_1) != null);
    }

    private static CompoundButton option(View field, String text) {
        // contentEquals compares against the button's CharSequence text directly, so styled text
        // still matches.
        return find(field, CompoundButton.class, b -> text.contentEquals(b.getText()));
    }

    @Test
    public void ownProfileFromTheDrawerShowsNameTitleAvatarFieldsAndCounts() throws Exception {
        Activity home = ownProfile("alice", "alice-pass");
        TabLayout tabs = home.findViewById(R.id.tabs);
        // The drawer's profile entry shows the same two tabs as a ProfileTab screen.
        assertEquals("About", tabs.getTabAt(0).getText());
        assertEquals("Messages", tabs.getTabAt(1).getText());
        ListView about = about(home);
        waitShown("alice's profile", () -> rows(about).contains("Statistics"));
        String rows = rows(about);
        assertTrue(rows, rows.contains("alice\nMember\n"));
        assertTrue(rows, rows.contains("Basic Information\nLocation\nLisbon\nBiography\nI read the forums every morning.\n"
                + "Favourite section\nBlogs\nExperience\nOne to five years\nDevices\nPhone, Tablet\n"));
        // The three counts match any digits; the labels, their order and the join date are fixed.
        assertTrue(rows, rows.matches("(?s).*Statistics\nTotal Posts\n\\d+\nVisitor Messages\n\\d+\nFriends\n\\d+\n"
                + "Join Date\n02/01/2023\n.*"));
        // The seeded avatar: the server's placeholder picture.
        waitShown("the avatar", () -> shows(about.findViewById(R.id.avt), "files/placeholder.png"::equals, 64));

        // Turned, the screen is built again, with alice's profile.
        Activity turned = screens.get(0).recreate().get();
        waitShown("alice's profile again", () -> rows(about(turned)).contains("alice\nMember\n"));
    }

    @Test
    public void anotherMembersProfileOpensFromTheirAvatarInAVisitorMessage() throws Exception {
        Activity home = ownProfile("alice", "alice-pass");
        // The profile of the member who wrote this message on the logged-in member's own profile.
        Activity bob = writersProfile(home, "Nice to meet you. See you at the quiz night?");
        assertEquals("Profile", ((Toolbar) bob.findViewById(R.id.toolbar)).getTitle());
        String rows = rows(about(bob));
        assertTrue(rows, rows.contains("bob\nMember\n"));
        assertTrue(rows, rows.contains("Basic Information\nLocation\nBerlin\nFavourite section\nForums\n"));
        // Ignore and Add friend are both offered on another member's profile once its menu is
        // built.
        waitShown("the menu", () -> offers(bob, R.id.action_ignore) && offers(bob, R.id.action_add));
        // From bob's messages, the profile of another writer: a screen of its own, bob's stays.
        Activity admin = writersProfile(bob, "Bob, please read the forum rules.");
        // Each profile screen keeps its own member: the second one opened does not replace what
        // the first shows.
        assertTrue(rows(about(admin)), rows(about(admin)).contains("admin\nAdministrator\n"));
        assertTrue(rows(about(bob)), rows(about(bob)).contains("bob\nMember\n"));
    }

    @Test
    public void aPostersProfileOpensFromTheirNameInAThread() throws Exception {
        // A poster's profile is reached along drawer Forum entry, forum, thread and post, each
        // screen opened from the intent the previous tap started.
        logIn("bob", "brücke-42");
        Activity home = open(ActivityStreamDrawer.class, startedActivity(ActivityStreamDrawer.class));
        idleFor(200);
        openDrawerEntry(home, R.id.nav_forum);
        ListView forums = home.findViewById(android.R.id.list);
        waitShown("the forums", () -> rows(forums).contains("General Discussion"));
        shownRow(forums, "General Discussion").performClick();
        Activity forum = open(ForumsThreadList.class, startedActivity(ForumsThreadList.class));
        ListView threads = forum.findViewById(android.R.id.list);
        waitShown("the threads", () -> rows(threads).contains("Welcome to the forum"));
        shownRow(threads, "Welcome to the forum").performClick();
        Activity thread = open(ForumPostsList.class, startedActivity(ForumPostsList.class));
        ListView posts = thread.findViewById(android.R.id.list);
        waitShown("the posts", () -> rows(posts).contains("alice\n"));
        // The tap goes to the username text within the post row, which is what starts the poster's
        // profile.
        shownRow(posts, "alice\n").findViewById(R.id.username_text).performClick();
        Activity alice = open(ProfileTab.class, startedActivity(ProfileTab.class));
        waitShown("alice's profile", () -> rows(about(alice)).contains("Location\nLisbon\n"));
    }

    @Test
    public void profileAboutListShowsTheMembersFields() throws Exception {
        logIn("bob", "brücke-42");
        // The intent is built by hand with member 2's first page read from the server; the rows
        // are read straight after open, without waiting for a load.
        ListActivity about = open(ProfileAboutList.class, new Intent(app(), ProfileAboutList.class)
                .putExtra(ProfileAboutList.INTENT_EXTRA_MEMBER_RESPONSE, memberPage("2")));
        String rows = rows(about.getListView());
        assertTrue(rows, rows.contains("alice\nMember\n"));
        assertTrue(rows, rows.contains("Basic Information\nLocation\nLisbon\nBiography\nI read the forums every morning.\n"));
        assertTrue(rows, rows.contains("Statistics\nTotal Posts\n"));
    }

    @Test
    public void visitorMessagesBySeveralMembersOnTheTabAndTheirOwnList() throws Exception {
        Activity home = ownProfile("alice", "alice-pass");
        selectTab(home, 1);
        ListView tab = messages(home);
        waitShown("the visitor messages", () -> rows(tab).contains("Happy new year from Berlin!"));
        String rows = rows(tab);
        // Each pattern allows exactly one line of any text between the writer's name and the
        // message, and the question mark is escaped for the regex.
        for (String message : new String[]{"admin\n[^\n]+\nWelcome to the forum, Alice!", "bob\n[^\n]+\nNice to meet you",
                "greta\n[^\n]+\nHi Alice", "hugo\n[^\n]+\nAre you coming to the picnic\\?"}) {
            assertTrue(rows, rows.matches("(?s).*" + message + ".*"));
        }

        // This list gets only a user id and loads the messages itself, paging through to the same
        // newest message as the tab.
        ListActivity list = open(ProfileVisitorMessagesList.class, new Intent(app(), ProfileVisitorMessagesList.class)
                .putExtra(ProfileVisitorMessagesList.INTENT_EXTRA_USERID, "2"));
        waitShown("the list", () -> rows(list.getListView()).contains("Happy new year from Berlin!"));
        assertTrue(rows(list.getListView()).contains("Welcome to the forum, Alice!"));
    }

    @Test
    public void postedVisitorMessageIsListedAlsoForTheProfilesMember() throws Exception {
        Activity home = ownProfile("alice", "alice-pass");
        Activity bob = writersProfile(home, "Nice to meet you. See you at the quiz night?");
        selectTab(bob, 1);
        ListView list = messages(bob);
        waitShown("bob's visitor messages", () -> rows(list).contains("Bob, please read the forum rules."));
        // The reply box is reached by scrolling to the last position so its views are attached
        // before findViewById.
        list.setSelection(list.getCount() - 1); // the reply box below the messages
        settle();
        ((EditText) bob.findViewById(R.id.text_quick_reply)).setText("See you at the quiz night, Bob!");
        settle();
        bob.findViewById(R.id.image_send).performClick();
        // Both the writer's name and the text must appear, so the list shows the message as posted
        // by the logged-in member.
        waitShown("the new message", () -> rows(list).contains("alice\n") && rows(list).contains("See you at the quiz night, Bob!"));

        logOut(home);
        Activity own = ownProfile("bob", "brücke-42");
        selectTab(own, 1);
        // Logged in as the profile's member, the message shows on their own profile with the
        // writer's name one line above its text.
        waitShown("the message on bob's profile", () -> rows(messages(own)).matches("(?s).*alice\n[^\n]+\nSee you at the quiz night, Bob!.*"));
    }

    @Test
    public void anEmptyVisitorMessageIsNotSent() throws Exception {
        Activity home = ownProfile("admin", "admin-pass");
        selectTab(home, 1);
        ListView list = messages(home);
        waitShown("the visitor messages", () -> rows(list).contains("Thank you for the invitation."));
        String before = rows(list);
        list.setSelection(list.getCount() - 1);
        settle();
        EditText box = home.findViewById(R.id.text_quick_reply);
        assertEquals("", box.getText().toString());
        // With the box empty the send button is gone, so the keyboard's Done action is the only
        // way left to try sending.
        assertEquals(View.GONE, home.findViewById(R.id.image_send).getVisibility()); // no send button while empty
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // Nothing was sent: the profile read again lists the same messages.
        openDrawerEntry(home, R.id.nav_profile);
        selectTab(home, 1);
        waitShown("the visitor messages again", () -> rows(messages(home)).contains("Thank you for the invitation."));
        assertEquals(before, rows(messages(home)));
    }

    @Test
    public void friendRequestFromTheProfileMenuThenNoLongerOffered() throws Exception {
        Activity home = ownProfile("alice", "alice-pass");
        Activity greta = writersProfile(home, "Hi Alice, thanks for the book tips.");
        waitShown("the menu", () -> offers(greta, R.id.action_add));
        // Clears Robolectric's record of dialogs so the dialog checked next is one shown after the
        // tap.
        ShadowDialog.reset();
        pick(greta, R.id.action_add);
        waitShown("the answer", () -> latestDialogText().contains("Friend request sent."));
        // Closing the screen makes the next visit build a new profile that asks the server again.
        close(greta);

        // The request waits for greta's answer: her profile no longer offers one.
        Activity again = writersProfile(home, "Hi Alice, thanks for the book tips.");
        // Ignore being offered signals that the menu is built; only then is the missing Add friend
        // item meaningful.
        waitShown("the menu", () -> offers(again, R.id.action_ignore));
        assertFalse(offers(again, R.id.action_add));
    }

    @Test
    public void ignoreAndStopIgnoringFromTheProfileMenu() throws Exception {
        Activity home = ownProfile("alice", "alice-pass");
        String bobsMessage = "Nice to meet you. See you at the quiz night?";
        Activity bob = writersProfile(home, bobsMessage);
        waitShown("the menu", () -> offers(bob, R.id.action_ignore));
        assertFalse(offers(bob, R.id.action_unignore));
        pick(bob, R.id.action_ignore);
        waitShown("the menu after ignoring", () -> offers(bob, R.id.action_unignore) && !offers(bob, R.id.action_ignore));
        close(bob);

        // The server keeps the list: with the app's own copy forgotten (as at a new start), bob's profile says so.
        CurrentUserInfo.setIgnorelist(new ArrayList<>());
        Activity again = writersProfile(home, bobsMessage);
        waitShown("the menu from the server's list", () -> offers(again, R.id.action_unignore));
        pick(again, R.id.action_unignore);
        waitShown("the menu after unignoring", () -> offers(again, R.id.action_ignore) && !offers(again, R.id.action_unignore));
        close(again);

        // The local list now names the member while the server's does not; the menu below follows
        // the server.
        CurrentUserInfo.addIgnoreUser("bob");
        Activity third = writersProfile(home, bobsMessage);
        waitShown("the menu from the server's list", () -> offers(third, R.id.action_ignore));
        assertFalse(offers(third, R.id.action_unignore));
    }

    @Test
    public void newAvatarFromOwnProfileIsServedToTheProfileAndTheDrawerHeader() throws Exception {
        Activity home = ownProfile("hugo", "hugo-pass");
        ListView about = about(home);
        waitShown("hugo's profile", () -> rows(about).contains("Statistics"));
        File picture = picture();
        // Through the permission and cropper stand-ins.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        about.findViewById(R.id.avt).performClick();
        settle();
        // The avatar tap starts CropImageActivity for a result; the test builds that activity
        // itself from the same intent.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper in turn asks for a picture, and its request is answered with the file's URI
        // as if the picture had been picked.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowDialog.reset();
        // Passes the cropper's result code and intent back to the home screen as the answer to its
        // crop request, which leads to the upload.
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitShown("the upload", () -> latestDialogText().contains("Your avatar has been updated."));
        // After the confirmation is accepted, the profile's avatar must come from an uploaded path
        // and be 20 pixels wide.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        waitShown("the new avatar on the profile", () -> shows(about.findViewById(R.id.avt), ProfilesJobsTest::uploaded, 20));

        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        waitShown("the new avatar in the drawer", () -> shows(home.findViewById(R.id.imageView), ProfilesJobsTest::uploaded, 20));
    }

    @Test
    public void uploadPictureScreenSetsTheAvatar() throws Exception {
        Activity home = ownProfile("jonas", "jonas-pass");
        // The screen takes the picture's file path under ProfileAboutList's extra key; after
        // Upload it finishes with RESULT_OK.
        Activity upload = open(ProfileUploadPictureActivity.class, new Intent(home, ProfileUploadPictureActivity.class)
                .putExtra(ProfileAboutList.INTENT_EXTRA_PICTURE_DATA, picture().getPath()));
        find(upload.getWindow().getDecorView(), Button.class, b -> "Upload".contentEquals(b.getText())).performClick();
        waitShown("the upload", upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

        // Choosing the entry again reloads the profile, which now serves the uploaded avatar.
        openDrawerEntry(home, R.id.nav_profile);
        waitShown("the new avatar", () -> shows(about(home).findViewById(R.id.avt), ProfilesJobsTest::uploaded, 20));
    }

    @Test
    public void editedProfileFieldsShowOnTheAboutTab() throws Exception {
        Activity home = ownProfile("ines", "ines-pass");
        NavigationActivityHelper.startEditProfile(home); // nothing in the app calls it
        Activity edit = open(EditProfileActivity.class, startedActivity(EditProfileActivity.class));
        // The form's fields appear only after the member's profile loads, so field1 is polled for.
        waitShown("the fields", () -> field(edit, "field1") != null);
        EditText location = (EditText) field(edit, "field1");
        assertEquals("Madrid", location.getText().toString());
        location.setText("Seville");
        // field7 takes several choices: its checked option stays and the tapped one is added,
        // which the About tab later lists together; field4 takes one choice.
        assertTrue(option(field(edit, "field7"), "Watch").isChecked());
        option(field(edit, "field7"), "Phone").performClick();
        option(field(edit, "field4"), "More than five years").performClick();
        find(edit.getWindow().getDecorView(), Button.class, b -> "Save".contentEquals(b.getText())).performClick();
        waitShown("the save", edit::isFinishing);

        openDrawerEntry(home, R.id.nav_profile);
        waitShown("the saved fields", () -> rows(about(home)).contains("Seville"));
        assertTrue(rows(about(home)), rows(about(home)).contains("Location\nSeville\nBiography\nPhotographer.\n"
                + "Favourite section\nArticles\nExperience\nMore than five years\nNewsletter\nProduct offers\nDevices\nPhone, Watch\n"));
    }

    @Test
    public void membersFriendsListPagesAndOpensAFriendsProfile() throws Exception {
        logIn("alice", "alice-pass");
        // The friends list gets member 1's first page as its extra; reading all rows makes it
        // fetch the second page.
        ListActivity friends = open(ProfileFriendsList.class, new Intent(app(), ProfileFriendsList.class)
                .putExtra(ProfileFriendsList.INTENT_EXTRA_MEMBER_RESPONSE, memberPage("1")));
        ListView list = friends.getListView();
        waitShown("the friends' next page", () -> rows(list).contains("jonas"));
        // Five friends fill the first page in order, then a Page 2 row, then the friend from the
        // next page.
        assertTrue(rows(list), rows(list).matches("(?s)alice\nMember\nbob\nMember\ngreta\nMember\nhugo\nMember\nines\nMember\n"
                + ".*Page 2.*jonas\nMember\n.*"));
        // Tapping a friend's row starts ProfileTab with that friend's id as a string extra.
        shownRow(list, "greta").performClick();
        Intent profile = startedActivity(ProfileTab.class);
        assertEquals("4", profile.getStringExtra(ProfileTab.INTENT_EXTRA_USER_ID));
    }

    // The rules the jobs rest on.

    @Test
    public void visitorMessagesComeFiveToAPageOldestFirst() throws Exception {
        Activity home = ownProfile("alice", "alice-pass");
        selectTab(home, 1);
        ListView tab = messages(home);
        waitShown("the next page", () -> rows(tab).contains("Happy new year from Berlin!"));
        String rows = rows(tab);
        String[] firstPage = {"Welcome to the forum, Alice!", "Nice to meet you.", "Hi Alice, thanks", "You are all very kind",
                "Are you coming to the picnic?"};
        for (int i = 1; i < firstPage.length; i++) {
            // Each first-page message must appear before the next one in the rendered rows.
            assertTrue(rows, rows.indexOf(firstPage[i - 1]) < rows.indexOf(firstPage[i]));
        }
        // The Page 2 row sits between the fifth message and the newest one, which comes from the
        // second page.
        assertTrue(rows, rows.indexOf(firstPage[4]) < rows.indexOf("Page 2")
                && rows.indexOf("Page 2") < rows.indexOf("Happy new year from Berlin!"));
    }

    @Test
    public void refusalsShowTheirMessages() throws Exception {
        // A guest who asks to ignore a member: nopermission_loggedout, the logged-out message.
        Activity guest = guestHome();
        // As a guest, member 3's profile still offers Ignore; choosing it brings the logged-out
        // refusal.
        NavigationActivityHelper.startProfile(guest, "3");
        Activity bob = open(ProfileTab.class, startedActivity(ProfileTab.class));
        waitShown("the menu", () -> offers(bob, R.id.action_ignore));
        ShadowDialog.reset();
        pick(bob, R.id.action_ignore);
        waitShown("the refusal", () -> latestDialogText().contains(bob.getString(R.string.nopermission_loggedout_error_message)));
        close(bob);

        // A profile that does not exist: invalidid, the invalid id message.
        ShadowDialog.reset();
        // Member id 999 has no profile, so loading it shows the invalid id message.
        NavigationActivityHelper.startProfile(guest, "999");
        Activity missing = open(ProfileTab.class, startedActivity(ProfileTab.class));
        waitShown("the error", () -> latestDialogText().contains(missing.getString(R.string.invalidid_error_message)));
        close(missing);

        // An administrator cannot be ignored: the app's own message, and the menu still offers to ignore.
        openDrawerEntry(guest, R.id.nav_logout);
        Activity home = ownProfile("alice", "alice-pass");
        Activity admin = writersProfile(home, "Welcome to the forum, Alice!");
        waitShown("the menu", () -> offers(admin, R.id.action_ignore));
        ShadowDialog.reset();
        pick(admin, R.id.action_ignore);
        waitShown("the refusal", () -> latestDialogText().contains("You are not allowed to ignore this member."));
        // A refused ignore changes nothing, so the menu keeps offering Ignore.
        assertTrue(offers(admin, R.id.action_ignore));
    }

    @Test
    public void editProfileKeepsARequiredFieldTheServerRefusesToClear() throws Exception {
        Activity home = ownProfile("ines", "ines-pass");
        NavigationActivityHelper.startEditProfile(home);
        Activity edit = open(EditProfileActivity.class, startedActivity(EditProfileActivity.class));
        waitShown("the fields", () -> field(edit, "field1") != null);
        ((EditText) field(edit, "field1")).setText("");
        ShadowDialog.reset();
        find(edit.getWindow().getDecorView(), Button.class, b -> "Save".contentEquals(b.getText())).performClick();
        waitShown("the refusal", () -> latestDialogText().contains("required_field_x_missing_or_invalid"));
        // The dialog shows the server's error code, and the edit screen stays open so the member's
        // input stays on screen.
        assertFalse(edit.isFinishing());
    }

}
