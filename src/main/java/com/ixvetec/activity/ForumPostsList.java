/*
 * Shows one forum thread's posts page by page and lets the user reply, subscribe, jump to a post
 * or to the first unread post, and moderate posts and sub-comments. onCreate reads the thread or
 * thread id from the intent and builds a show-thread request. It wraps a PostListAdapter in a
 * ModeratePaginableListAdpater, and jumpToPost either selects the page that holds a given post or
 * refreshes the first page. Each successful show-thread load goes through onDataChanged, which
 * sets the toolbar items, the moderation bar and the page count. toolbarMenu stays null until
 * onCreateOptionsMenu runs, so a page that arrives earlier is kept and applied there. The
 * moderation icons' view tags carry the state of the current selection from
 * redrawModerateForumButtons to the delete, approve and copy/move handlers.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.custom.view.QuickReplyBox;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.NotificationBit;
import com.ixvetec.model.beans.Poll;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.helper.ShowThreadListExtractor;
import com.ixvetec.presenters.SubCommentPresenter;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.DismissNotificationServerRequest;
import com.ixvetec.server.requests.apimethods.DoAddSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.HashInfo;
import com.ixvetec.server.requests.apimethods.NewReplyCompleteServerRequest;
import com.ixvetec.server.requests.apimethods.RemoveSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.ShowThreadServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.listener.OnOptionSubmitListener;
import com.ixvetec.util.listener.OnSubmitOptionDialogListener;
import com.ixvetec.util.listener.PostActionListener;
import com.ixvetec.view.ModeratePaginableListAdpater;
import com.ixvetec.view.PaginableListItemSelector;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PollView;
import com.ixvetec.view.PostListAdapter;
import com.ixvetec.view.SubCommentItemViewAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * One instance acts as the toolbar, navigation, pull-to-refresh, post action, sub-comment and
 * quick-reply listener, so every callback below works on the same fields.
 */
public class ForumPostsList extends BaseListActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener, PostActionListener<Post>, PullToRefreshListView.OnRefreshListener, SubCommentPresenter.OnLoadSubCommentListener, SubCommentItemViewAdapter.SubCommentItemClickListener, QuickReplyBox.ActionListener
{

	/**
	 * Shortest title accepted by showTitleDialog for a copy or move. A two-character title such as
	 * "ab" fails the check, because 2 < 3, and the dialog opens again.
	 */
	private static final int MIN_POST_TITLE_CHARS = 3;
	/**
	 * Request code for starting the comment form in onComment; onActivityResult reloads
	 * sub-comments when that form returns RESULT_OK.
	 */
	public static final int FORCE_RELOAD_SUB_COMMENT = 1;

	/**
	 * Avatar loader given to PostListAdapter; it is built again whenever resubmitWithPassword
	 * rebuilds the adapters.
	 */
	private DownloadImageListener avatarDownloadImageListener;
	/**
	 * Set from the "forumpass" intent extra, or null when that extra is empty. It is the key into
	 * ForumPasswordHelper.Passwords for every request, and it is passed to the publish forms and
	 * the adapter.
	 */
	private String forumID;
	/**
	 * Never null after onCreate: it comes from the intent, or is a placeholder built from the
	 * thread id. onDataChanged replaces it with the thread from each loaded page.
	 */
	private Thread thread;
	/**
	 * Used for the moderate-permission check and serialized to JSON for the forum picker. When the
	 * intent has no parent forum, checkCanModerate leaves the moderate item as it is.
	 */
	private Forum parentForum;
	/**
	 * Outer adapter that handles paging and moderation selection. It wraps wrappedListAdapter, and
	 * resubmitWithPassword replaces both together.
	 */
	private ModeratePaginableListAdpater<Post, ShowThreadResponse> listAdapter;
	private PostListAdapter wrappedListAdapter;
	/**
	 * Last subscription state given to refreshSubscribeBtn; only the wording of the subscription
	 * dialog reads it.
	 */
	private boolean isSubcrible = false;
	/**
	 * The add and remove requests are built lazily, once, with the thread id current at that
	 * moment, and are then run again on each toggle.
	 */
	private DoAddSubscriptionServerRequest addSubscriptionRequest;
	private RemoveSubscriptionServerRequest removeSubscriptionRequest;
	/**
	 * Initial show-thread request; the paginable adapter also receives it and uses it for later
	 * page loads.
	 */
	private ShowThreadServerRequest showThreadServerRequest;
	private String threadId;
	/**
	 * postId and commentId are filled only when the intent carries a thread id instead of a Thread
	 * object; otherwise they stay null.
	 */
	private String postId;
	private String commentId;
	/**
	 * Minimum reply length from the server. It stays 0 until setPostCharsLimits gets an answer,
	 * and until then submitQuickReply rejects only empty messages.
	 */
	private int postPostMinChars;
	/**
	 * position and pageNumber are written by getPositionForScrolling and passed to scrollTo when a
	 * scroll is pending.
	 */
	private int position;
	private int pageNumber;
	/**
	 * List footer for quick replies; it stays GONE until the first successful show-thread load.
	 */
	QuickReplyBox quickReplyBox;
	/**
	 * Single listener shared by the initial request and the paginable adapter, so every page load
	 * ends in onDataChanged.
	 */
	ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> showThreadServerRequestlistener;
	/**
	 * The content view, support action bar, options menu invalidation and menu inflater all come
	 * from this delegate, not from the activity itself.
	 */
	private AppCompatDelegate delegate;
	private ServerRequestListener<Boolean> subscriptionListener;
	/**
	 * Null until onCreateOptionsMenu runs, so each method that changes item visibility checks it
	 * first.
	 */
	private Menu toolbarMenu;
	/** A page that arrived before the options menu existed; applied again once it does. */
	private ShowThreadResponse pendingShowThreadResponse;
	/**
	 * Page number stored with pendingShowThreadResponse and passed back to onDataChanged together
	 * with it.
	 */
	private int pendingPage;

	/**
	 * Bottom bar with the delete, approve post, approve attachments and move actions; it is
	 * visible only in moderate mode.
	 */
	@BindView(R.id.moderate_bottom_buttons)
	View moderationBottomBar;
	@BindView(R.id.moderate_delete_status)
	VBTextView moderateDeleteStatus;
	@BindView(R.id.moderate_approve_post_status)
	VBTextView moderateApprovePostStatus;
	@BindView(R.id.moderate_approve_att_status)
	VBTextView moderateApproveAttStatus;
	/**
	 * Besides its label, this view's tag carries the copy/move code (2001 or 2002) from
	 * executeCopyMoveAction until the picked forum comes back in onActivityResult.
	 */
	@BindView(R.id.moderate_move_status)
	VBTextView moderateMoveStatus;
	@BindView(R.id.moderate_ic_move)
	ImageView moderateMove;
	/**
	 * The tags on moderateDelete, moderateApprovePost and moderateApproveAtt hold Booleans set by
	 * redrawModerateForumButtons. true means the first selected post is already deleted or
	 * approved, so the action becomes its reverse.
	 */
	@BindView(R.id.moderate_ic_delete)
	ImageView moderateDelete;
	@BindView(R.id.moderate_ic_approve_post)
	ImageView moderateApprovePost;
	@BindView(R.id.moderate_ic_approve_att)
	ImageView moderateApproveAtt;

	@BindView(R.id.toolbar)
	public Toolbar toolbar;
	@BindView(R.id.list_paginble)
	public PaginableListView paginableListView;
	/**
	 * Page count from the last response. A page number lower than this value shows the last-unread
	 * toolbar item.
	 */
	private int totalPages;
	/**
	 * Post last acted on through edit, report, comment, quote or reply; on an edit or reply result
	 * its page is reloaded and a fresh copy replaces it.
	 */
	private Post holderPost = null;
	/**
	 * Set when getPositionForScrolling found a target before the list had posts; the next
	 * successful load clears it and scrolls.
	 */
	public boolean requestScroll = false;
	/**
	 * Mirrors the moderate mode passed to listAdapter; updateViews and checkCanModerate use it to
	 * keep normal toolbar items hidden while moderating.
	 */
	public boolean isModerate = false;
	private PollView.PollViewListener pollViewListener = (pollView, poll, selectedIds) -> doVotePoll(pollView, poll, selectedIds);

	/**
	 * The vote button is disabled before sending so a second tap can't start another vote. The
	 * modal dialog is shown after the request starts, and every callback hides it. Only success
	 * marks the poll as voted and reloads the page; error and cancel enable the button again.
	 */
	private void doVotePoll(final PollView pollView, final Poll poll, final List<String> selectedIds)
	{
		pollView.enableVoteButton(false);

		ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>()
		{
			@Override
			public void onServerRequestSuccess(Boolean response)
			{
				poll.setHasVoted(true);
				hideModalCircleDialog();
				refreshData();
			}

			@Override
			public void onServerRequestError(AppError error)
			{
				pollView.enableVoteButton(true);
				hideModalCircleDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled()
			{
				pollView.enableVoteButton(true);
				hideModalCircleDialog();
			}
		};

		ServicesManager.getServerRequestBuilder().buildPollVoteServerRequest(poll.getId(), selectedIds, poll.isMultipleSelect(), listener).asyncExecute();

		showModalCircleDialog();
	}

	private void hideSoftKeyboard()
	{
		// Uses the quick-reply box's window token, so it works whenever that box is attached,
		// whichever view has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(quickReplyBox.getWindowToken(), 0);
	}

	/**
	 * Checks the message locally, then sends a full new-reply request that uses the thread title
	 * as subject, the stored forum password and the thread's current subscription flag. With
	 * postPostMinChars at 10, "hello" (5 chars) gets the too-short dialog and no request is sent.
	 * Every callback calls onSendComplete. Success also hides the keyboard and reloads the current
	 * page so the new post appears.
	 */
	public void submitQuickReply(String message)
	{
		ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>()
		{
			@Override
			public void onServerRequestSuccess(Boolean response)
			{
				quickReplyBox.onSendComplete();
				hideSoftKeyboard();
				refreshData();
			}

			@Override
			public void onServerRequestError(AppError errors)
			{
				quickReplyBox.onSendComplete();

				// Whole-response error codes are checked first. Only when none of them matches are
				// the per-field error keys looked at.
				if (ErrorCodes.FORUMPASSWORDMISSING.equals(errors.getCode()))
				{

					showDialog(getString(R.string.forum_password_dialog));
				}
				else if ("thread_prefix_required".equals(errors.getCode()))
				{
					hideModalCircleDialog();
					showDialog(getString(R.string.thread_prefix_required));
				}
				else if ("postfloodcheck".equals(errors.getCode()))
				{
					hideModalCircleDialog();
					showDialog(getString(R.string.pm_wait_try_again));
				}
				else if ("tooshort".equals(errors.getCode()))
				{
					showDialog(getString(R.string.new_thread_message_too_short));
				}
				else
				{
					// Stays true only if no key in the error map is recognized. Each recognized
					// key shows its own dialog, so a map holding both "nosubject" and "tooshort"
					// shows two. A map holding only unknown keys falls through to the generic
					// error dialog.
					boolean showall = true;
					for (Entry<String, String> error : errors.getErrors().entrySet())
					{
						if (error.getKey().equals("tag_too_short_min_x"))
						{
							hideModalCircleDialog();
							showDialog(getString(R.string.new_thread_tag_too_short));
							showall = false;
						}
						else if (error.getKey().equals("tooshort"))
						{
							hideModalCircleDialog();
							// A "tooshort" key with a null value shows no dialog but still
							// suppresses the generic one.
							if (error.getValue() != null)
							{
								showDialog(getString(R.string.new_thread_message_too_short));
							}
							showall = false;
						}
						else if (error.getKey().equals("toolong") || error.getKey().equals("maxchars_exceeded_x_y"))
						{
							hideModalCircleDialog();
							if (error.getValue() != null)
							{
								showDialog(getString(R.string.new_thread_message_too_long));
							}
							showall = false;
						}
						else if (error.getKey().equals("nosubject"))
						{
							hideModalCircleDialog();
							showDialog(getString(R.string.new_thread_subject_missing));
							showall = false;
						}
					}

					if (showall)
					{
						showDialog(errors);
					}
				}
			}

			@Override
			public void onServerRequestCanceled()
			{
				quickReplyBox.onSendComplete();
			}
		};

		boolean validationError = false;
		String subject = thread.getThreadtitle();

		// The length-0 test matters while postPostMinChars is still 0, because then the second
		// test can never be true.
		if (message.length() == 0 || (message.length() < postPostMinChars))
		{
			showDialog(getString(R.string.forum_post_content_less_than_min));
			validationError = true;
		}

		if (!validationError)
		{
			String threadId = thread.getThreadid();
			quickReplyBox.onPreapreSend();
			NewReplyCompleteServerRequest request = ServicesManager.getServerRequestBuilder()
					.buildNewReplyCompleteServerRequest(listener, threadId, ForumPasswordHelper.Passwords.get(forumID), message, subject, thread.isSubscribed(), null);
			request.asyncExecute();
		}
	}

	private void updateUnreadButton(ShowThreadResponse response)
	{
		// Only stores the total page count; the page-change listener and updateViews read it later
		// to decide whether the last-unread item shows.
		totalPages = response.getTotalPages();
	}

	/**
	 * A nonzero jumpToPost asks the server for the page that holds that post id. listAdapter then
	 * selects that page, with the matching post as the item to select. With 0 the view is set up
	 * as page 1 of 1 and the current page is reloaded through refreshData.
	 */
	private void jumpToPost(final int jumpToPost, final boolean isSubscriptionKnown)
	{
		if (thread != null && jumpToPost != 0)
		{
			final int jumpToPostConst = jumpToPost;
			ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(
					thread.getThreadid(),
					"" + jumpToPost,
					ForumPasswordHelper.Passwords.get(forumID),
					new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>()
			{

				@Override
				public void onServerRequestSuccess(final PaginableServerResponse<ShowThreadResponse> paginableShowThreadResponse)
				{
					// Post ids are compared as strings, so jumpToPost 1234 matches a post whose id
					// is "1234". If no post on the page matches, the selector returns null.
					listAdapter.selectPage(paginableShowThreadResponse.getPageNav().getPagenumber(), new PaginableListItemSelector<Post>()
					{
						@Override
						public Post getItem(UpdatableArrayAdapter<Post> adapter)
						{
							Post item;
							for (int i = 0; i < adapter.getCount(); i++)
							{
								item = adapter.getItem(i);
								if (item.getPostid().equals("" + jumpToPostConst))
								{
									return item;
								}
							}

							return null;
						}
					});

					// After a jump the subscription state always counts as known, since the
					// response carries the thread with its subscribed flag.
					updateViews(paginableShowThreadResponse.getResponseContent().getThread(),
							paginableShowThreadResponse.getPageNav().getPagenumber(), true, paginableShowThreadResponse
									.getResponseContent()
									.getTotalPages());
				}

				@Override
				public void onServerRequestError(AppError error)
				{
					showDialog(error);
				}

				@Override
				public void onServerRequestCanceled()
				{

				}
			}).asyncExecute();
		}
		else
		{
			// Placeholder values for page and page count until refreshData's response brings the
			// real ones through onDataChanged.
			updateViews(thread, 1, isSubscriptionKnown, 1);
			refreshData();
		}
	}

	/**
	 * Sets toolbar items from login state and moderate mode. Reply needs a logged-in user, and the
	 * subscription star also needs a known subscription state and a user who is not anonymous.
	 * Last-unread shows when the current page is below totalPages: page 2 of 5 shows it, page 5 of
	 * 5 hides it. Menu changes are skipped while toolbarMenu is null, but the subscription state
	 * and the adapter's thread and page are still updated. A null thread changes nothing.
	 */
	protected void updateViews(Thread thread, int page, boolean isSubscriptionKnown, int totalPages)
	{

		if (thread != null)
		{
			if (ServicesManager.getAuthenticator().isUserLogged())
			{
				if (toolbarMenu != null)
					toolbarMenu.findItem(R.id.action_reply).setVisible(!isModerate);
			}
			else
			{
				if (toolbarMenu != null)
					toolbarMenu.findItem(R.id.action_reply).setVisible(false);
			}

			if (isSubscriptionKnown && ServicesManager.getAuthenticator().isUserLogged() && !ServicesManager.getAuthenticator().isAnonymous())
			{
				if (toolbarMenu != null)
					toolbarMenu.findItem(R.id.action_favourite).setVisible(!isModerate);
				refreshSubscribeBtn(thread.isSubscribed());
			}
			else
			{
				if (toolbarMenu != null)
					toolbarMenu.findItem(R.id.action_favourite).setVisible(false);
			}

			wrappedListAdapter.setThread(thread, page);
			this.totalPages = totalPages;
			if (toolbarMenu != null)
				toolbarMenu.findItem(R.id.action_last_unread).setVisible(!isModerate && !(listAdapter.getCurrentPage() >= totalPages));
		}
	}

	private void refreshSubscribeBtn(boolean subscribe)
	{
		// The toolbar's tag is what executeSubscriptionAction reads to choose between add and
		// remove; isSubcrible only picks the dialog text.
		isSubcrible = subscribe;
		if (subscribe)
		{
			toolbar.setTag(Boolean.TRUE);
			if (toolbarMenu != null)
			{
				toolbarMenu.findItem(R.id.action_favourite).setIcon(getResources().getDrawable(R.drawable.svg_ic_start));
				LayoutHelper.setColor(this, toolbarMenu.findItem(R.id.action_favourite), R.color.text_notification);
			}
		}
		else
		{
			toolbar.setTag(Boolean.FALSE);
			if (toolbarMenu != null)
			{
				toolbarMenu.findItem(R.id.action_favourite).setIcon(getResources().getDrawable(R.drawable.svg_ic_empty_start));
				LayoutHelper.setColor(this, toolbarMenu.findItem(R.id.action_favourite), R.color.text_notification);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The delegate must own the content view before ButterKnife.bind, so that the bound views
		// exist when binding runs.
		delegate = AppCompatDelegate.create(this, this);
		delegate.onCreate(savedInstanceState);
		delegate.setContentView(R.layout.thread_post_list);
		ButterKnife.bind(this);
		delegate.setSupportActionBar(toolbar);
		delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);

		toolbar.setNavigationOnClickListener(this);
		toolbar.setOnMenuItemClickListener(this);
		delegate.invalidateOptionsMenu();

		toolbar.setTitle("");
		useBottomBarItems();


		Intent intent = getIntent();
		// An empty or missing extra becomes null, so all null and empty values share one key in
		// the password map.
		forumID = !StringUtils.isEmpty(intent.getStringExtra("com.ixvetec.activity.ForumPostsList.forumpass")) ? intent.getStringExtra("com.ixvetec.activity.ForumPostsList.forumpass") : null;
		thread = (Thread) intent.getSerializableExtra("com.ixvetec.activity.ForumPostsList.thread");
		parentForum = (Forum) intent.getSerializableExtra("com.ixvetec.activity.ForumPostsList.parentforum");
		boolean isSubscriptionKnown = false;
		// 0 means no target post, and jumpToPost then loads the first page.
		int jumpToPost = intent.getIntExtra("com.ixvetec.activity.ForumPostsList.jumptopage", 0);

		paginableListView.preppareToRefresh();
		showCircleProgress();
		showThreadServerRequestlistener = createShowThreadServerRequestListener();
		if (thread != null)
		{
			threadId = thread.getThreadid();
			isSubscriptionKnown = true;
		}
		else
		{
			// Entry by thread id only: the id comes from either of two extras, and a placeholder
			// thread with a default title stands in until the first page replaces it.
			// getPositionForScrolling then looks up where postId sits.
			threadId = intent.getStringExtra("com.ixvetec.activity.ForumPostsList.threadId") == null ? intent.getStringExtra("INTENT_EXTRA_THREAD_ID") : intent.getStringExtra("com.ixvetec.activity.ForumPostsList.threadId");
			postId = intent.getExtras().containsKey("INTENT_EXTRA_POST_ID") ? intent.getExtras().getString("INTENT_EXTRA_POST_ID") : "";
			commentId = intent.getExtras().containsKey("INTENT_EXTRA_COMMENT_ID") ? intent.getExtras().getString("INTENT_EXTRA_COMMENT_ID") : "";
			thread = new Thread();
			thread.setThreadid(threadId);
			thread.setThreadtitle(getString(R.string.forum_post_list_default_title));
			getPositionForScrolling(threadId, postId);
		}
		// The notification for this thread is dismissed only when the server's API version is 500
		// or higher.
		if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() >= 500)
		{
			dismissNotification();
		}
		// Built before the adapters because ModeratePaginableListAdpater takes this request,
		// together with the shared listener, for its page loads.
		showThreadServerRequest = ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(threadId, ForumPasswordHelper.Passwords.get(forumID), false, showThreadServerRequestlistener);

		avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
		// A checkbox change in any post row redraws the moderation bar, so button states always
		// match the current selection.
		wrappedListAdapter = new PostListAdapter(this, thread, avatarDownloadImageListener, (buttonView, isChecked) -> redrawModerateForumButtons(), pollViewListener);
		wrappedListAdapter.setForumPass(forumID);
		listAdapter = new ModeratePaginableListAdpater<Post, ShowThreadResponse>(
				this,
				paginableListView,
				wrappedListAdapter,
				showThreadServerRequest,
				new ShowThreadListExtractor(), showThreadServerRequestlistener);
		paginableListView.getListView().setOnRefreshListener(this);
		quickReplyBox = new QuickReplyBox(this);
		// The footer is added before setAdapter, which older ListView versions require. It is not
		// selectable and stays hidden until data loads.
		getListView().addFooterView(quickReplyBox, null, false);
		quickReplyBox.setVisibility(View.GONE);
		quickReplyBox.setActionListener(this);
		quickReplyBox.setOnButtonSendClickListener(view -> submitQuickReply(quickReplyBox.getText()));
		// On page change the last-unread item's visibility depends only on the new page being
		// below totalPages.
		listAdapter.setOnPageChangedListener(listAdapter.new OnPageChangedListener()
		{

			@Override
			public void onPageChanged(int pageNumber)
			{
				if (toolbarMenu != null)
					toolbarMenu.findItem(R.id.action_last_unread).setVisible(pageNumber < totalPages);

			}
		});
		getListView().setAdapter(listAdapter);
		// Fetches the minimum reply length in the background; replies sent before it arrives are
		// checked against 0.
		setPostCharsLimits();
		paginableListView.setDivider(R.color.page_nav_color);
		wrappedListAdapter.setReloadCommentListener(this);
		wrappedListAdapter.setSubCommentItemClickListener(this);
		// Runs last, because it uses listAdapter, wrappedListAdapter and the listeners wired
		// above.
		jumpToPost(jumpToPost, isSubscriptionKnown);
		addFooterWhirlAds();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// When the preference is absent it counts as dirty, so the adapters are rebuilt and the
		// flag is then cleared to false.
		boolean postListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "postListDirty", true);
		if (postListDirty)
		{
			resubmitWithPassword(ForumPasswordHelper.Passwords.get(forumID));
			SharedPreferencesHelper.setPreference(getApplicationContext(), "postListDirty", false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results from the forum picker, the publish forms and the comment
		// form are ignored.
		if (resultCode == RESULT_OK)
		{
			// target forum picked for copy / move
			if (requestCode == SimpleListOption.GET_FORUM_PUBLISH_IN_CODE)
			{
				Gson gson = new Gson();
				// The picker returns the chosen forum as JSON. The copy/move code stored on
				// moderateMoveStatus before the picker opened decides which confirmation follows.
				Forum f = gson.fromJson(data.getExtras().getString("GET_FORUM_PUBLISH_IN"), Forum.class);
				moveCopyThread(f, (int) moderateMoveStatus.getTag());
			}
			// post was edited or replied to
			else if (requestCode == 0)
			{
				paginableListView.preppareToRefresh();
				// Reloads only the page the edited or replied-to post was on, found from
				// holderPost's page.
				ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(thread.getThreadid(), ForumPasswordHelper.Passwords.get(forumID), false, new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>()
				{
					@Override
					public void onServerRequestSuccess(PaginableServerResponse<ShowThreadResponse> response)
					{
						// Replaces holderPost with the fresh copy that has the same id, so a later
						// edit starts from the server's version.
						for (Post p : response.getResponseContent().getPostbits())
						{
							if (p.getPostid().equals(holderPost.getPostid()))
							{
								holderPost = p;
								break;
							}
						}
						onDataChanged(response.getResponseContent(), response.getPageNav().getPagenumber());

						// Registers this activity for post actions only if the adapter has no
						// listener yet.
						if (!wrappedListAdapter.getPostActionListener())
							wrappedListAdapter.setPostActionListener(ForumPostsList.this);
						paginableListView.onRefreshComplete();
					}

					@Override
					public void onServerRequestError(AppError error)
					{
						paginableListView.onRefreshComplete();
						showDialog(error);
					}

					@Override
					public void onServerRequestCanceled()
					{
						paginableListView.onRefreshComplete();
					}
				}).asyncExecuteForPage(holderPost.getPage());
			}
			else if (requestCode == FORCE_RELOAD_SUB_COMMENT)
			{
				wrappedListAdapter.reloadComment();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		// The dialog id is a string resource id, and that string is also the dialog's message.
		switch (id)
		{

			case R.string.thread_title_too_short:

				dialog = new AlertDialog.Builder(this).setMessage(id)
						.setPositiveButton(R.string.dialog_ok_button_text, (dialogInterface, item) ->
						{
							// OK opens the title dialog again with the saved arguments, so the
							// user can retry a copy or move after a title that was too short.
							if (tempParams != null)
								showTitleDialog(tempParams.listener, tempParams.ids, tempParams.f, tempParams.requestCode);
						}).create();
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}


	/**
	 * Arguments of the last showTitleDialog call that failed the length check; onCreateDialog uses
	 * them to reopen the dialog.
	 */
	private TitleRequestParams tempParams = null;

	/**
	 * Holds the four showTitleDialog arguments so a rejected title can be retried without the user
	 * choosing the forum again.
	 */
	private final class TitleRequestParams
	{
		public final ServerRequestListener<Boolean> listener;
		public final List<String> ids;
		public final Forum f;
		public final int requestCode;

		public TitleRequestParams(ServerRequestListener<Boolean> listener, List<String> ids, Forum f, int requestCode)
		{
			this.listener = listener;
			this.ids = ids;
			this.f = f;
			this.requestCode = requestCode;
		}
	}

	/**
	 * Stores the password under forumID and marks the thread list dirty. It then builds a new
	 * show-thread request, post adapter and paginable adapter, and installs the new adapter on the
	 * list. The intent's jump target is applied again, with the subscription state counted as
	 * known. The list view is looked up again before the new paginable adapter is built on it.
	 */
	protected void resubmitWithPassword(String password)
	{
		SharedPreferencesHelper.setPreference(getApplicationContext(), "threadListDirty", true);

		ForumPasswordHelper.Passwords.put(forumID, password);
		int jumpToPost = getIntent().getIntExtra("com.ixvetec.activity.ForumPostsList.jumptopage", 0);
		showThreadServerRequest = ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(thread.getThreadid(), ForumPasswordHelper.Passwords.get(forumID), false, showThreadServerRequestlistener);
		avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
		wrappedListAdapter = new PostListAdapter(this, thread, avatarDownloadImageListener, (buttonView, isChecked) -> redrawModerateForumButtons(), pollViewListener);
		wrappedListAdapter.setForumPass(forumID);
		wrappedListAdapter.setReloadCommentListener(this);
		wrappedListAdapter.setSubCommentItemClickListener(this);
		paginableListView = (PaginableListView) findViewById(R.id.list_paginble);
		listAdapter = new ModeratePaginableListAdpater<Post, ShowThreadResponse>(
				this,
				paginableListView,
				wrappedListAdapter,
				showThreadServerRequest,
				new ShowThreadListExtractor(), showThreadServerRequestlistener);
		getListView().setAdapter(listAdapter);
		jumpToPost(jumpToPost, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;

		// Back while the list is hidden only closes the keyboard; back in moderate mode leaves
		// moderate mode instead of the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && getListView().getVisibility() == View.GONE)
		{
			hideSoftKeyboard();
			handled = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK && listAdapter.isModerateMode())
		{
			setModerateMode(false);
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean doSearchMethod()
	{
		// Opens post search scoped to the current thread and reports the search as handled.
		NavigationActivityHelper.startSearchPost(this, thread);
		return true;
	}

	private void refreshData()
	{
		// Reloads the page the paginable adapter is on; the shared show-thread listener then runs
		// onDataChanged.
		listAdapter.refresh();
	}

	/**
	 * The toolbar tag set by refreshSubscribeBtn picks the action: FALSE adds a subscription, and
	 * TRUE or no tag yet removes one. The modal dialog is shown first, and the shared listener
	 * hides it.
	 */
	private void executeSubscriptionAction()
	{
		showModalCircleDialog();

		if (subscriptionListener == null)
		{
			subscriptionListener = createSubscriptionListener();
		}

		if (toolbar.getTag() != null && ((boolean) toolbar.getTag()) == false)
		{
			if (addSubscriptionRequest == null)
			{
				addSubscriptionRequest = ServicesManager.getServerRequestBuilder().buildDoAddSubscriptionServerRequest(
						null, thread.getThreadid(), ForumPasswordHelper.Passwords.get(forumID), subscriptionListener);
			}

			addSubscriptionRequest.asyncExecute();

		}
		else
		{
			if (removeSubscriptionRequest == null)
			{
				removeSubscriptionRequest = ServicesManager.getServerRequestBuilder().buildRemoveSubscriptionServerRequest(
						null, thread.getThreadid(), ForumPasswordHelper.Passwords.get(forumID), subscriptionListener);
			}

			removeSubscriptionRequest.asyncExecute();
		}
	}

	/**
	 * Clears the check flag on each post currently selected before entering moderate mode, so the
	 * new session starts with nothing checked.
	 */
	public void buttonModerateClick(View v)
	{
		for (final Post post : listAdapter.getModerateItems())
		{
			post.setCheckedForModerate(false);
		}

		setModerateMode(true);
	}

	/**
	 * Asks for the thread with the boolean argument set to true, then selects the returned page
	 * with the target post. The target is the first unread post id, or the last post id when there
	 * is no first unread one: with firstunread "" and lastpost "77", post "77" is chosen.
	 */
	public void gotoFirstUnread()
	{
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(
				thread.getThreadid(), ForumPasswordHelper.Passwords.get(forumID), true,
				new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>()
			{

				@Override
				public void onServerRequestSuccess(final PaginableServerResponse<ShowThreadResponse> paginableShowThreadResponse)
				{
					listAdapter.selectPage(paginableShowThreadResponse.getPageNav().getPagenumber(), new PaginableListItemSelector<Post>()
					{
						@Override
						public Post getItem(UpdatableArrayAdapter<Post> adapter)
						{
							Post item;

							String firstunread = paginableShowThreadResponse.getResponseContent().getFirstUnreadPostId();
							String lastpost = paginableShowThreadResponse.getResponseContent().getLastPostId();

							String targetPost;

							if (StringUtils.isEmpty(firstunread))
								targetPost = lastpost;
							else
								targetPost = firstunread;

							for (int i = 0; i < adapter.getCount(); i++)
							{
								item = adapter.getItem(i);
								if (item.getPostid().equals(targetPost))
								{
									return item;
								}
							}

							return null;
						}
					});

					// The page count is updated and the progress bar is hidden.
					updateUnreadButton(paginableShowThreadResponse.getResponseContent());
					hideInderterminateProgressBar();
				}

				@Override
				public void onServerRequestError(AppError error)
				{
					hideInderterminateProgressBar();
					showDialog(error);
				}

				@Override
				public void onServerRequestCanceled()
				{
					hideInderterminateProgressBar();
				}
			}).asyncExecute();
	}

	/**
	 * Reads the minimum post length from a new-reply request's hash info. Errors and cancellation
	 * are ignored, so the previous value, 0 at first, stays in force.
	 */
	private void setPostCharsLimits()
	{
		ServerRequestListener<HashInfo> listener = new ServerRequestListener<HashInfo>()
		{
			@Override
			public void onServerRequestError(AppError error)
			{

			}

			@Override
			public void onServerRequestCanceled()
			{

			}

			@Override
			public void onServerRequestSuccess(HashInfo response)
			{
				postPostMinChars = response.getPostMinChars();
			}
		};

		ServicesManager.getServerRequestBuilder().buildNewReplyServerRequest(listener, thread.getThreadid(),
				ForumPasswordHelper.Passwords.get(forumID)).asyncExecute();
	}

	public void composeClick()
	{
		NavigationActivityHelper.startPublishReplyPostForm(this, thread, forumID);
	}

	/**
	 * Sends the selected post ids, then the node ids of checked sub-comments, in one inline
	 * request. It undeletes when the first selected post is deleted, and deletes otherwise. On
	 * success each selected post's deleted flag is flipped at once before the reload, and the
	 * sub-comment checks are cleared and reloaded.
	 */
	public void executeDeleteUndeleteAction()
	{
		ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>()
		{
			@Override
			public void onServerRequestSuccess(Boolean response)
			{
				hideModalCircleDialog();

				for (Post p : listAdapter.getModerateItems())
				{
					p.setDeleted(!p.isDeleted());
				}

				listAdapter.notifyDataSetChanged();
				refreshData();

				if (wrappedListAdapter.getCommentAdapter() != null)
				{
					wrappedListAdapter.getCommentAdapter().clearCheck();
					wrappedListAdapter.reloadComment();
				}

			}

			@Override
			public void onServerRequestError(AppError error)
			{
				hideModalCircleDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled()
			{
				hideModalCircleDialog();
			}
		};

		List<Post> postsList = listAdapter.getModerateItems();
		List<String> ids = new ArrayList<String>();
		for (Post thread : postsList)
		{
			ids.add(thread.getPostid());
		}

		for (SubComment subComment : wrappedListAdapter.getSubCommentsChecked())
			ids.add(subComment.getNodeId());

		if (moderateDelete.getTag() != null && ((boolean) moderateDelete.getTag()))
		{
			// undelete
			ServicesManager.getServerRequestBuilder().buildInlinemodUndeletePostServerRequest(ids, listener).asyncExecute();
		}
		else
		{
			ServicesManager.getServerRequestBuilder().buildInlinemodDoDeletePostServerRequest(ids, listener).asyncExecute();
		}

	}

	public void buttonRefreshClick(View v)
	{
		refreshData();
	}

	@OnClick(R.id.moderate_ic_delete)
	public void onClickDelete(View v)
	{
		// Same tag test as executeDeleteUndeleteAction, so the dialog's wording matches the action
		// that will be sent.
		boolean deleted = moderateDelete.getTag() != null && (boolean) moderateDelete.getTag();
		DialogHelper.buildOptionDialog(this,
				getString(deleted ? R.string.moderate_undelete : R.string.moderate_delete),
				getString(deleted ? R.string.moderate_dialog_undelete_post : R.string.moderate_dialog_delete_post),
				getString(R.string.dialog_cancel),
				getString(R.string.dialog_ok_button_text),
				new OnOptionSubmitListener()
				{
					@Override
					public void onAccept()
					{
						// The modal is shown here and not in executeDeleteUndeleteAction; the
						// request's listener hides it.
						showModalCircleDialog();
						executeDeleteUndeleteAction();
					}

					@Override
					public void onDecline()
					{
					}
				});

	}

	/**
	 * Approves or unapproves the selected posts, depending on the first post's state stored in the
	 * tag. On success it flips each post's moderated flag from its approved state, then reloads.
	 * Unlike delete, sub-comments are not included.
	 */
	private void executeApproveUnapprovePostAction()
	{
		ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>()
		{
			@Override
			public void onServerRequestSuccess(Boolean response)
			{
				hideModalCircleDialog();

				for (Post p : listAdapter.getModerateItems())
				{
					p.setModerated(!p.isApproved());
				}

				listAdapter.notifyDataSetChanged();
				refreshData();
			}

			@Override
			public void onServerRequestError(AppError error)
			{
				hideModalCircleDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled()
			{
				hideModalCircleDialog();
			}
		};

		List<Post> postsList = listAdapter.getModerateItems();
		List<String> ids = new ArrayList<String>();
		for (Post thread : postsList)
		{
			ids.add(thread.getPostid());
		}

		if (moderateApprovePost.getTag() != null && ((boolean) moderateApprovePost.getTag()))
		{
			// unapprove
			ServicesManager.getServerRequestBuilder().buildInlinemodUnapprovePostServerRequest(ids, listener).asyncExecute();
		}
		else
		{
			ServicesManager.getServerRequestBuilder().buildInlinemodApprovePostServerRequest(ids, listener).asyncExecute();
		}
	}

	@OnClick(R.id.moderate_ic_approve_post)
	public void onClickApprovePost(View v)
	{
		boolean approved = moderateApprovePost.getTag() != null && (boolean) moderateApprovePost.getTag();
		DialogHelper.buildOptionDialog(this,
				getString(approved ? R.string.moderate_unapprove : R.string.moderate_approve),
				getString(approved ? R.string.moderate_dialog_unapprove_post : R.string.moderate_dialog_approve_post),
				getString(R.string.dialog_cancel),
				getString(R.string.dialog_ok_button_text),
				new OnOptionSubmitListener()
				{
					@Override
					public void onAccept()
					{
						showModalCircleDialog();
						executeApproveUnapprovePostAction();
					}

					@Override
					public void onDecline()
					{
					}
				});

	}

	/**
	 * Same flow as the post approval, but for attachments: the tag from the first selected post
	 * picks approve or unapprove, and each post's moderated-attachment flag is flipped on success.
	 */
	private void executeApproveUnapproveAttachAction()
	{
		ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>()
		{
			@Override
			public void onServerRequestSuccess(Boolean response)
			{
				hideModalCircleDialog();

				for (Post p : listAdapter.getModerateItems())
				{
					p.setModeratedattachment(!p.isAttachmentsApproved());
				}

				listAdapter.notifyDataSetChanged();
				refreshData();
			}

			@Override
			public void onServerRequestError(AppError error)
			{
				hideModalCircleDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled()
			{
				hideModalCircleDialog();
			}
		};

		List<Post> postsList = listAdapter.getModerateItems();
		List<String> ids = new ArrayList<String>();
		for (Post thread : postsList)
		{
			ids.add(thread.getPostid());
		}

		if (moderateApproveAtt.getTag() != null && ((boolean) moderateApproveAtt.getTag()))
		{
			// unapprove
			ServicesManager.getServerRequestBuilder().buildInlinemodUnapproveAttachmentsServerRequest(ids, listener).asyncExecute();
		}
		else
		{
			ServicesManager.getServerRequestBuilder().buildInlinemodApproveAttachmentsServerRequest(ids, listener).asyncExecute();
		}
	}

	@OnClick(R.id.moderate_ic_approve_att)
	public void onClickApproveAttach(View v)
	{
		boolean approvedAt = moderateApproveAtt.getTag() != null && (boolean) moderateApproveAtt.getTag();
		DialogHelper.buildOptionDialog(this,
				getString(approvedAt ? R.string.moderate_unapprove_att : R.string.moderate_approve_att),

				getString(approvedAt ? R.string.moderate_dialog_unapprove_attach : R.string.moderate_dialog_approve_attach),
				getString(R.string.dialog_cancel),
				getString(R.string.dialog_ok_button_text),
				new OnOptionSubmitListener()
				{
					@Override
					public void onAccept()
					{
						showModalCircleDialog();
						executeApproveUnapproveAttachAction();
					}

					@Override
					public void onDecline()
					{
					}
				});
	}

	/**
	 * Opens the forum picker with the parent forum as JSON and records 0 as copy and any other
	 * value as move. The tag is set after the picker starts, but before its result can be
	 * delivered.
	 */
	public void executeCopyMoveAction(int item)
	{
		Intent getForumList = new Intent(this, SimpleListOption.class);
		getForumList.setAction("GET_FORUM_PUBLISH_IN");
		getForumList.putExtra("GET_FORUM_PUBLISH_IN", new Gson().toJson(parentForum));
		startActivityForResult(getForumList, SimpleListOption.GET_FORUM_PUBLISH_IN_CODE);
		// 2001 = copy, 2002 = move
		moderateMoveStatus.setTag(item == 0 ? 2001 : 2002);
	}

	/**
	 * Gathers the selected post ids and asks for a new title through showTitleDialog. After a
	 * successful move (2002) the moved posts are removed here. If the list is then empty the
	 * activity finishes; otherwise the thread list is marked dirty and the page reloaded. A
	 * successful copy only hides the modal.
	 */
	public void executeCopyMovePostAction(Forum f, int reqCode)
	{

		final int requestCode = reqCode;
		ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>()
		{
			@Override
			public void onServerRequestSuccess(Boolean response)
			{
				hideModalCircleDialog();

				if (requestCode == 2002)
				{

					for (Post post : listAdapter.getModerateItems())
					{
						listAdapter.remove(post);
					}

					if (listAdapter.getItems().size() < 1)
					{
						finish();
					}
					listAdapter.notifyDataSetChanged();
					SharedPreferencesHelper.setPreference(getApplicationContext(), "threadListDirty", true);
					refreshData();
				}


			}

			@Override
			public void onServerRequestError(AppError error)
			{
				hideModalCircleDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled()
			{
				hideModalCircleDialog();
			}
		};

		List<String> ids = new ArrayList<String>();

		List<Post> postList = listAdapter.getModerateItems();
		for (Post post : postList)
		{
			ids.add(post.getPostid());
		}
		showTitleDialog(listener, ids, f, requestCode);
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode)
	{

	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode)
	{

	}

	@Nullable
	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback)
	{
		// Returning null lets the delegate create the action mode itself.
		return null;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		boolean handled;

		if (item.getItemId() == R.id.action_reply)
		{
			composeClick();
			handled = true;
		}
		else if (item.getItemId() == R.id.action_favourite)
		{
			// Asks for confirmation first; the wording follows isSubcrible, and only accepting
			// sends the request.
			DialogHelper.buildOptionDialog(this,
					getString(R.string.forum_subscription),
					getString(isSubcrible ? R.string.forum_unsubscribe_this_thread : R.string.forum_subscribe_this_thread),
					getString(R.string.dialog_cancel),
					getString(R.string.dialog_ok_button_text),
					new OnOptionSubmitListener()
					{
						@Override
						public void onAccept()
						{
							executeSubscriptionAction();
						}

						@Override
						public void onDecline()
						{
						}
					});
			handled = true;
		}
		else if (item.getItemId() == R.id.action_moderate)
		{
			setModerateMode(true);
			handled = true;
		}
		else if (item.getItemId() == R.id.action_last_unread)
		{
			gotoFirstUnread();
			handled = true;
		}
		else
			handled = false;
		return handled;
	}

	@Override
	public void onClick(View view)
	{
		// Toolbar navigation click: in moderate mode it only leaves that mode, otherwise it
		// behaves like back.
		if (listAdapter.isModerateMode())
			setModerateMode(false);
		else
			super.onBackPressed();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		delegate.getMenuInflater().inflate(R.menu.forum_post_list_menu, menu);
		// Tints the first three items by position, so their order in the menu resource decides
		// which items are tinted.
		LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
		LayoutHelper.setColor(getBaseContext(), menu.getItem(1), R.color.text_notification);
		LayoutHelper.setColor(getBaseContext(), menu.getItem(2), R.color.text_notification);
		// Every item starts hidden; updateViews, checkCanModerate and setModerateMode reveal them
		// once data arrives (a page that came earlier is applied here). toolbarMenu is null until
		// this runs, which is why other methods check it first.
		menu.findItem(R.id.action_last_unread).setVisible(false);
		menu.findItem(R.id.action_reply).setVisible(false);
		menu.findItem(R.id.action_favourite).setVisible(false);
		menu.findItem(R.id.action_moderate).setVisible(false);
		toolbarMenu = menu;
		// A page kept while the menu did not exist is applied once, now that the items can be
		// changed, and then dropped.
		if (pendingShowThreadResponse != null)
		{
			onDataChanged(pendingShowThreadResponse, pendingPage);
			pendingShowThreadResponse = null;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Makes no changes, so the visibility set elsewhere stays as it is when the menu is shown.
		return true;
	}

	/**
	 * Request code 0 makes onActivityResult reload the edited post's page when the form returns
	 * RESULT_OK.
	 */
	@Override
	public void onEdit(Post post)
	{
		holderPost = post;
		Intent intent = new Intent();
		intent.setClass(this, ForumPublishFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", thread);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.post", holderPost);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.forumpass", forumID);
		intent.setAction("com.ixvetec.activity.PublishFormActivity.EDIT_POST");
		startActivityForResult(intent, 0);
	}

	@Override
	public void onReport(Post post)
	{
		holderPost = post;
		Intent intent = new Intent(this, ReportFormActivity.class);
		intent.putExtra("INTENT_EXTRA_POST_ID", post.getPostid());
		// Started without a result, so a report never reloads the list, though holderPost is still
		// updated.
		intent.setAction(ReportFormActivity.REPORT_TYPE);
		startActivity(intent);

	}

	@Override
	public void onComment(Post post)
	{
		holderPost = post;
		Intent intent = new Intent(this, ReportFormActivity.class);
		intent.setAction(ReportFormActivity.COMMENT_TYPE);
		intent.putExtra("INTENT_EXTRA_POST_ID", post.getPostid());
		// Uses FORCE_RELOAD_SUB_COMMENT so that a saved comment reloads the sub-comments.
		startActivityForResult(intent, FORCE_RELOAD_SUB_COMMENT);
	}

	@Override
	public void onQuote(Post post)
	{
		holderPost = post;
		Post p = new Post();
		// Wraps the quoted post's bbcode with its author and id: user "user1", id "42" and message
		// "hi" give "[QUOTE=user1;42]hi[/QUOTE]".
		p.setMessage_bbcode(String.format("[QUOTE=%s;%s]%s[/QUOTE]", post.getUsername(), post.getPostid(), post.getMessage_bbcode()));
		NavigationActivityHelper.startPublishQuotePostForm(this, thread, p, forumID);
	}

	@Override
	public void onReply(Post post)
	{
		holderPost = post;
		Intent intent = new Intent();
		intent.setClass(this, ForumPublishFormActivity.class);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.thread", thread);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.post", holderPost);
		intent.putExtra("com.ixvetec.activity.PublishFormActivity.forumpass", forumID);
		intent.setAction("com.ixvetec.activity.PublishFormActivity.REPLY_THREAD");
		// Same reply form as composeClick but with the post attached and HIDE_REPFIX set; request
		// code 0 reloads the page afterwards.
		intent.putExtra("HIDE_REPFIX", true);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onRefresh()
	{
		// Pull-to-refresh: the list is put in its refreshing state, and the shared listener calls
		// onRefreshComplete when the load ends.
		paginableListView.preppareToRefresh();
		listAdapter.refresh();
	}

	@Override
	public void onSuccess()
	{
		// Called when sub-comments finish loading; redraws the post rows that show them.
		wrappedListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(AppError appError)
	{
	}

	@Override
	public void onViewComment(Comment comment)
	{
	}

	@Override
	public void onViewProfile(String userId)
	{
		NavigationActivityHelper.startProfile(this, userId);
	}

	@Override
	public void onEdit(Comment comment)
	{
		// Opens the sub-comment editor with the comment's id, plain text and deleted flag.
		NavigationActivityHelper.startSubCommentPublish(this, comment.getCommentId(), comment.getMessage_plain(), comment.isDeleted());
	}

	@Override
	public void onFlag(Comment comment)
	{
		// Reports by comment id, or by blog text id when the comment has no comment id. The text
		// from the input dialog is sent as the report body.
		final String s = (comment.getCommentId() == null ? comment.getBlogtextid() : comment.getCommentId());
		DialogHelper.buildInputTextDialog(this, content ->
		{
			showModalCircleDialog();
			ServicesManager.getServerRequestBuilder().buildReportSendemailServerRequest(s, content, new ServerRequestListener<Boolean>()
			{
				@Override
				public void onServerRequestSuccess(Boolean response)
				{
					hideModalCircleDialog();
					DialogHelper.buildMessageDialog(ForumPostsList.this, getString(R.string.pm_report), getString(R.string.sub_comment_reported), null);
				}

				@Override
				public void onServerRequestError(AppError error)
				{
					hideModalCircleDialog();
					showDialog(error);
				}

				@Override
				public void onServerRequestCanceled()
				{
					hideModalCircleDialog();
				}
			}).asyncExecute();
		});
	}

	@Override
	public void onCheckChanged()
	{
		// A sub-comment checkbox changed, so the moderation bar is recomputed just as for a post
		// checkbox.
		redrawModerateForumButtons();
	}

	@Override
	public void onDone(String text)
	{
		// The keyboard's done action sends the reply, just like the send button.
		submitQuickReply(text);
	}


	/**
	 * A title shorter than MIN_POST_TITLE_CHARS saves the arguments and shows the too-short
	 * dialog, whose OK reopens this dialog. A long enough title sends a copy for 2001 or a move
	 * for 2002, with the new title and target forum. Any other code returns before the modal is
	 * shown.
	 */
	private void showTitleDialog(ServerRequestListener<Boolean> listener, List<String> ids, Forum f, int requestCode)
	{
		DialogHelper.buildForumNewTitleDialog(this, new OnSubmitOptionDialogListener()
		{
			@Override
			public void onAccept(Object object)
			{
				String value = (String) object;
				if (value.length() < MIN_POST_TITLE_CHARS)
				{
					tempParams = new TitleRequestParams(listener, ids, f, requestCode);
					showDialog(R.string.thread_title_too_short);

				}
				else
				{
					switch (requestCode)
					{
						case 2001:
							ServicesManager.getServerRequestBuilder().buildInlinemodDoCopyPostServerRequest(ids, f.getForumid(), value, listener).asyncExecute();
							break;
						case 2002:
							ServicesManager.getServerRequestBuilder().buildInlinemodDoMovePostServerRequest(ids, f.getForumid(), value, listener).asyncExecute();
							break;
						default:
							return;
					}

					showModalCircleDialog();
				}

			}

			@Override
			public void onDecline()
			{
			}
		});
	}

	private void moveCopyThread(final Forum f, final int type)
	{
		// Confirmation text depends on the code (2001 copy, otherwise move) and names the target
		// forum's title.
		DialogHelper.buildOptionDialog(this,
				getString(R.string.moderate_dialog_copy_move),
				getString(type == 2001 ? R.string.moderate_dialog_copy_description : R.string.moderate_dialog_move_description, f.getTitle()),
				getString(R.string.dialog_cancel),
				getString(R.string.dialog_ok_button_text),
				new OnOptionSubmitListener()
				{
					@Override
					public void onAccept()
					{
						executeCopyMovePostAction(f, type);
					}

					@Override
					public void onDecline()
					{
					}
				});

	}

	@OnClick(R.id.moderate_ic_move)
	public void onClickMove(View v)
	{
		// Accept passes 0 (copy, 2001) and decline passes 1 (move, 2002) to executeCopyMoveAction;
		// cancelling the dialog by other means starts neither.
		DialogHelper.buildOptionVerticalDialog(this, getString(R.string.moderate_dialog_copy_move),
				getString(R.string.moderate_dialog_copy_move_description),
				getString(R.string.move_post_option),
				getString(R.string.coppy_post_option),
				new OnOptionSubmitListener()
				{
					@Override
					public void onAccept()
					{
						executeCopyMoveAction(0);
					}

					@Override
					public void onDecline()
					{
						executeCopyMoveAction(1);
					}
				});
	}

	/**
	 * The Boolean response is passed straight to refreshSubscribeBtn as the subscribed state,
	 * which updates the star icon and the toolbar tag read by the next toggle.
	 */
	private ServerRequestListener<Boolean> createSubscriptionListener()
	{
		ServerRequestListener<Boolean> subscriptionListener = new ServerRequestListener<Boolean>()
		{
			@Override
			public void onServerRequestSuccess(Boolean response)
			{
				refreshSubscribeBtn(response);
				listAdapter.notifyDataSetChanged();
				hideModalCircleDialog();
			}

			@Override
			public void onServerRequestError(AppError error)
			{
				hideModalCircleDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled()
			{
				hideModalCircleDialog();
			}
		};

		return subscriptionListener;
	}

	/**
	 * Success applies the page, enables post actions, shows the quick-reply box and runs a pending
	 * scroll. Error FORUMPASSWORDMISSING opens a password prompt, and an entered password rebuilds
	 * everything through resubmitWithPassword. Every outcome ends the refresh state.
	 */
	private ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> createShowThreadServerRequestListener()
	{
		ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> showThreadServerRequestlistener = new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>()
		{

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<ShowThreadResponse> paginableShowThreadResponse)
			{
				onDataChanged(paginableShowThreadResponse.getResponseContent(), paginableShowThreadResponse.getPageNav().getPagenumber());
				wrappedListAdapter.setPostActionListener(ForumPostsList.this);
				quickReplyBox.setVisibility(View.VISIBLE);
				// A scroll target found before any posts were loaded is applied here, after this
				// first page is in place.
				if (requestScroll)
				{
					requestScroll = false;
					scrollTo(pageNumber, position);
				}
				paginableListView.onRefreshComplete();
			}

			@Override
			public void onServerRequestError(AppError error)
			{
				if (ErrorCodes.FORUMPASSWORDMISSING.equals(error.getCode()))
				{
					DialogHelper.buildForumPasswordDialog(ForumPostsList.this, new OnSubmitOptionDialogListener()
					{
						@Override
						public void onAccept(Object object)
						{
							resubmitWithPassword((String) object);
						}

						@Override
						public void onDecline()
						{
						}
					});
				}
				else
				{
					showDialog(error);
				}
				paginableListView.onRefreshComplete();
			}

			@Override
			public void onServerRequestCanceled()
			{
				paginableListView.onRefreshComplete();
			}
		};
		return showThreadServerRequestlistener;
	}

	/**
	 * A 0 for position or page means no target. On page 1 the list scrolls straight to the
	 * position and the selector returns null. On other pages the item at position - 1 is selected,
	 * moved 20 further when the adapter holds more than 20 items. Position 5 gives index 4 with 15
	 * items and index 24 with 40 items.
	 */
	public void scrollTo(final int pageNumber, final int position)
	{
		if (position == 0 || pageNumber == 0)
			return;
		if (pageNumber == 1)
			getListView().smoothScrollToPositionFromTop(position, 0);

		listAdapter.selectPage(pageNumber, new PaginableListItemSelector<Post>()
		{

			@Override
			public Post getItem(UpdatableArrayAdapter<Post> adapter)
			{
				int p;
				if (adapter.getCount() > 20)
					p = (position - 1) + 20;
				else
					p = position - 1;
				return pageNumber == 1 ? null : adapter.getItem(p);
			}
		});
	}

	/**
	 * While the menu is missing the page is kept for onCreateOptionsMenu, but the rest still runs
	 * so the list and adapter update at once. The server's thread replaces the local one, so a
	 * placeholder gets its real title and subscription flag here.
	 */
	private void onDataChanged(ShowThreadResponse showThreadResponse, int page)
	{
		if (toolbarMenu == null)
		{
			pendingShowThreadResponse = showThreadResponse;
			pendingPage = page;
		}
		paginableListView.setVisibility(View.VISIBLE);

		thread = showThreadResponse.getThread();
		updateViews(thread, page, true, showThreadResponse.getTotalPages());
		checkCanModerate();
		redrawModerateForumButtons();
		updateUnreadButton(showThreadResponse);
	}

	/**
	 * With nothing selected the bar is reset. Checked sub-comments enable only delete, labelled
	 * undelete when every checked comment is deleted. For posts, the first post's states set the
	 * tags and labels, and each button stays enabled only while every selected post shares that
	 * state. With posts A deleted and B not, delete is disabled. Attachments also need every post
	 * to have attachments, and move is enabled whenever posts are selected. The post block runs
	 * after the comment block, so its delete tag and label take over when both kinds are checked.
	 */
	private void redrawModerateForumButtons()
	{
		List<Post> selectedPosts = listAdapter.getModerateItems();
		List<SubComment> selectSubComment = wrappedListAdapter.getSubCommentsChecked();

		if (selectedPosts.size() == 0 && selectSubComment.size() == 0)
			initBottombar(); // If nothing is selected we must show view in "unclicked" state
		if (selectSubComment.size() > 0)
		{
			boolean commentDeleteStatus = true;
			for (SubComment subComment : selectSubComment)
				commentDeleteStatus &= subComment.isDeleted();
			moderateDeleteStatus.setText(getResources().getString(commentDeleteStatus ? R.string.moderate_undelete : R.string.moderate_delete));
			moderateDelete.setTag(commentDeleteStatus);
			LayoutHelper.toggle(this, moderateDelete, true);
			LayoutHelper.toggle(this, moderateApprovePost, false);
			LayoutHelper.toggle(this, moderateApproveAtt, false);
		}
		if (selectedPosts.size() > 0)
		{


			Iterator<Post> i = selectedPosts.iterator();
			boolean deletedEnabled = true;
			boolean appPostEnabled = true;
			boolean appAttachsEnabled;
			Post firstElement = selectedPosts.get(0);
			appAttachsEnabled = (firstElement.hasAttachments() || firstElement.hasModeratedAttachments());
			boolean deleted = firstElement.isDeleted();
			boolean approvedPost = firstElement.isApproved();
			boolean approvedAttachs = firstElement.isAttachmentsApproved();
			moderateDelete.setTag(Boolean.valueOf(deleted));
			moderateApprovePost.setTag(Boolean.valueOf(approvedPost));
			moderateApproveAtt.setTag(Boolean.valueOf(approvedAttachs));
			moderateDeleteStatus.setText(deleted ? getString(R.string.moderate_undelete) : getString(R.string.moderate_delete));
			moderateApprovePostStatus.setText(approvedPost ? getString(R.string.moderate_unapprove) : getString(R.string.moderate_approve));
			moderateApproveAttStatus.setText(approvedAttachs ? getString(R.string.moderate_unapprove_att) : getString(R.string.moderate_approve_att));

			while (i.hasNext())
			{
				Post iteratedThread = i.next();

				if (deletedEnabled && (deleted == iteratedThread.isDeleted()))
				{
					deletedEnabled = true;
				}
				else
				{
					deletedEnabled = false;
				}

				if (appPostEnabled && (approvedPost == iteratedThread.isApproved()))
				{
					appPostEnabled = true;
				}
				else
				{
					appPostEnabled = false;
				}

				if (appAttachsEnabled
						&& (approvedAttachs == iteratedThread.isAttachmentsApproved())
						&& (iteratedThread.hasAttachments() || iteratedThread.hasModeratedAttachments()))
				{
					appAttachsEnabled = true;
				}
				else
				{
					appAttachsEnabled = false;
				}
			}

			LayoutHelper.toggle(this, moderateDelete, deletedEnabled);
			LayoutHelper.toggle(this, moderateApprovePost, appPostEnabled);
			LayoutHelper.toggle(this, moderateApproveAtt, appAttachsEnabled);
			LayoutHelper.toggle(this, moderateMove, true);
		}

	}

	/**
	 * Entering hides all four toolbar items and shows the bottom bar under a moderate title.
	 * Leaving shows all four items again whatever the login or page state, hides the bar and
	 * clears the title. The bar is redrawn in both cases, and the adapter's mode is set last.
	 */
	private void setModerateMode(boolean mode)
	{
		isModerate = mode;
		if (mode)
		{
			redrawModerateForumButtons();
			if (toolbarMenu != null)
			{
				toolbarMenu.findItem(R.id.action_favourite).setVisible(false);
				toolbarMenu.findItem(R.id.action_last_unread).setVisible(false);
				toolbarMenu.findItem(R.id.action_reply).setVisible(false);
				toolbarMenu.findItem(R.id.action_moderate).setVisible(false);
			}
			moderationBottomBar.setVisibility(View.VISIBLE);
			toolbar.setTitle(getResources().getString(R.string.forum_moderate));
		}
		else
		{
			redrawModerateForumButtons();

			if (toolbarMenu != null)
			{
				toolbarMenu.findItem(R.id.action_favourite).setVisible(true);
				toolbarMenu.findItem(R.id.action_last_unread).setVisible(true);
				toolbarMenu.findItem(R.id.action_reply).setVisible(true);
				toolbarMenu.findItem(R.id.action_moderate).setVisible(true);
			}

			moderationBottomBar.setVisibility(View.GONE);
			toolbar.setTitle("");
		}
		listAdapter.setModerateMode(mode);
	}

	private void dismissNotification()
	{
		// Runs only when the intent carries INTENT_EXTRA_THREAD_ID. A NotificationBit holding that
		// id supplies the thread and dismiss ids, and the request is sent without a listener, so
		// its outcome is ignored.
		if (getIntent().getExtras().containsKey("INTENT_EXTRA_THREAD_ID"))
		{
			NotificationBit notificationBit = new NotificationBit();
			notificationBit.setThreadId(getIntent().getExtras().getString("INTENT_EXTRA_THREAD_ID"));

			DismissNotificationServerRequest dismissNotificationServerRequest = ServicesManager.getServerRequestBuilder()
					.buildDismissNotificationServerRequest(notificationBit.getThreadId(), notificationBit.getDismissId(), null);
			dismissNotificationServerRequest.asyncExecute();
		}
	}

	/**
	 * Puts the bar in its default state: action labels and all four icons turned off, as when
	 * nothing is selected.
	 */
	private void initBottombar()
	{
		moderateDeleteStatus.setText(getResources().getString(R.string.moderate_delete));
		moderateApproveAttStatus.setText(getResources().getString(R.string.moderate_approve_att));
		moderateApprovePostStatus.setText(getResources().getString(R.string.moderate_approve_post));
		moderateMoveStatus.setText(getResources().getString(R.string.moderate_move));

		LayoutHelper.toggleOff(this, moderateDelete, moderateApprovePost, moderateApproveAtt, moderateMove);
	}

	/**
	 * Shows the container of each moderation icon; each parent is expected to be a LinearLayout,
	 * or the cast fails.
	 */
	private void useBottomBarItems()
	{
		((LinearLayout) moderateDelete.getParent()).setVisibility(View.VISIBLE);
		((LinearLayout) moderateApprovePost.getParent()).setVisibility(View.VISIBLE);
		((LinearLayout) moderateApproveAtt.getParent()).setVisibility(View.VISIBLE);
		((LinearLayout) moderateMove.getParent()).setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the moderate item only for a logged-in user in a forum that allows moderation, and not
	 * while already moderating. Without a parent forum the item is left as it is.
	 */
	private void checkCanModerate()
	{
		if (parentForum != null)
		{
			if (parentForum.canModerate() && ServicesManager.getAuthenticator().isUserLogged())
			{
				if (toolbarMenu != null)
					toolbarMenu.findItem(R.id.action_moderate).setVisible(!isModerate);
			}
			else
			{
				if (toolbarMenu != null)
					toolbarMenu.findItem(R.id.action_moderate).setVisible(false);
			}
		}
	}

	/**
	 * Asks for the thread positioned at postId to learn the post's position and page. Errors and
	 * cancellation are ignored, so no scroll happens then.
	 */
	private void getPositionForScrolling(String threadId, String postId)
	{
		ServicesManager
				.getServerRequestBuilder()
				.buildShowThreadServerRequest(
						threadId,
						postId,
						ForumPasswordHelper.Passwords.get(forumID), false, new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>()
				{
					@Override
					public void onServerRequestSuccess(PaginableServerResponse<ShowThreadResponse> response)
					{

						// position and pageNumber feed scrollTo. requestScroll is read when a
						// show-thread load succeeds; a reply that comes after the first page
						// loaded (the list has posts then) scrolls at once.
						position = response.getResponseContent().getPosition();
						pageNumber = response.getResponseContent().getPagenumber();
						Log.v("Postition", position + " " + pageNumber);
						if (!(position == 0 || pageNumber == 0))
							requestScroll = true;
						// If the first page loaded before this answer came, the list is not empty
						// and the scroll runs here; otherwise the show-thread listener runs it
						// later.
						if (requestScroll && !wrappedListAdapter.isEmpty())
						{
							requestScroll = false;
							scrollTo(pageNumber, position);
						}
					}

					@Override
					public void onServerRequestError(AppError error)
					{
					}

					@Override
					public void onServerRequestCanceled()
					{
					}
				}).asyncExecute();
	}
}
