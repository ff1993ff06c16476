/*
 * Drives the album and picture screens end to end under Robolectric: logging in or going on as a
 * guest, opening Photos from the drawer or the album list directly, then the album grid, slide
 * show, full-screen view, upload, comments, reports, album creation and error dialogs. The app
 * posts its first loads for later and draws rows on frames, so the helpers move the paused main
 * looper's clock forward (advance, waitShown) instead of only draining it. Every screen after the
 * first is reached by fetching the intent the previous screen started and starting it. The home
 * controller is the one shared state: photos() sets it and leaveHome tears it down after each
 * test.
 */
package com.ixvetec.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.ixvetec.R;
import com.ixvetec.activity.ActivityStreamDrawer;
import com.ixvetec.activity.AlbumActivity;
import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.AlbumSlideShowActivity;
import com.ixvetec.activity.AlbumUploadPictureActivity;
import com.ixvetec.activity.FullScreenPictureActivity;
import com.ixvetec.activity.NewAlbumFormActivity;
import com.ixvetec.activity.SimpleListOption;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PaginableListView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Albums and pictures, from the app's start, against the stand-in forum server: alice's seeded albums ("Holidays
 * 2023" with 7 pictures, "Garden" with 2, ...), bob's and admin's comments on them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsJobsTest extends JobTestSupport {

    /** Lets the app's delayed work (first loads posted for later) run, then settles. */
    private static void advance(long millis) throws InterruptedException {
        // idleFor moves the paused main looper's virtual clock forward, so runnables posted with a
        // delay up to that many milliseconds run now; settle then finishes whatever work they
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** JobTestSupport.waitFor, letting the clock run meanwhile: lists draw their rows, and ask for pages, on frames. */
    private static void waitShown(String what, Callable<Boolean> condition) throws Exception {
        // Each poll first spends 20 ms of looper time, so a condition that needs several frames or
        // a delayed page request becomes true after enough polls instead of never.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    private static ListView list(Activity activity) {
        // The paginated view wraps an inner ListView, and the rows and the adapter are read from
        // that inner list.
        return ((PaginableListView) activity.findViewById(R.id.list_paginble)).getListView();
    }

    /** The shown row of a list or grid whose texts contain the given text. */
    private static View row(ViewGroup list, String contained) {
        // Only children that are currently laid out are searched, so a row scrolled out of view is
        // not found; the failure message carries the whole list's text to show what was there.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(contained)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + contained + " in\n" + text(list));
    }

    private static boolean showsServedPicture(ImageView view) {
        // A drawable counts as served only if it is a BitmapDrawable that the shadow reports as
        // not created from an app resource id (id zero or below), which rules out a placeholder
        // set from resources.
        return view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() <= 0;
    }

    private static void clickToolbarItem(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The visibility assertion comes first, because performIdentifierAction would run the
        // item's handler even if the item were hidden.
        assertTrue(toolbar.getMenu().findItem(itemId).isVisible());
        // Runs the item's handler directly with no flags, without needing the toolbar to be laid
        // out or drawn.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    private static void clickDialogButton(int buttonId) throws Exception {
        // Acts on the most recently shown dialog, so any dialog the app opened after the one meant
        // here would take the click instead.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        settle();
    }

    private static void submitInputDialog(String text) throws Exception {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText(text);
        // Relies on the latest dialog being the app's text-input dialog, which holds both
        // et_content and btn_accept.
        clickDialogButton(R.id.btn_accept);
    }

    private static View buttonWithText(View view, String label) {
        // contentEquals compares against the button's CharSequence, so styled text with the same
        // characters still matches.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return view;
        }
        // Depth-first search in child order: the first matching button wins, and null comes back
        // when no button under the view has the label.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = buttonWithText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String title(Activity activity) {
        // String.valueOf turns a null title into the text "null", so comparisons fail instead of
        // throwing.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /**
     * Only photos() sets this, so in tests that never open Photos it stays null and leaveHome does
     * nothing.
     */
    private ActivityController<ActivityStreamDrawer> home;

    /** The home screen goes, as when the member leaves the app: its Photos screen (one for the app) is free again. */
    @After
    public void leaveHome() {
        if (home != null) {
            // The lifecycle is driven back in order, pause before stop before destroy, as Android
            // does when the member leaves.
            home.pause().stop().destroy();
        }
    }

    /**
     * Logs in (a null user goes on as a guest) on a forum whose configuration shows the Photos entry (API version
     * below 500), and opens Photos.
     */
    private ActivityController<ActivityStreamDrawer> photos(String user, String password) throws Exception {
        // Guest path: the login screen is launched and the test waits until the authenticator
        // holds an access token, because the skip link needs init to have finished.
        if (user == null) {
            Activity login = launch();
            waitFor("init", () -> ServicesManager.getAuthenticator().hasAccessToken());
            login.findViewById(R.id.skip_login_text).performClick();
        } else {
            logIn(user, password);
        }
        // Set after login has fetched the configuration and before the home screen builds its
        // drawer, so the Photos entry visibility asserted below reflects this value.
        ServicesManager.getAuthenticator().getConfigurationInfo().setApiversion(499);
        // Built from the intent login started, so home gets the same extras it would have in the
        // app.
        home = Robolectric.buildActivity(ActivityStreamDrawer.class, startedActivity(ActivityStreamDrawer.class)).setup();
        advance(200);
        NavigationView nav = home.get().findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_photos).isVisible());
        openDrawerEntry(home.get(), R.id.nav_photos);
        // Gives the Photos list's posted first load time to run before callers start polling its
        // rows.
        advance(700);
        return home;
    }

    /** Logs in, opens the album list as the notifications screen starts it, and an album of it. */
    private static AlbumActivity album(String user, String password, String title) throws Exception {
        logIn(user, password);
        // Only asserts that login started the home screen; home is not built here, and the album
        // list is started directly as the notifications screen would.
        startedActivity(ActivityStreamDrawer.class);
        Activity albums = start(new Intent(app(), AlbumListActivity.class));
        advance(100);
        // Polls until the album's title appears among the inner list's shown row texts, since the
        // first page arrives asynchronously.
        waitShown(title, () -> text(list(albums)).contains(title));
        // Tapping the row makes the list start AlbumActivity, and the intent fetched next is that
        // one.
        row(list(albums), title).performClick();
        AlbumActivity album = (AlbumActivity) start(startedActivity(AlbumActivity.class));
        advance(50);
        GridView grid = album.findViewById(R.id.grid_view);
        // The grid has children only once the adapter holds pictures and a layout pass has run.
        waitShown("the pictures", () -> grid.getChildCount() > 0);
        return album;
    }

    /** Opens the slide show at the picture of the grid cell. */
    private static AlbumSlideShowActivity slideShow(AlbumActivity album, int cell, String caption) throws Exception {
        ((GridView) album.findViewById(R.id.grid_view)).getChildAt(cell).performClick();
        // The grid cell's click starts the slide show; its intent is fetched and started here.
        AlbumSlideShowActivity show = (AlbumSlideShowActivity) start(startedActivity(AlbumSlideShowActivity.class));
        // The toolbar title becomes the picture's caption once the picture's data is in, so the
        // title is what shows the picture loaded.
        waitShown(caption, () -> title(show).equals(caption));
        // A little more looper time lets the loads started by the title's arrival, such as the
        // comments, be requested.
        advance(50);
        return show;
    }

    @Test
    public void photosListsTheMembersAlbumsWithTitleDateCountAndCover() throws Exception {
        // The Photos screen shows the member's albums in the home activity's paginated list.
        ListView list = list(photos("alice", "alice-pass").get());
        waitShown("alice's albums", () -> text(list).contains("Holidays 2023"));
        View holidays = row(list, "Holidays 2023");
        // The row text carries the album's picture count in parentheses; this album was seeded
        // with seven.
        assertTrue(text(holidays), text(holidays).contains("(7)"));
        // The row also shows a formatted date, followed by a space and the time.
        assertTrue(text(holidays), text(holidays).contains("/2024 "));
        assertTrue(text(row(list, "Cats")).contains("(1)"));
        // An album that is not among this member's albums must not appear in the list.
        assertFalse(text(list).contains("Mountains"));
        ImageView cover = holidays.findViewById(R.id.avatar);
        // The cover image loads after the row is drawn, so it is polled until a served bitmap
        // replaces the placeholder.
        waitShown("the cover picture", () -> showsServedPicture(cover));
    }

    @Test
    public void opensAnAlbumAsAGridOfItsPicturesPageByPage() throws Exception {
        AlbumActivity album = album("alice", "alice-pass", "Holidays 2023");
        assertEquals("Holidays 2023", title(album));
        GridView grid = album.findViewById(R.id.grid_view);
        // Six pictures a page: the seventh comes when the grid shows the sixth.
        waitShown("the second page", () -> grid.getAdapter().getCount() == 7);
        // Index 6 is the seventh picture, the only one on the second page, so this shows the
        // second page was appended after the first.
        assertEquals("Last sunset", ((Picture) grid.getAdapter().getItem(6)).getCaption());
        // The first cell's thumbnail is polled until the downloaded bitmap is set.
        waitShown("the pictures", () -> showsServedPicture((ImageView) grid.getChildAt(0).findViewById(R.id.avatar)));
    }

    @Test
    public void addsAPictureWithACaptionToOnesAlbum() throws Exception {
        AlbumActivity album = album("alice", "alice-pass", "Garden");
        GridView grid = album.findViewById(R.id.grid_view);
        // The count before upload is also the index where the new picture is expected, because new
        // pictures are appended at the end.
        int before = grid.getAdapter().getCount();
        // The add action first asks for storage and camera permissions through the permission
        // screen started next.
        clickToolbarItem(album, R.id.action_add);

        // The permission stand-in explains, the member allows, then the app asks where the picture comes from.
        Activity permission = start(startedActivity(TedPermissionActivity.class));
        // Permissions are granted before the explanation's positive button is clicked, so the
        // check that follows finds them granted and the screen finishes.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The positive button of the explanation dialog is what the member taps to go on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(permission.isFinishing());
        assertTrue(latestDialogText().contains(album.getString(R.string.album_dialog_new_photo)));
        // Decline on the new-photo dialog chooses the library rather than the camera, as the
        // GET_CONTENT intent checked below shows.
        clickDialogButton(R.id.btn_decline);

        // The library: the member picks a picture, the cropper stand-in hands it back.
        Intent pick = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Wider and higher than the forum's 1920x1200 for a picture.
        File picked = new File(app().getCacheDir(), "sunflowers.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // 2400x1500 is larger than both limits, so the check below only passes if the app
            // scaled the picture down.
            Bitmap.createBitmap(2400, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the picked file's URI back as the library's result; the album then starts the
        // cropper with it.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = startedActivity(CropImageActivity.class);
        Activity cropper = start(crop);
        // The cropper's own result code and intent go back to the album, which then starts the
        // upload screen.
        shadowOf(album).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Intent uploadIntent = startedActivity(AlbumUploadPictureActivity.class);
        Activity upload = start(uploadIntent);
        // The picture is scaled down to the forum's limits before it is sent.
        Bitmap sent = ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.album_upload_image_view)).getDrawable()).getBitmap();
        // The message shows the actual size if the check fails.
        assertTrue(sent.getWidth() + "x" + sent.getHeight(), sent.getWidth() <= 1920 && sent.getHeight() <= 1200);
        ((EditText) upload.findViewById(R.id.upload_caption)).setText("Sunflowers");
        // The upload button has no id in use here, so it is found by its label in the window's
        // view tree.
        buttonWithText(upload.getWindow().getDecorView(), upload.getString(R.string.album_upload_button)).performClick();
        waitShown("the upload", upload::isFinishing);
        // The upload screen's result is handed back to the album, and that is what makes it
        // refresh the grid.
        shadowOf(album).receiveResult(uploadIntent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());

        // Polls until exactly one more picture is listed.
        waitShown("the new picture", () -> grid.getAdapter().getCount() == before + 1);
        Picture added = (Picture) grid.getAdapter().getItem(before);
        assertEquals("Sunflowers", added.getCaption());
        // The stored URL is a relative path under files/ and not a placeholder address.
        assertTrue(added.getPictureUrl(), added.getPictureUrl().startsWith("files/") && !added.getPictureUrl().contains("placeholder"));
        // The new cell's image must be downloaded from that URL, not a resource.
        waitShown("the picture served", () -> showsServedPicture((ImageView) grid.getChildAt(before).findViewById(R.id.avatar)));
    }

    @Test
    public void slideShowShowsThePictureCaptionAndCommentsAndGoesThroughTheAlbum() throws Exception {
        // Opens the first cell, whose caption is the first picture's.
        AlbumSlideShowActivity show = slideShow(album("alice", "alice-pass", "Holidays 2023"), 0, "The beach at dawn");
        // Comments come after the picture, in the slide show's own paginated list.
        waitShown("the comments", () -> text(list(show)).contains("Picture of the month!"));
        assertTrue(text(list(show)).contains("admin"));
        waitShown("the picture", () -> showsServedPicture(show.findViewById(R.id.picture)));

        // The next button is found by its label, as the member would find it.
        buttonWithText(show.getWindow().getDecorView(), show.getString(R.string.album_next_picture)).performClick();
        waitShown("the next picture", () -> title(show).equals("Our boat"));
        waitShown("its comments", () -> text(list(show)).contains("Nice boat."));
        View previous = buttonWithText(show.getWindow().getDecorView(), show.getString(R.string.album_previous_picture));
        previous.performClick();
        waitShown("the first picture again", () -> title(show).equals("The beach at dawn"));
        // Going back from the first picture wraps around to the album's last picture.
        previous.performClick();
        waitShown("the last picture, before the first", () -> title(show).equals("Last sunset"));
    }

    @Test
    public void aTapOnThePictureShowsItFullScreen() throws Exception {
        // The second cell of the two-picture album.
        AlbumSlideShowActivity show = slideShow(album("alice", "alice-pass", "Garden"), 1, "Roses");
        View picture = show.findViewById(R.id.scrollView);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a drag or a long press.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Lets any delayed handling of the tap run before the full-screen screen's intent is
        // looked up.
        advance(400);
        Activity full = start(startedActivity(FullScreenPictureActivity.class));
        ImageView view = full.findViewById(R.id.picture);
        waitShown("the picture", () -> showsServedPicture(view));
    }

    @Test
    public void commentsOnAPictureAndATooShortCommentIsRefused() throws Exception {
        AlbumSlideShowActivity show = slideShow(album("alice", "alice-pass", "Cats"), 0, "Tom asleep");
        ListView comments = list(show);
        // The quick-reply box is the adapter's last row; building it from the adapter gives the
        // box even when that row is not on screen.
        View box = comments.getAdapter().getView(comments.getAdapter().getCount() - 1, null, comments);

        EditText input = box.findViewById(R.id.text_quick_reply);
        // A two-letter comment is below the app's minimum, so the app refuses it with a dialog.
        input.setText("Ok");
        box.findViewById(R.id.image_send).performClick();
        String tooShort = show.getString(R.string.comment_too_short);
        // Polled, because the refusal may come after other delayed steps.
        waitShown("the too-short message", () -> latestDialogText().contains(tooShort));

        input.setText("He looks so comfortable.");
        box.findViewById(R.id.image_send).performClick();
        // A sent comment clears the box and appears in the list, so both are waited on together.
        waitShown("the new comment", () -> input.length() == 0 && text(comments).contains("He looks so comfortable."));
        // The new comment's row names the logged-in member as its author.
        assertTrue(text(row(comments, "He looks so comfortable.")).contains("alice"));
    }

    @Test
    public void reportsAPictureAndAPictureComment() throws Exception {
        AlbumSlideShowActivity show = slideShow(album("alice", "alice-pass", "Holidays 2023"), 1, "Our boat");
        // The report action only becomes visible once the picture has loaded.
        waitShown("the report action", () -> ((Toolbar) show.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_flag).isVisible());
        clickToolbarItem(show, R.id.action_flag);
        // The report asks for a reason in an input dialog, filled and accepted here.
        submitInputDialog("This is not my boat.");
        String thanks = show.getString(R.string.post_report_success_dialog);
        waitShown("the report's message", () -> latestDialogText().contains(thanks));

        waitShown("the comment", () -> text(list(show)).contains("Nice boat."));
        // Each comment row has its own flag button, which reports that comment instead of the
        // picture.
        row(list(show), "Nice boat.").findViewById(R.id.flag_button).performClick();
        submitInputDialog("Spam.");
        String reported = show.getString(R.string.sub_comment_reported);
        waitShown("the comment report's message", () -> latestDialogText().contains(reported));
    }

    @Test
    public void createsAnAlbumFromThePhotosToolbarAndAnEmptyTitleIsRefused() throws Exception {
        photos("alice", "alice-pass");
        waitShown("the albums", () -> text(list(home.get())).contains("Holidays 2023"));
        // The Photos toolbar's new-album item starts the form.
        shadowOf(home.get()).clickMenuItem(R.id.action_new_album);
        NewAlbumFormActivity form = (NewAlbumFormActivity) start(startedActivity(NewAlbumFormActivity.class));
        // Home is paused and stopped as when the form covers it, so restart below runs the path
        // home takes when the member comes back.
        home.pause().stop();

        // The publish status picker.
        form.findViewById(R.id.option_publish_status).performClick();
        Intent pickStatus = startedActivity(SimpleListOption.class);
        Activity statuses = start(pickStatus);
        row(statuses.findViewById(android.R.id.list), "Private").performClick();
        Toolbar statusBar = statuses.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the picker's toolbar; the up arrow is one of them, and that
        // click confirms the choice.
        for (int i = 0; i < statusBar.getChildCount(); i++) {
            if (statusBar.getChildAt(i) instanceof ImageButton) {
                statusBar.getChildAt(i).performClick();   // the up arrow confirms
            }
        }
        // The picker's result goes back to the form, which then shows the chosen status.
        shadowOf(form).receiveResult(pickStatus, shadowOf(statuses).getResultCode(), shadowOf(statuses).getResultIntent());
        assertTrue(text(form.findViewById(R.id.option_publish_status)).contains("Private"));

        ((EditText) form.findViewById(R.id.publish_body)).setText("Pictures of our new kitchen.");
        clickToolbarItem(form, R.id.action_send);
        // Sending without a title is refused in a dialog and the form stays open.
        assertTrue(latestDialogText().contains(form.getString(R.string.album_publish_title_empty)));
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.publish_title)).setText("Kitchen");
        clickToolbarItem(form, R.id.action_send);
        // With a title the form sends and finishes once the server has answered.
        waitShown("the form to close", form::isFinishing);

        // Bringing home back through restart, start and resume is what reloads its album list.
        home.restart().start().resume();
        advance(100);
        waitShown("the new album", () -> text(list(home.get())).contains("Kitchen"));
        String rows = text(list(home.get()));
        // The newest album comes first, its row text is the title then a count of zero pictures.
        assertTrue(rows, rows.startsWith("Kitchen\n(0)\n"));
        // The leading newline lets a row at the very start match too; an empty title followed by a
        // zero count would mean the refused attempt was created.
        assertFalse("an album without a title", ("\n" + rows).contains("\n\n(0)\n"));
    }

    @Test
    public void albumErrorsShowTheCodesTextsAndTheListPagesOnAtItsEnd() throws Exception {
        logIn("alice", "alice-pass");
        startedActivity(ActivityStreamDrawer.class);

        // The album list, four albums a page, the latest first: alice's oldest album is on the second page.
        Activity albums = start(new Intent(app(), AlbumListActivity.class));
        advance(100);
        ListView list = list(albums);
        waitShown("the first page", () -> text(list).contains("Holidays 2023"));
        assertFalse(text(list).contains("Recipes"));
        // Scrolling by the list's full height reaches its end, which is what makes the paginated
        // list request the next page.
        list.scrollListBy(list.getHeight());   // the member scrolls down to the end
        waitShown("the second page", () -> text(list).contains("Recipes"));

        // An album the server does not know; an album intent without an id.
        Intent unknown = new Intent(app(), AlbumActivity.class).putExtra(AlbumActivity.INTENT_EXTRA_ALBUM_ID, 999);
        start(unknown);
        // The server's answer comes later, so its message is polled for.
        waitShown("the invalid id message", () -> latestDialogText().contains(app().getString(R.string.invalidid_error_message)));
        // Without an id extra the screen refuses before any request, so the dialog is there at
        // once and is checked without waiting.
        start(new Intent(app(), AlbumActivity.class));
        assertTrue(latestDialogText().contains(app().getString(R.string.album_invalid_album_id_error_message)));
    }

    @Test
    public void aGuestCannotCreateAnAlbum() throws Exception {
        photos(null, null);
        shadowOf(home.get()).clickMenuItem(R.id.action_new_album);
        NewAlbumFormActivity form = (NewAlbumFormActivity) start(startedActivity(NewAlbumFormActivity.class));
        // Clears the dialogs recorded so far, so only a dialog from this send can match below.
        ShadowDialog.reset();
        ((EditText) form.findViewById(R.id.publish_title)).setText("Mine");
        ((EditText) form.findViewById(R.id.publish_body)).setText("A guest's album.");
        clickToolbarItem(form, R.id.action_send);
        String loggedOut = form.getString(R.string.nopermission_loggedout_error_message);
        waitShown("the logged-out message", () -> latestDialogText().contains(loggedOut));
        // After the refusal the form stays open with its text.
        assertFalse(form.isFinishing());
    }
}
