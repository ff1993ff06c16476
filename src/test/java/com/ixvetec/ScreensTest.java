/*
 * Checks each manifest activity in two steps. A starter from the table runs against a bare host
 * activity, and the intent it records on the host is used to build a fresh Robolectric controller
 * for the screen. Each screen is then set up, given about two seconds of looper time and torn
 * down; any throwable becomes a fault line with its stack trace. Faults are collected, not thrown,
 * so one run reports every failing screen. The forum server starts first, so network calls made by
 * the screens have a server to reach.
 */
package com.ixvetec;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ixvetec.activity.*;
import com.ixvetec.model.beans.*;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens every activity that the manifest declares, with the intent that the app's own code starts it with (its
 * starter, called from a host activity), and fails with the screens that crashed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Each starter should start exactly one activity on the host, because only the next recorded
     * intent is read for its screen.
     */
    interface Starter {
        void start(Activity host) throws Exception;
    }

    @BeforeClass
    public static void startForumServer() {
        // Started in class setup so the server's URL and key are in system properties before the
        // app classes under test load.
        ForumServerProcess.start();
    }

    /** How the app starts each screen; ids exist in stubs/forum-server/data.json. */
    private static Map<String, Starter> starters() {
        // Each object holds only the ids and titles that its starter passes on; the lambdas below
        // capture these final locals.
        final Forum forum = new Forum();
        forum.setForumid("1");
        forum.setTitle("General Discussion");
        final Thread thread = new Thread();
        thread.setThreadid("1");
        thread.setThreadtitle("Welcome to the forum");
        final Post post = new Post();
        post.setPostid("1");
        final Comment comment = new Comment();
        comment.setCommentId("1");
        final Notification notification = new Notification();
        notification.setName("friend_requests");
        final Blog blog = new Blog();
        blog.setBlogid("1");
        final BlogBlogResponse blogResponse = new BlogBlogResponse();
        blogResponse.setBlog(blog);
        final CmsViewResponse cmsResponse = new CmsViewResponse();
        cmsResponse.setContentId("1");
        cmsResponse.setThreadId("1");
        final CmsSection section = new CmsSection();
        section.setId("1");
        final BlogCategory blogCategory = new BlogCategory();
        blogCategory.setBlogcategoryid("1");
        final Picture picture = new Picture();
        picture.setAttachmentId(1);
        picture.setAlbumId(1);
        // setBody gets the post above, so the message handed to the reply form carries a body
        // object rather than null.
        final PrivateShowPMResponse pm = new PrivateShowPMResponse();
        pm.setPmid(1);
        pm.setTitle("Hello");
        pm.setFromusername("alice");
        pm.setRecipients("admin");
        pm.setBody(post);
        final MemberInfo memberInfo = new MemberInfo();
        memberInfo.setUserid("1");
        final MemberResponse memberResponse = new MemberResponse();
        memberResponse.setMemberInfo(memberInfo);
        // The member response is wrapped in a paged response with an empty PageNav, the form the
        // profile screens below receive as their extra.
        final PaginableServerResponse<MemberResponse> member = new PaginableServerResponse<>(memberResponse, new PageNav());

        // Insertion order has no effect: the test loops over the manifest's names and looks each
        // one up here by name.
        Map<String, Starter> m = new LinkedHashMap<>();
        // Library activities are keyed by the library's class name; the entry passes only if the
        // library call records an intent for that class on the host.
        m.put("com.gun0912.tedpermission.TedPermissionActivity", h -> TedPermission.with(h)
                .setPermissionListener(new PermissionListener() {
                    @Override public void onPermissionGranted() { }
                    @Override public void onPermissionDenied(ArrayList<String> denied) { }
                })
                .setRationaleMessage(R.string.permission_for_read_write_storage_and_camera)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).check());
        // The crop builder starts its screen from the host, so the shadow records that intent like
        // any app start.
        m.put("com.theartofdev.edmodo.cropper.CropImageActivity", h -> CropImage.activity().start(h));
        // Login is started through the launch intent, so this entry passes only while the manifest
        // names Login as the launcher.
        m.put(Login.class.getName(), h -> h.startActivity(h.getPackageManager().getLaunchIntentForPackage(h.getPackageName())));
        // Method references fit Starter where the helper needs only the host activity as its
        // argument.
        m.put(ActivityStreamDrawer.class.getName(), NavigationActivityHelper::startHomeActivityStreamDrawer);
        m.put(AlbumActivity.class.getName(), h -> NavigationActivityHelper.startViewAlbum(h, 1, "Album"));
        m.put(AlbumListActivity.class.getName(), h -> NavigationActivityHelper.startActivity(h, AlbumListActivity.class));
        m.put(AlbumSlideShowActivity.class.getName(), h -> NavigationActivityHelper.startAlbumSlideShowActivity(h, picture));
        // startActivityForResult also records its intent on the host's shadow, so it is checked
        // the same way as a plain start.
        m.put(AlbumUploadPictureActivity.class.getName(), h -> h.startActivityForResult( // AlbumActivity.doUpload
                new Intent().setClass(h, AlbumUploadPictureActivity.class).putExtra(AlbumActivity.INTENT_EXTRA_PICTURE_DATA, "/tmp/picture.png")
                        .putExtra(AlbumActivity.INTENT_EXTRA_ALBUM_ID, 1), 2));
        m.put(BlogActivity.class.getName(), h -> NavigationActivityHelper.startBlogActivity(h, "1"));
        m.put(BlogCategoriesList.class.getName(), h -> h.startActivity( // BlogGeneralFragmentTab.onClick
                new Intent(h, BlogCategoriesList.class).putExtra("CATEGORY", new Gson().toJson(blogCategory))));
        m.put(BlogCommentList.class.getName(), h -> NavigationActivityHelper.startBlogCommentsList(h, blogResponse));
        m.put(BlogEditEntryFormActivity.class.getName(), h -> h.startActivity( // nothing starts it: the intent it reads
                new Intent(h, BlogEditEntryFormActivity.class).putExtra(BlogEditEntryFormActivity.INTENT_EXTRA_BLOG_DATA, blogResponse)));
        m.put(BlogEntriesList.class.getName(), h -> NavigationActivityHelper.startBlogListByUserId(h, "1"));
        m.put(BlogPublishFormActivity.class.getName(), NavigationActivityHelper::startBlogPublishFormActivity);
        m.put(CmsActivity.class.getName(), h -> NavigationActivityHelper.startCmsActivity(h, "1"));
        m.put(CmsCommentList.class.getName(), h -> NavigationActivityHelper.startCmsCommentsList(h, cmsResponse));
        m.put(CmsPublishFormActivity.class.getName(), h -> NavigationActivityHelper.startNewCmsPublishForm(h, section));
        m.put(CmsPublishOptionsActivity.class.getName(), h -> h.startActivityForResult( // nothing starts it; the intent it reads
                new Intent(h, CmsPublishOptionsActivity.class).putExtra(CmsPublishOptionsActivity.INTENT_CMS_OPTION_DATA,
                        new ArticlePublishOptions()), CmsPublishFormActivity.ACTIVITY_ARTICLE_OPTIONS));
        m.put(CmsSectionList.class.getName(), h -> h.startActivity( // ArticleGeneralFragmentTab.viewArticleBySection
                new Intent(h, CmsSectionList.class).setAction("SHOW_AS_SECTION").putExtra("SHOW_AS_SECTION", new Gson().toJson(section))));
        m.put(CommentActivity.class.getName(), h -> NavigationActivityHelper.startComment(h, comment));
        m.put(CommentPublishFormActivity.class.getName(), h -> NavigationActivityHelper.startCommentPublish(h, "1",
                CommentPublishFormActivity.INTENT_EXTRA_BLOG_DATA));
        m.put(ComposePublishForm.class.getName(), NavigationActivityHelper::startCompose);
        // A clear-top start still records one intent whose component is Demo, which is all the
        // check compares.
        m.put(Demo.class.getName(), h -> NavigationActivityHelper.startActivityWithClearTop(h, Demo.class));
        m.put(EditProfileActivity.class.getName(), NavigationActivityHelper::startEditProfile);
        m.put(ForumPostsList.class.getName(), h -> NavigationActivityHelper.startForumsPostList(h, "1", forum));
        m.put(ForumPublishFormActivity.class.getName(), h -> NavigationActivityHelper.startPublishThreadForm(h, forum, null));
        m.put(ForumRulesActivity.class.getName(), h -> h.startActivity( // Register
                new Intent(h, ForumRulesActivity.class).putExtra(ForumRulesActivity.KEY_FORUM_RULE, "Be nice.")));
        m.put(ForumSimpleSelectListActivity.class.getName(), h -> h.startActivityForResult( // a forum picker; nothing starts it
                new Intent(h, ForumSimpleSelectListActivity.class), 1));
        // The request code is not checked; only the recorded intent's component is.
        m.put(ForumsMainList.class.getName(), h -> h.startActivityForResult(new Intent(h, ForumsMainList.class), 1));
        m.put(ForumsThreadList.class.getName(), h -> NavigationActivityHelper.startForumsThreadList(h, forum));
        m.put(FriendListActivity.class.getName(), NavigationActivityHelper::startFriendListActivity);
        // The URL has no port, so it does not address the forum server, which listens on a port
        // chosen when it starts.
        m.put(FullScreenPictureActivity.class.getName(), h -> NavigationActivityHelper.startFullScreenPictureActivity(h,
                "https://localhost/picture.png"));
        m.put(GlobalSearchOptionsActivity.class.getName(), h -> h.startActivity( // nothing starts it
                new Intent(h, GlobalSearchOptionsActivity.class)));
        m.put(GlobalSearchResultsActivity.class.getName(), h -> h.startActivity( // nothing starts it; the intent it reads
                new Intent(h, GlobalSearchResultsActivity.class).putExtra(GlobalSearchOptionsActivity.INTENT_EXTRA_GLOBAL_SEARCHID, "1")));
        m.put(MessageInsideFolder.class.getName(), h -> h.startActivity( // MessageFragmentFolderTab.onListItemClick
                new Intent(h, MessageInsideFolder.class).putExtra(MessageInsideFolder.FOLDER_ID, 1).putExtra(MessageInsideFolder.FOLDER_NAME, "Saved")));
        m.put(NewAlbumFormActivity.class.getName(), h -> NavigationActivityHelper.startActivity(h, NewAlbumFormActivity.class));
        m.put(NotificationsListActivity.class.getName(), h -> h.startActivity( // declared, nothing starts it
                new Intent(h, NotificationsListActivity.class)));
        m.put(NotificationsSubList.class.getName(), h -> NavigationActivityHelper.startNotificationsSubList(h, notification));
        m.put(PrivateMessageActivity.class.getName(), h -> NavigationActivityHelper.startPMActivity(h, "1", 0, "Hello", "alice"));
        m.put(PrivateMessageFormActivity.class.getName(), h -> NavigationActivityHelper.startPMReplyMessageForm(h, pm));
        m.put(PrivateMessagesFoldersList.class.getName(), h -> h.startActivity( // declared, nothing starts it
                new Intent(h, PrivateMessagesFoldersList.class)));
        m.put(PrivateMessagesInboxEntriesList.class.getName(), h -> h.startActivity( // declared, nothing starts it
                new Intent(h, PrivateMessagesInboxEntriesList.class).setAction(PrivateMessagesInboxEntriesList.LIST_PM_INBOX_ACTION)));
        m.put(PrivateMessagesTab.class.getName(), h -> NavigationActivityHelper.startFolderAfterMoveActivity(h, 0));
        m.put(ProfileAboutList.class.getName(), h -> h.startActivity( // a member's profile page
                new Intent(h, ProfileAboutList.class).putExtra(ProfileAboutList.INTENT_EXTRA_MEMBER_RESPONSE, member)));
        m.put(ProfileFriendsList.class.getName(), h -> h.startActivity(
                new Intent(h, ProfileFriendsList.class).putExtra(ProfileFriendsList.INTENT_EXTRA_MEMBER_RESPONSE, member)));
        m.put(ProfileTab.class.getName(), h -> NavigationActivityHelper.startProfile(h, "1"));
        m.put(ProfileUploadPictureActivity.class.getName(), h -> h.startActivityForResult( // ProfileAboutList.doUpload
                new Intent().setClass(h, ProfileUploadPictureActivity.class).putExtra(ProfileAboutList.INTENT_EXTRA_PICTURE_DATA, "/tmp/picture.png"), 1));
        m.put(ProfileVisitorMessagesList.class.getName(), h -> h.startActivity(
                new Intent(h, ProfileVisitorMessagesList.class).putExtra(ProfileVisitorMessagesList.INTENT_EXTRA_USERID, "1")));
        m.put(PublishDatePicker.class.getName(), h -> h.startActivityForResult( // SimpleListOption
                new Intent(h, PublishDatePicker.class).setAction(PublishDatePicker.PUBLISH_ON), SimpleListOption.PUBLISH_ON_CODE));
        m.put(Register.class.getName(), h -> NavigationActivityHelper.startActivity(h, Register.class));
        m.put(ReportFormActivity.class.getName(), h -> h.startActivity( // ForumPostsList.onReport
                new Intent(h, ReportFormActivity.class).putExtra("INTENT_EXTRA_POST_ID", "1").setAction(ReportFormActivity.REPORT_TYPE)));
        m.put(RequestTokenActivity.class.getName(), h -> h.startActivityForResult( // AttachVideoActivity.doAuthetication
                new Intent().setClass(h, RequestTokenActivity.class).putExtra("file_to_upload", "/tmp/video.mp4"), 1));
        m.put(SearchBlogList.class.getName(), NavigationActivityHelper::startSearchBlog);
        m.put(SearchCmsList.class.getName(), NavigationActivityHelper::startSearchCms);
        m.put(SearchFilter.class.getName(), NavigationActivityHelper::startSearchFilter);
        m.put(SearchPostList.class.getName(), h -> NavigationActivityHelper.startSearchPost(h, thread));
        m.put(SearchThreadList.class.getName(), h -> NavigationActivityHelper.startSearchThread(h, forum));
        m.put(SimpleListOption.class.getName(), h -> h.startActivity( // SearchFilter.onClick
                new Intent(h, SimpleListOption.class).setAction("SEARCH_FOR")));
        // DATA carries a JSON array of value/title pairs, here a single option.
        m.put(SimpleSingleListActivity.class.getName(), h -> h.startActivity( // nothing starts it: the intent it reads
                new Intent(h, SimpleSingleListActivity.class).putExtra(SimpleSingleListActivity.DATA, "[{\"value\":\"q\",\"title\":\"Question\"}]")));
        m.put(SubCommenPublishFormActivity.class.getName(), h -> NavigationActivityHelper.startSubCommentPublish(h, "1"));
        m.put(SubCommentList.class.getName(), h -> NavigationActivityHelper.startForumsCommentList(h, "1", "1"));
        return m;
    }

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        // The set of screens comes from the manifest, not from the starter table, so a new
        // manifest activity is checked without any change here.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String launcher = pm.getLaunchIntentForPackage(pkg).getComponent().getClassName();
        List<String> names = new ArrayList<>();
        names.add(launcher); // the entry screen first, as on a device
        // GET_ACTIVITIES fills the activities array; the launcher is skipped because it was
        // already added first.
        for (ActivityInfo info : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
            if (!info.name.equals(launcher)) {
                names.add(info.name);
            }
        }
        Map<String, Starter> starters = starters();
        // One plain Activity hosts every starter, and its shadow queues every intent it starts.
        // Each starter's intent must therefore be taken off the queue before the next starter
        // runs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> faults = new ArrayList<>();
        for (String name : names) {
            Starter starter = starters.get(name);
            // A manifest activity with no starter in the table counts as a fault, so the table has
            // to grow with the manifest.
            if (starter == null) {
                faults.add(name + ": no starter in ScreensTest's table");
                continue;
            }
            try {
                starter.start(host);
                // getNextStartedActivity removes the oldest recorded intent; it returns null when
                // the starter started nothing. A starter that records two intents leaves the
                // second one for the next screen, which then fails with the wrong component.
                Intent intent = shadowOf(host).getNextStartedActivity();
                if (intent == null || !name.equals(intent.getComponent().getClassName())) {
                    faults.add(name + ": the starter started " + intent);
                    continue;
                }
                // The screen is built from the recorded intent itself, with its extras, action and
                // component, and driven through create, start, resume and visible.
                ActivityController<? extends Activity> screen =
                        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
                for (int i = 0; i < 20; i++) { // two seconds pass; server answers arrive meanwhile
                    // Real time adds up to only one second (20 × 50 ms) for background replies.
                    // The looper clock moves 20 × 100 ms, so main-thread posts delayed by up to
                    // two seconds also run.
                    java.lang.Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                // Tearing down runs the screen's pause, stop and destroy code, so crashes there
                // are caught too; the idle afterwards flushes any work those callbacks post.
                screen.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable t) {
                // Throwable is caught, not only Exception, so errors and failed assertions inside
                // a screen are recorded and the loop moves on to the next screen.
                StringWriter trace = new StringWriter();
                t.printStackTrace(new PrintWriter(trace));
                faults.add(name + ": " + trace);
            }
        }
        if (!faults.isEmpty()) {
            // Every fault, including a missing starter or a wrong intent, counts toward the total.
            // For 2 faults among 60 names the message starts "2 of 60 screens crashed:".
            fail(faults.size() + " of " + names.size() + " screens crashed:\n" + String.join("\n", faults));
        }
    }
}
