/*
 * Drives the article (CMS) screens end to end under Robolectric: the Articles drawer entry's three
 * tabs, a section's list, an article's pages, attachments and comments, the publish, edit and
 * options forms, and what the app or the server refuses. The screens post their loads with delays,
 * so later() moves the main looper's clock past them and waitLater repeats that until a condition
 * holds. row() scrolls a list row by row until the wanted text is laid out, and answer() returns a
 * finished screen's result to the screen that started it, as Android would. Pickers are chained
 * this way: each result must be answered to its caller, innermost first, before the caller shows
 * the choice.
 */
package com.ixvetec.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixvetec.R;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CmsCommentList;
import com.ixvetec.activity.CmsPublishFormActivity;
import com.ixvetec.activity.CmsPublishOptionsActivity;
import com.ixvetec.activity.CmsSectionList;
import com.ixvetec.activity.CommentPublishFormActivity;
import com.ixvetec.activity.PublishDatePicker;
import com.ixvetec.activity.SimpleListOption;
import com.ixvetec.fragment.article.ArticleFragment;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.view.PaginableListView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article (CMS) jobs, from the app's launcher, against the stand-in forum server. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesJobsTest extends JobTestSupport {

    /** Lets the screens' delayed steps run (the tabs wait 100 ms, the lists 500 ms), then the server's answers. */
    private static void later() throws Exception {
        // One step past the longest of those delays, so a single call runs both the tab and the
        // list steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }

    /** Waits, letting the screens' delayed steps run, until the condition holds. */
    private static void waitLater(String what, Callable<Boolean> condition) throws Exception {
        // At most 40 steps, 24 s of looper time; the condition is checked before each step, so one
        // that already holds returns without moving the clock.
        for (int i = 0; i < 40 && !condition.call(); i++) {
            later();
        }
        // Rechecked after the loop so that a timeout fails with what was being waited for.
        assertTrue("timed out waiting for " + what, condition.call());
    }

    private static ListView listOf(View root) {
        return ((PaginableListView) root.findViewById(R.id.list_paginble)).getListView();
    }

    /** The titles of the articles the list holds, in order. */
    private static List<String> titles(ListView list) {
        // Items that are not an Article are skipped, so the indexes count articles only and
        // compare across tabs.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Article) {
                titles.add(((Article) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /** The row of the list whose text contains the given text, scrolling down to it as the user does. */
    private static View row(ListView list, String contains) throws Exception {
        // A real-time bound of 15 s, since rows may still be arriving from the server between
        // passes.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                // Selecting each position makes the list lay out the rows around it, and idling
                // runs that layout; only laid-out children are searched.
                list.setSelection(p);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (text(list.getChildAt(i)).contains(contains)) {
                        return list.getChildAt(i);
                    }
                }
            }
            // A short sleep between passes lets answers from background work arrive before the
            // next pass.
            Thread.sleep(25);
        }
        throw new AssertionError("no row with " + contains);
    }

    /** The first shown view under root whose text is exactly the given text. */
    private static TextView viewWithText(View root, String text) {
        // isShown leaves out views that are hidden or whose parents are, and the match is exact,
        // not a substring.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The showing dialog whose text contains the given text, once there is one. */
    private static Dialog dialogWith(String contains) throws Exception {
        // A one-element array holds the result, because the lambda cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        waitLater("a dialog with " + contains, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The loop does not break, so when several showing dialogs match, the last one
                // listed wins.
                if (dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains(contains)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String screen(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** Opens the Articles drawer entry and picks the tab at index. */
    private static ListView articlesTab(Activity home, int index) throws Exception {
        // Steps run between opening the drawer entry, picking the tab and reading it, so each
        // screen's delays pass before the next action.
        later();
        openDrawerEntry(home, R.id.nav_article);
        later();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(index).select();
        later();
        ViewPager pager = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // Keeps the last ArticleFragment among the activity's fragments; its pager holds the
            // tabs.
            pager = f instanceof ArticleFragment ? ((ArticleFragment) f).viewPager : pager;
        }
        // Reads the list from the fragment the pager's adapter gives for that index.
        return listOf(((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView());
    }

    /** From the Sections tab (titled Categories at this forum's API version), one section's article list. */
    private static Activity section(Activity home, String title) throws Exception {
        // item_layout is the clickable part of a section row.
        row(articlesTab(home, 2), title).findViewById(R.id.item_layout).performClick();
        Activity list = start(startedActivity(CmsSectionList.class));
        later();
        return list;
    }

    /** Taps the article's row and returns the article screen once its comments are in. */
    private static Activity open(ListView list, String title) throws Exception {
        row(list, title).performClick();
        Activity article = start(startedActivity(CmsActivity.class));
        // Two steps, so loads started by answers in the first step get their own turn.
        later();
        later();
        return article;
    }

    private static MenuItem toolbarItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static void clickToolbarItem(Activity activity, int id) throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /** The toolbar's Up arrow, which the pickers take as Done. */
    private static void up(Activity activity) throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton in the toolbar, and the Up arrow is one of them.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    private static void answer(Activity caller, Activity finished) throws Exception {
        // A screen that did not finish has no result to hand back, so this fails early.
        assertTrue(finished.isFinishing());
        // The finished screen's own launch intent stands for the request, so the caller's shadow
        // matches it to the request code it started with.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        later();
    }

    /** Picks a value in a picker (SimpleListOption) that the form opened, and confirms it. */
    private static void pick(Activity form, String value) throws Exception {
        Activity picker = start(startedActivity(SimpleListOption.class));
        // Picker rows are found in the system list id that SimpleListOption uses.
        row(picker.findViewById(android.R.id.list), value).performClick();
        up(picker);
        answer(form, picker);
    }

    private static void quickReply(Activity article, String message) throws Exception {
        EditText box = article.findViewById(R.id.text_quick_reply);
        box.setText(message);
        // The keyboard's Done action sends the reply, as when the member presses it.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        later();
        later();
    }

    @Test
    public void listsTheFrontPagePopularAndSectionsTabs() throws Exception {
        // A guest sees the same public articles.
        Activity home = guestHome();
        List<String> front = titles(articlesTab(home, 0));
        // The front page order puts the getting started guide before the keyboard review and that
        // before the app release article.
        assertTrue(front.toString(), front.indexOf("Getting started guide") < front.indexOf("Review: the Cobalt keyboard"));
        assertTrue(front.toString(), front.indexOf("Review: the Cobalt keyboard") < front.indexOf("Mobile app released"));
        // An unpublished draft is left off the front page.
        assertFalse(front.contains("Review draft: budget headphones"));
        // Rows show the author and publishing line, searched as text.
        row(articlesTab(home, 0), "By bob, published on");

        List<String> popular = titles(articlesTab(home, 1));
        // The popular tab orders the guide first and the release second, unlike the front page.
        assertEquals("Getting started guide", popular.get(0));
        assertEquals("Mobile app released", popular.get(1));

        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // At this forum's API version the third tab is titled Categories.
        assertEquals("Categories", tabs.getTabAt(2).getText().toString());
        ListView sections = articlesTab(home, 2);
        for (String title : new String[]{"News", "Reviews", "Guides"}) {
            row(sections, title);
        }
    }

    @Test
    public void listsOneSectionsArticlesWithPaging() throws Exception {
        Activity news = section(guestHome(), "News");
        assertEquals("News", ((Toolbar) news.findViewById(R.id.toolbar)).getTitle().toString());
        ListView list = listOf(news.getWindow().getDecorView());
        // The first page holds five articles, newest first.
        assertEquals(Arrays.asList("Mobile app released", "Spring photo contest", "New member badges",
                "Forum meetup in Berlin", "Server maintenance on Sunday"), titles(list).subList(0, 5));
        // The sixth and oldest article is on the second page, which scrolling to the end shows.
        row(list, "Welcome to the new front page");
        // Only after the scroll has brought the second page is there a sixth title.
        assertEquals("Welcome to the new front page", titles(list).get(5));
    }

    @Test
    public void readsAnArticleAcrossItsPagesWithItsAttachmentsAndComments() throws Exception {
        Activity article = open(articlesTab(guestHome(), 0), "Getting started guide");
        String shown = screen(article);
        // The screen text puts the title directly above the author line.
        assertTrue(shown, shown.contains("Getting started guide\nBy admin\n") && shown.contains("Apr '24"));
        assertTrue(shown, shown.contains("Sign up, then fill in your profile."));
        assertTrue(shown, shown.contains("bob\n") && shown.contains("Very helpful for new members."));
        RecyclerView attachments = article.findViewById(R.id.attachments_gridview);
        // The guide has two attachments in the grid.
        assertEquals(2, attachments.getAdapter().getItemCount());
        assertTrue(shown, shown.contains("quick-start.pdf"));

        // The pages button is found by its label among shown views.
        viewWithText(article.getWindow().getDecorView(), article.getString(R.string.blogcms_pages_button)).performClick();
        AlertDialog pages = (AlertDialog) dialogWith("Finding your way");
        // The page picker lists the first page under the article's own title, then the other page
        // titles.
        assertEquals("Getting started guide\nFinding your way\nWriting posts\n", text(pages.getListView()));
        // Position 2 is the third page; its text replaces the first page's text on the screen.
        pages.getListView().performItemClick(pages.getListView().getChildAt(2), 2, 2);
        later();
        assertTrue(screen(article).contains("Start a thread in a forum, or reply to one."));
        assertFalse(screen(article).contains("Sign up, then fill in your profile."));
    }

    @Test
    public void commentsOnAnArticleWithQuickReplyAndTheReplyForm() throws Exception {
        // The popular tab is used this time.
        Activity article = open(articlesTab(home("alice", "alice-pass"), 1), "Welcome to the new front page");
        String shown = screen(article);
        for (String comment : new String[]{"alice\n", "Looks great", "bob\n", "much easier to read", "admin\n", "More sections"}) {
            assertTrue(shown, shown.contains(comment));
        }
        // The quick reply shows up on the article after the two steps quickReply takes.
        quickReply(article, "Nice to see articles here.");
        assertTrue(screen(article), screen(article).contains("Nice to see articles here."));

        clickToolbarItem(article, R.id.action_reply);
        Activity form = start(startedActivity(CmsPublishFormActivity.class));
        ((EditText) form.findViewById(R.id.publish_body)).setText("A second thought on the front page.");
        clickToolbarItem(form, R.id.action_send);
        // The form finishes only once the server accepted the reply.
        waitLater("the reply", form::isFinishing);
        // Answering the article with the form's result is what makes it reload the comments.
        answer(article, form);
        later();
        assertTrue(screen(article), screen(article).contains("A second thought on the front page."));
    }

    @Test
    public void listsAnArticlesCommentsAndAddsOneThere() throws Exception {
        Activity home = home("bob", "brücke-42");
        // The count on a row opens that article's comment list.
        row(articlesTab(home, 0), "Getting started guide").findViewById(R.id.count_text).performClick();
        Activity comments = start(startedActivity(CmsCommentList.class));
        later();
        row(listOf(comments.getWindow().getDecorView()), "Very helpful for new members.");

        // The top bar button opens the comment form.
        comments.findViewById(R.id.topbar_button).performClick();
        Activity form = start(startedActivity(CommentPublishFormActivity.class));
        EditText body = form.findViewById(R.id.publish_body);
        body.setText("Bookmarked for later.");
        // Done on the body sends the comment.
        body.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitLater("the comment", form::isFinishing);

        // The list is opened again, so the new comment shows in a fresh load.
        row(articlesTab(home, 0), "Getting started guide").findViewById(R.id.count_text).performClick();
        comments = start(startedActivity(CmsCommentList.class));
        later();
        row(listOf(comments.getWindow().getDecorView()), "Bookmarked for later.");
    }

    @Test
    public void publishesAnArticleWithAnAttachmentFromTheNewArticleAction() throws Exception {
        Activity home = home("alice", "alice-pass");
        articlesTab(home, 0);
        // A logged-in member gets the new-article action.
        assertTrue(toolbarItem(home, R.id.action_new_article).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_new_article);
        Activity form = start(startedActivity(CmsPublishFormActivity.class));
        ((EditText) form.findViewById(R.id.publish_title)).setText("Photo walk in the park");
        ((EditText) form.findViewById(R.id.publish_body)).setText("We met at noon and walked for two hours.");
        form.findViewById(R.id.option_publish_section).performClick();
        pick(form, "Guides");
        // The form shows the picked section on its Category row.
        assertTrue(screen(form), screen(form).contains("Category\nGuides"));
        // Turns comments on; they are off by default, as the section test below asserts.
        form.findViewById(R.id.checkboxEnableComment).performClick();

        File picture = new File(app().getCacheDir(), "walk.png");
        // A tiny file serves as the picked picture.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Permissions are granted up front, so attaching goes straight to the source dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        clickToolbarItem(form, R.id.action_attach);
        // Decline on the new-photo dialog picks the library, as the GET_CONTENT intent shows.
        dialogWith(form.getString(R.string.album_dialog_new_photo)).findViewById(R.id.btn_decline).performClick();
        Intent gallery = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = start(startedActivity(CropImageActivity.class));
        // The cropper's result goes back to the form, which adds the attachment.
        answer(form, crop);

        clickToolbarItem(form, R.id.action_send);
        // Declining on the success dialog leads to the new article, whose screen is started next.
        dialogWith(form.getString(R.string.cms_publish_success_dialog)).findViewById(R.id.btn_decline).performClick();
        Activity article = start(startedActivity(CmsActivity.class));
        later();
        later();
        assertTrue(screen(article), screen(article).contains("Photo walk in the park\nBy alice"));
        assertTrue(screen(article), screen(article).contains("We met at noon and walked for two hours."));
        RecyclerView attachments = article.findViewById(R.id.attachments_gridview);
        assertEquals(1, attachments.getAdapter().getItemCount());
        // Comments were turned on, so the quick reply box is enabled.
        assertTrue(((EditText) article.findViewById(R.id.text_quick_reply)).isEnabled());

        assertTrue(titles(articlesTab(home, 0)).contains("Photo walk in the park"));
        // The new article is listed on the front page and in its section.
        row(listOf(section(home, "Guides").getWindow().getDecorView()), "Photo walk in the park");
    }

    @Test
    public void publishesOnADateWithCommentsOffFromASection() throws Exception {
        Activity home = home("bob", "brücke-42");
        Activity reviews = section(home, "Reviews");
        viewWithText(reviews.getWindow().getDecorView(), reviews.getString(R.string.cms_new_article)).performClick();
        Activity form = start(startedActivity(CmsPublishFormActivity.class));
        // Starting from a section presets it on the form.
        assertTrue(screen(form), screen(form).contains("Category\nReviews"));
        ((EditText) form.findViewById(R.id.publish_title)).setText("Review: the Lantern desk lamp");
        ((EditText) form.findViewById(R.id.publish_body)).setText("Warm light, steady arm.");
        assertFalse(((CheckBox) form.findViewById(R.id.checkboxEnableComment)).isChecked());

        form.findViewById(R.id.option_publish_status).performClick();
        Activity status = start(startedActivity(SimpleListOption.class));
        // Choosing this status opens the date picker at once.
        row(status.findViewById(android.R.id.list), "Publish on a date").performClick();
        Activity date = start(startedActivity(PublishDatePicker.class));
        TimePicker time = date.findViewById(R.id.timePicker);
        // Midnight today, which the row below shows as 12:00 AM.
        time.setHour(0);
        time.setMinute(0);
        // Tapping the wrapper confirms the date and time.
        date.findViewById(R.id.dateTimerWrapper).performClick();
        // Results go back in chain order: the date picker to the status list, then the status list
        // to the form.
        answer(status, date);
        answer(form, status);

        clickToolbarItem(form, R.id.action_send);
        dialogWith(form.getString(R.string.cms_publish_success_dialog)).findViewById(R.id.btn_accept).performClick();
        // Accept on the success dialog finishes the form with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The row's publishing text uses the month-day-year order, so today's date is formatted to
        // match it.
        String today = new SimpleDateFormat("MM-dd-yyyy").format(Calendar.getInstance().getTime());
        Activity article = open(articlesTab(home, 0), "By bob, published on " + today + " 12:00 AM");
        assertTrue(screen(article), screen(article).contains("Review: the Lantern desk lamp"));
        EditText box = article.findViewById(R.id.text_quick_reply);
        // With comments off the box is disabled and its hint says so.
        assertFalse(box.isEnabled());
        assertEquals(article.getString(R.string.blogs_post_options_comments_no), box.getHint().toString());
    }

    @Test
    public void editsOnesOwnArticle() throws Exception {
        Activity reviews = section(home("alice", "alice-pass"), "Reviews");
        // The draft's row says it is not published.
        Activity article = open(listOf(reviews.getWindow().getDecorView()), "By alice, not published");
        assertTrue(screen(article), screen(article).contains("Review draft: budget headphones"));
        article.findViewById(R.id.edit_button).performClick();
        Activity form = start(startedActivity(CmsPublishFormActivity.class));
        // The form loads the article's text before it can be checked.
        later();
        EditText body = form.findViewById(R.id.publish_body);
        assertEquals("Notes for a review, not finished yet.", body.getText().toString());
        assertTrue(screen(form), screen(form).contains("Category\nReviews"));
        body.setText("Good sound for the price; the cable is short.");
        clickToolbarItem(form, R.id.action_send);
        // Accepting the edit's success dialog finishes the form, whose result then refreshes the
        // article.
        dialogWith(form.getString(R.string.cms_edit_success_dialog)).findViewById(R.id.btn_accept).performClick();
        answer(article, form);
        later();
        assertTrue(screen(article), screen(article).contains("Good sound for the price; the cable is short."));
    }

    @Test
    public void setsTheArticleOptionsOnTheOptionsScreen() throws Exception {
        logIn("alice", "alice-pass");
        ArticlePublishOptions options = new ArticlePublishOptions();
        options.setPublishMode(1);
        Activity screen = start(new Intent(app(), CmsPublishOptionsActivity.class)
                .setAction(CmsPublishOptionsActivity.INTENT_ACTION_EDIT_CMS_OPTIONS)
                .putExtra(CmsPublishOptionsActivity.INTENT_CMS_OPTION_DATA, options));
        later();
        ListView categories = screen.findViewById(R.id.cms_post_options_category_listview);
        // The options screen lists three categories.
        assertEquals(3, categories.getAdapter().getCount());
        View hardware = row(categories, "Hardware");
        // An item click with the row's position selects that category.
        categories.performItemClick(hardware, categories.getPositionForView(hardware), 0);
        screen.findViewById(R.id.cms_post_options_comments_checkbox).performClick();

        // The result is read without finishing the screen, so the screen sets it as options
        // change.
        ArticlePublishOptions result = (ArticlePublishOptions) shadowOf(screen).getResultIntent()
                .getSerializableExtra(CmsPublishOptionsActivity.INTENT_CMS_OPTION_DATA);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<String> picked = new ArrayList<>();
        for (CmsCategory c : result.getCategories()) {
            picked.add(c.getTitle());
        }
        assertEquals("[Hardware]", picked.toString());
        assertTrue(result.canComment());
        // No section was picked, yet the result carries News.
        assertEquals("News", result.getSection().getTitle());

        // A draft opens on its own status row.
        ArticlePublishOptions draft = new ArticlePublishOptions();
        draft.setPublishMode(3);
        Activity draftScreen = start(new Intent(app(), CmsPublishOptionsActivity.class)
                .setAction(CmsPublishOptionsActivity.INTENT_ACTION_EDIT_CMS_OPTIONS)
                .putExtra(CmsPublishOptionsActivity.INTENT_CMS_OPTION_DATA, draft));
        later();
        // Per this assertion, publish mode 3 opens the spinner on Draft.
        assertEquals("Draft", ((Spinner) draftScreen.findViewById(R.id.cms_post_options_publish_status_spinner)).getSelectedItem());
    }

    @Test
    public void refusesWhatTheArticleJobsRefuse() throws Exception {
        // A guest: no new-article action, no quick reply, and the server refuses an article.
        Activity home = guestHome();
        articlesTab(home, 0);
        // A guest has no new-article action.
        assertFalse(toolbarItem(home, R.id.action_new_article).isVisible());
        Activity reviews = section(home, "Reviews");
        Activity article = open(listOf(reviews.getWindow().getDecorView()), "Cobalt keyboard");
        // For a guest the quick reply box's hint asks to log in.
        assertEquals(article.getString(R.string.comment_required_login),
                ((EditText) article.findViewById(R.id.text_quick_reply)).getHint().toString());
        // The section's new-article button is still there for a guest, and the server refuses the
        // article.
        viewWithText(reviews.getWindow().getDecorView(), reviews.getString(R.string.cms_new_article)).performClick();
        Activity form = start(startedActivity(CmsPublishFormActivity.class));
        ((EditText) form.findViewById(R.id.publish_title)).setText("A guest's article");
        ((EditText) form.findViewById(R.id.publish_body)).setText("Text.");
        clickToolbarItem(form, R.id.action_send);
        dialogWith(form.getString(R.string.nopermission_loggedout_error_message));

        // An empty quick reply is refused on the screen, and nothing is sent.
        home = home("bob", "brücke-42");
        article = open(articlesTab(home, 0), "Review: the Cobalt keyboard");
        // An empty reply is refused by the app with a dialog.
        quickReply(article, "");
        dialogWith(article.getString(R.string.comment_too_short)).findViewById(R.id.btn_accept).performClick();
        // The article's comment count stays at zero, so nothing was sent.
        assertEquals("0", ((TextView) row(articlesTab(home, 0), "Review: the Cobalt keyboard")
                .findViewById(R.id.count_text)).getText().toString());

        // An empty comment from the comment form: the server's tooshort, shown as the code's text.
        row(articlesTab(home, 0), "Review: the Cobalt keyboard").findViewById(R.id.count_text).performClick();
        Activity comments = start(startedActivity(CmsCommentList.class));
        later();
        // No button is tapped before this lookup; the form's intent is the one the comment list
        // started.
        Activity commentForm = start(startedActivity(CommentPublishFormActivity.class));
        ((EditText) commentForm.findViewById(R.id.publish_body)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialogWith(commentForm.getString(R.string.comment_too_short));
        assertFalse(commentForm.isFinishing());
        // The list stays on its empty view, since nothing was added.
        assertTrue(comments.findViewById(R.id.no_data_view).isShown());

        // An article that is gone: invalidid, shown as the code's text.
        start(new Intent(app(), CmsActivity.class).setAction(CmsActivity.SHOW_CMS_ACTION)
                .putExtra(CmsActivity.INTENT_EXTRA_CONTENT_ID, "999"));
        dialogWith(app().getString(R.string.invalidid_error_message));
    }
}
