/*
 * Builds Intents that open the app's screens (forum threads and posts, profiles, blogs, CMS
 * articles, private messages, albums, comments, search) and starts them from the caller's Context,
 * plus implicit Intents for email, plain URLs and YouTube videos. Most methods create a fresh
 * Intent, point it at one activity class, set an action string and extras, and call startActivity.
 * The receiving activity must read those extras back under the same literal keys. Several methods
 * add FLAG_ACTIVITY_NEW_TASK so they also work from a non-Activity Context, while the
 * result-returning variants take an Activity because they use startActivityForResult. No state is
 * kept between calls; startSearchCms, startSearchBlog and startHomeActivityStreamDrawer reuse
 * startActivity, and startYoutubeVideo uses the private canResolveIntent check.
 */
package com.ixvetec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ixvetec.R;
import com.ixvetec.activity.ActivityStreamDrawer;
import com.ixvetec.activity.AlbumActivity;
import com.ixvetec.activity.AlbumSlideShowActivity;
import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.BlogCommentList;
import com.ixvetec.activity.BlogEntriesList;
import com.ixvetec.activity.BlogPublishFormActivity;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CmsCommentList;
import com.ixvetec.activity.CmsPublishFormActivity;
import com.ixvetec.activity.CommentActivity;
import com.ixvetec.activity.CommentPublishFormActivity;
import com.ixvetec.activity.ComposePublishForm;
import com.ixvetec.activity.EditProfileActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumPublishFormActivity;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.FullScreenPictureActivity;
import com.ixvetec.activity.NotificationsSubList;
import com.ixvetec.activity.PrivateMessageActivity;
import com.ixvetec.activity.PrivateMessageFormActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.SearchBlogList;
import com.ixvetec.activity.SearchCmsList;
import com.ixvetec.activity.SearchFilter;
import com.ixvetec.activity.SearchPostList;
import com.ixvetec.activity.SearchThreadList;
import com.ixvetec.activity.SubCommenPublishFormActivity;
import com.ixvetec.activity.SubCommentList;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateShowPMResponse;

import java.util.List;

/**
 * 
 * Common implementations of startActivity.
 * 
 */
public class NavigationActivityHelper {
	private static final String TAG = NavigationActivityHelper.class
			.getSimpleName();

	/**
	 * Key handed to the YouTube standalone player; startYoutubeVideo only tries that player when
	 * this is non-null and non-empty.
	 */
	private static final String API_KEY_YOUTUBE = "YOUR_YOUTUBE_API_KEY";

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, if cls is already running in the task, the activities above it
	 * are finished and it comes to the front instead of a second copy being stacked.
	 */
	public static void startActivityWithClearTop(Context context, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Plain explicit launch with no action, flags or extras; three shortcut methods below delegate
	 * here.
	 */
	public static void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	/**
	 * putExtra only compiles here if Forum is Parcelable or Serializable, so that must stay true
	 * for the object to travel in the Intent.
	 */
	public static void startForumsThreadList(Context context, Forum forum) {

		Intent intent = new Intent();
		intent.setClass(context, ForumsThreadList.class);
		intent.setAction("FORUM_DISPLAY_ACTION");
		intent.putExtra("com.ixvetec.activity.INTENT_EXTRA.forum", forum);
		context.startActivity(intent);
	}

	/**
	 * Passes the whole Thread object, its parent forum and the forum password;
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context launch the list.
	 */
	public static void startForumsPostList(Context context,
			com.ixvetec.model.beans.Thread t, Forum _parentForum,
			String forumPass) {
		Intent intent = new Intent();
		intent.setClass(context, ForumPostsList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.thread", t);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.parentforum", _parentForum);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.forumpass", forumPass);
		context.startActivity(intent);
	}

	/**
	 * Sends a thread id under the threadId key instead of a Thread object under the thread key,
	 * with no forum password and no action.
	 */
	public static void startForumsPostList(Context context, String threadId,
			Forum _parentForum) {
		Intent intent = new Intent();
		intent.setClass(context, ForumPostsList.class);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.threadId", threadId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.parentforum", _parentForum);
		context.startActivity(intent);
	}

	/**
	 * Both ids go under generic keys shared with other launches, so SubCommentList relies on
	 * SHOW_COMMENT_ACTION plus these exact key strings.
	 */
	public static void startForumsCommentList(Context context,
			String commentId, String postId) {
		Intent intent = new Intent();
		intent.setClass(context, SubCommentList.class);
		intent.putExtra("INTENT_EXTRA_COMMENT_ID", commentId);
		intent.putExtra("INTENT_EXTRA_POST_ID", postId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("SHOW_COMMENT_ACTION");
		context.startActivity(intent);
	}

	/**
	 * Same as the id-only overload but adds the post id and SHOW_POST_ACTION, which the id-only
	 * overload never sets.
	 */
	public static void startForumsPostList(Context context, String threadId,
			String postId, Forum _parentForum) {

		Intent intent = new Intent();
		intent.setClass(context, ForumPostsList.class);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.threadId", threadId);
		intent.putExtra("INTENT_EXTRA_POST_ID", postId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("SHOW_POST_ACTION");
		intent.putExtra("com.ixvetec.activity.ForumPostsList.parentforum", _parentForum);
		context.startActivity(intent);
	}

	/**
	 * Stores jumpToPost as an int under the jumptopage key, so the receiver must read it with
	 * getIntExtra under that exact key.
	 */
	private static void startForumsPostList(Context context, String threadId,
			Forum _parentForum, int jumpToPost) {

		Intent intent = new Intent();
		intent.setClass(context, ForumPostsList.class);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.threadId", threadId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.parentforum", _parentForum);
		intent.putExtra("com.ixvetec.activity.ForumPostsList.jumptopage", jumpToPost);
		context.startActivity(intent);

	}

	/**
	 * Silently does nothing when userid is null. The key carries the ForumsThreadList prefix even
	 * though the target is ProfileTab, and ProfileTab must use this exact string.
	 */
	public static void startProfile(Context context, String userid) {
		if (userid != null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, ProfileTab.class);
			intent.putExtra("com.ixvetec.activity.ForumsThreadList.userid", userid);
			context.startActivity(intent);
		}
	}

	/**
	 * Same as the one-id overload, plus vmId under the generic INTENT_EXTRA_POST_ID key that the
	 * forum and sub-comment launches also use.
	 */
	public static void startProfile(Context context, String userid, String vmId) {
		if (userid != null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, ProfileTab.class);
			intent.putExtra("com.ixvetec.activity.ForumsThreadList.userid", userid);
			intent.putExtra("INTENT_EXTRA_POST_ID", vmId);
			context.startActivity(intent);
		}
	}

	/**
	 * Takes its key from SearchThreadList's own constant, so sender and reader cannot drift apart
	 * as the literal keys elsewhere can.
	 */
	public static void startSearchThread(Context context, Forum forum) {

		Intent intent = new Intent();
		intent.setClass(context, SearchThreadList.class);
		intent.putExtra(SearchThreadList.INTENT_EXTRA_FORUM, forum);
		context.startActivity(intent);
	}

	public static void startSearchPost(Context context,
			com.ixvetec.model.beans.Thread thread) {

		Intent intent = new Intent();
		intent.setClass(context, SearchPostList.class);
		intent.putExtra("com.ixvetec.activity.SearchPostList.thread", thread);
		context.startActivity(intent);
	}

	/**
	 * ForumPublishFormActivity serves four modes (new thread, quote, reply, edit), told apart only
	 * by the action string; the forum uses the same key as startForumsThreadList.
	 */
	public static void startPublishThreadForm(Context context, Forum forum,
			String forumPass) {

		Intent intent = new Intent();
		intent.setClass(context, ForumPublishFormActivity.class);
		intent.putExtra("com.ixvetec.activity.INTENT_EXTRA.forum", forum);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.forumpass", forumPass);
		intent.setAction("com.ixvetec.activity.PublishFormActivity.NEW_THREAD");
		context.startActivity(intent);

	}

	public static void startCompose(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ComposePublishForm.class);
		context.startActivity(intent);
	}

	/**
	 * Quote mode carries both the thread and the quoted post.
	 */
	public static void startPublishQuotePostForm(Context context,
			com.ixvetec.model.beans.Thread t, Post p, String forumPass) {

		Intent intent = new Intent();
		intent.setClass(context, ForumPublishFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", t);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.post", p);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.forumpass", forumPass);
		intent.setAction("com.ixvetec.activity.PublishFormActivity.QUOTE_POST");
		context.startActivity(intent);

	}

	/**
	 * Uses the activity's own constant as the key for the picture URL.
	 */
	public static void startFullScreenPictureActivity(Context context,
			String pictureURL) {
		Intent intent = new Intent();
		intent.setClass(context, FullScreenPictureActivity.class);
		intent.putExtra(FullScreenPictureActivity.INTENT_EXTRA_PICTURE_URL,
				pictureURL);
		context.startActivity(intent);
	}

	/**
	 * Only the reply mode sets HIDE_REPFIX; the other publish modes omit it, so a reader
	 * defaulting to false treats them alike.
	 */
	public static void startPublishReplyPostForm(Context context,
			com.ixvetec.model.beans.Thread t, String forumPass) {

		Intent intent = new Intent();
		intent.setClass(context, ForumPublishFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", t);
		intent.setAction("com.ixvetec.activity.PublishFormActivity.REPLY_THREAD");
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.forumpass", forumPass);
		intent.putExtra("HIDE_REPFIX", true);
		context.startActivity(intent);

	}

	/**
	 * Carries exactly the same extras as quote mode; only the EDIT_POST action makes the form
	 * treat the post as one to edit.
	 */
	public static void startPublishEditPostForm(Context context,
			com.ixvetec.model.beans.Thread t, Post p, String forumPass) {

		Intent intent = new Intent();
		intent.setClass(context, ForumPublishFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", t);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.post", p);
		intent.setAction("com.ixvetec.activity.PublishFormActivity.EDIT_POST");
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.forumpass", forumPass);
		context.startActivity(intent);
	}

	/**
	 * Opens an empty new-message form with no recipients.
	 */
	public static void startPMNewMessageForm(Context context) {

		Intent intent = new Intent();
		intent.setClass(context, PrivateMessageFormActivity.class);
		intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.NEW");
		context.startActivity(intent);
	}

	/**
	 * Needs an Activity because startActivityForResult is not on Context. The result arrives in
	 * that activity's onActivityResult with requestCode 1232, which startPMActivityWithResult also
	 * uses, so the code alone cannot tell the two apart.
	 */
	public static void startPMNewMessageFormWithResult(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, PrivateMessageFormActivity.class);
		intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.NEW");
		context.startActivityForResult(intent, 1232);

	}

	/**
	 * Prefills recipients as a single string, passed exactly as given; adds NEW_TASK unlike the
	 * no-argument overload.
	 */
	public static void startPMNewMessageForm(Context context,
			String recipients) {

		Intent intent = new Intent();
		intent.setClass(context, PrivateMessageFormActivity.class);
		intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.NEW");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.ixvetec.activity.PrivateMessageFormActivity.recipients", recipients);
		context.startActivity(intent);

	}

	/**
	 * Reply and forward send the same response object under the same key and differ only in the
	 * action.
	 */
	public static void startPMReplyMessageForm(Context context,
			PrivateShowPMResponse res) {

		Intent intent = new Intent();
		intent.setClass(context, PrivateMessageFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PrivateMessageFormActivity.showpmresponse", res);
		intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.REPLY");
		context.startActivity(intent);

	}

	public static void startPMForwardMessageForm(Context context,
			PrivateShowPMResponse res) {

		Intent intent = new Intent();
		intent.setClass(context, PrivateMessageFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PrivateMessageFormActivity.showpmresponse", res);
		intent.setAction("com.ixvetec.activity.PrivateMessageFormActivity.FORWARD");
		context.startActivity(intent);

	}

	/**
	 * Opens one blog entry by id under SHOW_BLOG_ACTION.
	 */
	public static void startBlogActivity(Context context, String blogId) {

		Intent intent = new Intent();
		intent.setClass(context, BlogActivity.class);
		intent.setAction("SHOW_BLOG_ACTION");
		intent.putExtra("INTENT_EXTRA_BLOG_ID", blogId);
		context.startActivity(intent);

	}

	/**
	 * The four BlogEntriesList launches each pair their own action with their own key; a receiver
	 * reading the wrong key for an action gets nothing.
	 */
	public static void startBlogListByCategoryId(Context context,
			String categoryId) {

		Intent intent = new Intent();
		intent.setClass(context, BlogEntriesList.class);
		intent.setAction("LIST_BLOG_CATEGORY_ACTION");
		intent.putExtra("LIST_BLOG_CATEGORY_CATEGORYID", categoryId);
		context.startActivity(intent);

	}

	/**
	 * Lists entries by user id under LIST_BLOG_USER_ACTION.
	 */
	public static void startBlogListByUserId(Context context, String userId) {

		Intent intent = new Intent();
		intent.setClass(context, BlogEntriesList.class);
		intent.setAction("LIST_BLOG_USER_ACTION");
		intent.putExtra("LIST_BLOG_USER_USERID", userId);
		context.startActivity(intent);

	}

	/**
	 * Lists by username; its key starts with LIST_BLOG_USER like the user-id variant, but its
	 * action differs.
	 */
	public static void startBlogListByUsername(Context context, String username) {

		Intent intent = new Intent();
		intent.setClass(context, BlogEntriesList.class);
		intent.setAction("LIST_BLOG_USERNAME_ACTION");
		intent.putExtra("LIST_BLOG_USER_USERNAME", username);
		context.startActivity(intent);

	}

	/**
	 * The tags string is passed as given, unsplit.
	 */
	public static void startBlogListByTags(Context context, String tags) {

		Intent intent = new Intent();
		intent.setClass(context, BlogEntriesList.class);
		intent.setAction("LIST_BLOG_TAG_ACTION");
		intent.putExtra("LIST_BLOG_TAG_TAG", tags);
		context.startActivity(intent);

	}

	/**
	 * Same as the three-argument overload with newComment false.
	 */
	public static void startBlogCommentsList(Context context,
			BlogBlogResponse blogResponse) {
		Intent intent = new Intent();
		intent.setClass(context, BlogCommentList.class);
		intent.setAction("LIST_COMMENTS_ACTION");
		intent.putExtra("INTENT_RESPONSE_DATA", blogResponse);
		context.startActivity(intent);
	}

	/**
	 * The caller's type string becomes the extra key and objId its value, so the form only finds
	 * the id if the caller passes a key the form looks for.
	 */
	public static void startCommentPublish(Context context, String objId,
			String type) {
		Intent intent = new Intent();
		intent.setClass(context, CommentPublishFormActivity.class);
		intent.putExtra(type, objId);
		context.startActivity(intent);
	}

	/**
	 * New sub-comment under ACTION_NEW_POST with only the post id; no result is requested.
	 */
	public static void startSubCommentPublish(Context context, String objId) {
		Intent intent = new Intent();
		intent.setClass(context, SubCommenPublishFormActivity.class);
		intent.setAction("ACTION_NEW_POST");
		intent.putExtra("INTENT_EXTRA_POST_ID", objId);
		context.startActivity(intent);
	}

	/**
	 * Update mode hides both the prefix and title fields. CONTENT_DELETED is only added when
	 * deleted is true, so its absence means false. The result returns with requestCode 1.
	 */
	public static void startSubCommentPublish(Activity context, String objId,
			String content, boolean deleted) {
		Intent intent = new Intent();
		intent.setClass(context, SubCommenPublishFormActivity.class);
		intent.setAction("ACTION_UPDATE_POST");
		intent.putExtra("INTENT_EXTRA_POST_ID", objId);
		intent.putExtra("content", content);
		intent.putExtra("HIDE_REPFIX", true);
		intent.putExtra("HIDE_TITLE", true);
		if (deleted)
			intent.putExtra("CONTENT_DELETED", deleted);
		context.startActivityForResult(intent, 1);
	}

	/**
	 * Opens one CMS article by content id.
	 */
	public static void startCmsActivity(Context context, String contentId) {
		Intent intent = new Intent();
		intent.setClass(context, CmsActivity.class);
		intent.setAction("SHOW_CMS_ACTION");
		intent.putExtra("INTENT_EXTRA_CONTENT_ID", contentId);
		context.startActivity(intent);
	}

	/**
	 * Same as the three-argument overload with newComment false.
	 */
	public static void startCmsCommentsList(Context context,
			CmsViewResponse cmsViewResponse) {
		Intent intent = new Intent();
		intent.setClass(context, CmsCommentList.class);
		intent.setAction("LIST_COMMENTS_ACTION");
		intent.putExtra("INTENT_RESPONSE_DATA", cmsViewResponse);
		context.startActivity(intent);
	}

	/**
	 * newComment picks the action: false gives LIST_COMMENTS_ACTION, true gives
	 * NEW_COMMENT_ACTION. The response data is attached either way.
	 */
	public static void startCmsCommentsList(Context context,
			CmsViewResponse cmsViewResponse, boolean newComment) {
		Intent intent = new Intent();
		intent.setClass(context, CmsCommentList.class);

		if (!newComment)
			intent.setAction("LIST_COMMENTS_ACTION");
		else
			intent.setAction("NEW_COMMENT_ACTION");

		intent.putExtra("INTENT_RESPONSE_DATA", cmsViewResponse);
		context.startActivity(intent);

	}

	/**
	 * New article carries the section under INTENT_SECTION_DATA. Edit and comment below both use
	 * INTENT_EDIT_DATA and differ only in action.
	 */
	public static void startNewCmsPublishForm(Context context,
			CmsSection section) {
		Intent intent = new Intent();
		intent.setClass(context, CmsPublishFormActivity.class);
		intent.setAction("INTENT_ACTION_NEW_ARTICLE");
		intent.putExtra("INTENT_SECTION_DATA", section);
		context.startActivity(intent);
	}

	public static void startEditCmsPublishForm(Context context,
			CmsViewResponse cmsViewResponse) {
		Intent intent = new Intent();
		intent.setClass(context, CmsPublishFormActivity.class);
		intent.setAction("INTENT_ACTION_EDIT_ARTICLE");
		intent.putExtra("INTENT_EDIT_DATA", cmsViewResponse);
		context.startActivity(intent);
	}

	/**
	 * Reuses CmsPublishFormActivity with INTENT_COMMENT_ARTICLE instead of a separate comment
	 * form.
	 */
	public static void startCommentCmsPublishForm(Context context,
			CmsViewResponse cmsViewResponse) {
		Intent intent = new Intent();
		intent.setClass(context, CmsPublishFormActivity.class);
		intent.setAction("INTENT_COMMENT_ARTICLE");
		intent.putExtra("INTENT_EDIT_DATA", cmsViewResponse);
		context.startActivity(intent);
	}

	public static void startSearchCms(Context context) {
		NavigationActivityHelper.startActivity(context, SearchCmsList.class);
	}

	/**
	 * The action is set before the class; order does not matter, since both are just fields on the
	 * Intent.
	 */
	public static void startBlogPublishFormActivity(Context context) {
		Intent intent = new Intent();
		intent.setAction("INTENT_COMMENT_NEW_BLOG");
		intent.setClass(context, BlogPublishFormActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens the search filter screen under INTENT_ACTION_SEARCH_FILTER with no extras.
	 */
	public static void startSearchFilter(Context context) {
		Intent intent = new Intent();
		intent.setAction("INTENT_ACTION_SEARCH_FILTER");
		intent.setClass(context, SearchFilter.class);
		context.startActivity(intent);
	}

	public static void startSearchBlog(Context context) {
		NavigationActivityHelper.startActivity(context, SearchBlogList.class);
	}

	/**
	 * The receiver must read the notification under this exact key string.
	 */
	public static void startNotificationsSubList(Context context,
			Notification notification) {
		Intent i = new Intent();
		i.setClass(context, NotificationsSubList.class);
		i.putExtra(
				"com.ixvetec.activity.NotificationsSubLis.notification",
				notification);
		context.startActivity(i);
	}

	/**
	 * Plain launch with no extras.
	 */
	public static void startFriendListActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FriendListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * NEW_TASK lets this run from a non-Activity Context; folderId is an int extra and the other
	 * three are strings.
	 */
	public static void startPMActivity(Context context, String pmId,
			int folderId, String title, String participants) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, PrivateMessageActivity.class);
		intent.setAction("SHOW_PM_ACTION");
		intent.putExtra("INTENT_EXTRA_PM_ID", pmId);
		intent.putExtra("INTENT_EXTRA_PM_FOLDERID", folderId);
		intent.putExtra("INTENT_EXTRA_PM_TITLE", title);
		intent.putExtra("INTENT_EXTRA_PM_PARTICIPANTS", participants);
		context.startActivity(intent);
	}

	/**
	 * Uses the INBOX_REFRESH action instead of SHOW_PM_ACTION and omits FLAG_ACTIVITY_NEW_TASK,
	 * because launching for a result into a new task makes Android deliver RESULT_CANCELED at
	 * once.
	 */
	public static void startPMActivityWithResult(Activity context, String pmId,
			int folderId, String title, String participants) {
		Intent intent = new Intent();
		intent.setClass(context, PrivateMessageActivity.class);
		intent.setAction("INBOX_REFRESH");
		intent.putExtra("INTENT_EXTRA_PM_ID", pmId);
		intent.putExtra("INTENT_EXTRA_PM_FOLDERID", folderId);
		intent.putExtra("INTENT_EXTRA_PM_TITLE", title);
		intent.putExtra("INTENT_EXTRA_PM_PARTICIPANTS", participants);
		context.startActivityForResult(intent, 1232);

	}

	/**
	 * folderId 0 opens the inbox with no folder extra; any other value, negatives included, opens
	 * the folder listing with that id. For example, 5 gives LIST_PM_FOLDERS_ACTION with folderId
	 * 5.
	 */
	public static void startFolderAfterMoveActivity(Context context, int folderId) {

		if (folderId == 0) {
			Intent intent = new Intent();
			intent.setClass(context, PrivateMessagesTab.class);
			intent.setAction("LIST_PM_INBOX_ACTION");
			context.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, PrivateMessagesTab.class);
			intent.setAction("LIST_PM_FOLDERS_ACTION");
			intent.putExtra("INTENT_EXTRA_FOLDER_FOLDERID", folderId);
			context.startActivity(intent);
		}
	}

	/**
	 * The album id is an int and the title a string; the receiver must use the matching getters.
	 */
	public static void startViewAlbum(Context context, int albumId,
			String title) {
		Intent intent = new Intent();
		intent.setClass(context, AlbumActivity.class);
		intent.putExtra("INTENT_EXTRA_ALBUM_ID", albumId);
		intent.putExtra("INTENT_EXTRA_ALBUM_TITLE", title);
		context.startActivity(intent);

	}

	/**
	 * Both ids are read from picture, so a null picture throws NullPointerException before
	 * anything starts.
	 */
	public static void startAlbumSlideShowActivity(Context context,
			Picture picture) {

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, AlbumSlideShowActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("INTENT_EXTRA_PICTURE_ID",
				picture.getAttachmentId());
		intent.putExtra("INTENT_EXTRA_ALBUM_ID", picture.getAlbumId());
		context.startActivity(intent);

	}

	/**
	 * Same action choice as the CMS overload: false lists comments, true opens a new-comment flow
	 * on BlogCommentList.
	 */
	public static void startBlogCommentsList(Context context,
			BlogBlogResponse response, boolean newComment) {
		Intent intent = new Intent();
		intent.setClass(context, BlogCommentList.class);

		if (!newComment)
			intent.setAction("LIST_COMMENTS_ACTION");
		else
			intent.setAction("NEW_COMMENT_ACTION");

		intent.putExtra("INTENT_RESPONSE_DATA", response);
		context.startActivity(intent);
	}

	/**
	 * Builds an ACTION_SEND intent of type text/html; each null part is simply left out.
	 */
	public static void startEmailActivity(Context context,
			List<String> recipients, String subject, String body) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");

		if (recipients != null) {
			// EXTRA_EMAIL must be a String array, so the list is copied into one; an empty list
			// gives an empty array.
			intent.putExtra(Intent.EXTRA_EMAIL,
					recipients.toArray(new String[recipients.size()]));
		}

		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}

		if (body != null) {
			intent.putExtra(Intent.EXTRA_TEXT, body);
		}

		// Wrapping the intent in a chooser lets the user pick an email app each time, with the
		// prompt text from resources.
		final Intent chooser = Intent.createChooser(intent,
				context.getString(R.string.email_client_prompt));
		context.startActivity(chooser);
	}

	/**
	 * Trims surrounding whitespace before parsing. A null url throws NullPointerException, and if
	 * no app handles the view intent, startActivity throws ActivityNotFoundException.
	 */
	public static void startIntentFromURL(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
		context.startActivity(intent);
	}

	public static void startComment(Context context, Comment comment) {
		Intent intent = new Intent();
		intent.setAction("SHOW_COMMENT_ACTION");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, CommentActivity.class);
		intent.putExtra("INTENT_EXTRA_COMMENT", comment);
		context.startActivity(intent);
	}

	public static void startEditProfile(Context context) {

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, EditProfileActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens a YouTube URL, using the standalone player when possible and falling back to a plain
	 * ACTION_VIEW of the trimmed URL.
	 */
	public static void startYoutubeVideo(Context context, String url) {
		Uri uri = Uri.parse(url);
		String videoId = uri.getQueryParameter("v");
		if (TextUtils.isEmpty(videoId) && !uri.getPathSegments().isEmpty()) {
			videoId = uri.getPathSegments().get(
					uri.getPathSegments().size() - 1);
		}
		Intent intent = null;

		Activity activity = null;
		// createVideoIntent needs an Activity, so any other Context goes straight to the URL
		// fallback.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}

		// The arguments are start time 0 ms, autoplay true and lightbox mode false, so playback
		// starts full screen from the beginning.
		if (activity != null
				&& API_KEY_YOUTUBE != null
				&& API_KEY_YOUTUBE.length() > 0)
			intent = YouTubeStandalonePlayer.createVideoIntent(activity,
					API_KEY_YOUTUBE, videoId, 0, true, false);

		// The standalone intent is only fired when some installed activity can handle it;
		// otherwise the URL is opened instead.
		if (intent != null && canResolveIntent(context, intent)) {
			context.startActivity(intent);
		} else {
			// The standalone player is not available; open the URL instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url
					.trim())));
		}

	}

	/**
	 * Delegates to the generic launcher with no flags, so any existing ActivityStreamDrawer is not
	 * cleared to the top.
	 */
	public static void startHomeActivityStreamDrawer(Context context) {
		startActivity(context, ActivityStreamDrawer.class);
	}

	/**
	 * Asks the PackageManager for activities matching the intent; a null or empty result means
	 * nothing can handle it.
	 */
	private static boolean canResolveIntent(Context context, Intent intent) {
		List<ResolveInfo> resolveInfo = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		if (resolveInfo == null || resolveInfo.isEmpty()) {
			return false;
		}
		return true;
	}

}
