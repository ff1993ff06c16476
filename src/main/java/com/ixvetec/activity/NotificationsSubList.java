/*
 * Shows one category of notifications, picked by the Notification passed in the intent, as a
 * pull-to-refresh paged list, and opens a forum, comment or profile screen when a row is tapped.
 * onCreate builds a single notifications request for that category, wraps the inner
 * NotificationBitsAdapter in a PaginableListAdapter and starts the first load. The shared listener
 * passes each response through onDataChanged into the adapter. For the "Flag" category a
 * moderation mode shows checkboxes on rows. The toolbar actions gather the checked report node ids
 * from notificationBits and send a report action, and on success the matching rows are removed or
 * marked closed in that same list.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.NotificationBit;
import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.model.helper.NotificationBitListExtractor;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.DismissNotificationServerRequest;
import com.ixvetec.server.requests.apimethods.GetNotificationsServerRequest;
import com.ixvetec.server.requests.apimethods.ReportActionServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Runs its own AppCompatDelegate so the toolbar can act as the support action bar. The activity is
 * also the delegate's callback, the toolbar navigation and menu listener, the row click listener
 * and the pull-to-refresh listener.
 */
public class NotificationsSubList extends BaseListActivity
		implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener, PullToRefreshListView.OnRefreshListener {

	/**
	 * The extra must hold a Serializable Notification; onCreate reads it and uses its name for
	 * both the toolbar title and the request category.
	 */
	public static final String INTENT_EXTRA_NOTIFICATION = "com.ixvetec.activity.NotificationsSubLis.notification";
	/**
	 * Each instance of this activity has its own list. The adapter edits this same list
	 * and getReportNodeId reads the checked flags from it.
	 */
	private ArrayList<NotificationBit> notificationBits = new ArrayList<>();
	/**
	 * Filled by ButterKnife.bind in onCreate and made visible whenever a response brings no rows.
	 */
	@BindView(R.id.no_data_view)
	TextView emptyView;
	/**
	 * Every request outcome ends with onRefreshComplete on this view, so the pull indicator always
	 * stops.
	 */
	@BindView(R.id.list_paginble)
	PaginableListView paginableListView;
	@BindView(R.id.toolbar)
	public Toolbar toolbar;
	private NotificationBitsAdapter notificationBitsAdapter;
	/**
	 * Built once in onCreate and executed again on every pull-to-refresh.
	 */
	private GetNotificationsServerRequest notificationRequest;
	private Notification notification;
	/**
	 * Created lazily so the request and the paginable adapter receive the same listener instance.
	 */
	private ServerRequestListener<PaginableServerResponse<NotificationResponse>> requestListener;
	private PaginableListAdapter<NotificationBit, NotificationResponse> paginableListAdapter;
	/**
	 * Stays null until onCreateOptionsMenu runs; every menu visibility change goes through it.
	 */
	private Menu toolbarMenu;
	/**
	 * Looked up with findViewById, so it is null when the layout has no view with that id;
	 * onBackPressed checks for this.
	 */
	private Button moderateFlag;
	private AppCompatDelegate delegate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The delegate must be created and given onCreate before setContentView, and the content
		// must be set before ButterKnife.bind so the bound views exist.
		delegate = AppCompatDelegate.create(this, this);
		delegate.onCreate(savedInstanceState);
		delegate.setContentView(R.layout.notifications_sublist);
		ButterKnife.bind(this);
		bindCircleProgress();
		delegate.setSupportActionBar(toolbar);
		delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(this);
		toolbar.setOnMenuItemClickListener(this);
		delegate.invalidateOptionsMenu();
		// The intent must carry the notification; without it getName below throws a
		// NullPointerException.
		notification = (Notification) getIntent().getSerializableExtra(INTENT_EXTRA_NOTIFICATION);
		toolbar.setTitle(notification.getName());
		moderateFlag = (Button) findViewById(R.id.moderate);
		emptyView.setText(R.string.notifications_empty_list);
		paginableListView.getListView().setOnRefreshListener(this);
		notificationRequest = ServicesManager.getServerRequestBuilder()
				.buildGetNotificationsServerRequest(notification.getName(), 80, 1, getNotificationsRequestlistener());
		addFooterWhirlAds();
		// The adapter is backed by notificationBits itself, so checks, deletes and close flags
		// made through it are what getReportNodeId later reads.
		notificationBitsAdapter = new NotificationBitsAdapter(this, R.id.title_text, notificationBits);
		paginableListAdapter =
				new PaginableListAdapter<>(this,
						paginableListView,
						notificationBitsAdapter,
						notificationRequest,
						new NotificationBitListExtractor(),
						getNotificationsRequestlistener());
		getListView().setAdapter(paginableListAdapter);
		// Triggers the first page load; its results come back through the shared listener into
		// onDataChanged.
		paginableListAdapter.refresh();
		// the options menu may not exist yet, so the edit item is shown with a delay
		new Handler().postDelayed(() -> {
			if (toolbarMenu != null) toolbarMenu.findItem(R.id.action_edit).setVisible(notification.getName().equals("Flag"));
		}, 500);
	}
	
	@Override
	public void onClick(View v) {
		// A view without an id (View.NO_ID) counts as the toolbar navigation button. Any
		// other clicked view must carry a NotificationHolder tag.
		if (v.getId() == View.NO_ID) {
			super.onBackPressed();
		}
		else {
			NotificationHolder holder = (NotificationHolder) v.getTag();
			// holder.data is reset on every bind in getView, so this is the item currently shown
			// in the tapped row.
			NotificationBit item = (NotificationBit) holder.data;
			// Only the non-Flag thread branch below uses this forum.
			Forum parentForum = new Forum();
			parentForum.setForumid(item.getForumId());
			parentForum.setTitle(item.getForumTitle());
			// open comment list for comment notifications
			if ((item.getNotificationId().equals("ThreadComment") || item.getNotificationId().equals("Comment")) && !"".equals(item.getCommentId())) {
				NavigationActivityHelper.startForumsCommentList(this, item.getCommentId(), item.getPostId());
				dismissNotification(item);
				
			}
			else {
				// For any item that is not a Flag, including a comment notification with an empty
				// comment id, the notification is dismissed and its thread opened. Flag items are
				// never dismissed here.
				if (!item.getNotificationId().equals("Flag")){
					dismissNotification(item);
					NavigationActivityHelper.startForumsPostList(this, item.getThreadId(), parentForum);
				}else if (item.getPostId().length() > 0 && item.getCommentId().length() == 0) {
					NavigationActivityHelper.startForumsPostList(this, item.getThreadId(), item.getPostId(), null);
				}
				else if (item.getCommentId().length() > 0) {
					// A flagged comment cannot be opened from its id alone, so the node is first
					// asked for its reply count and then its entries are listed to find the
					// comment.
					countReplyInNode(item.getPostId(), item.getCommentId());
				}
				else if (item.getVmUser() != 0) {
					// A nonzero vmUser opens that user's profile, passing the post id as a string.
					NavigationActivityHelper.startProfile(getApplicationContext(), String.valueOf(item.getVmUser()), String.valueOf(item.getPostId()));
				}
				else {
					NavigationActivityHelper.startForumsPostList(this, item.getThreadId(), item.getPostId(), null);
				}
			}
		}
	}
	
	/**
	 * Sends the dismiss request with no listener, so its result or error is not seen here.
	 */
	private void dismissNotification(NotificationBit notificationBit) {
		DismissNotificationServerRequest dismissNotificationServerRequest =
				ServicesManager.getServerRequestBuilder()
						.buildDismissNotificationServerRequest(notificationBit.getThreadId(),
								notificationBit.getDismissId(),
								null);
		dismissNotificationServerRequest.asyncExecute();
	}
	
	/**
	 * A null or empty list leaves the adapter's rows untouched and only shows the empty view. A
	 * non-empty list replaces the data and hides it.
	 */
	protected void onDataChanged(List<NotificationBit> response) {
		if (response != null && response.size() > 0) {
			notificationBitsAdapter.onDataChanged(response);
			emptyView.setVisibility(View.GONE);
		}
		else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	private ServerRequestListener<PaginableServerResponse<NotificationResponse>> getNotificationsRequestlistener() {
		if (requestListener == null) {
			requestListener = new ServerRequestListener<PaginableServerResponse<NotificationResponse>>() {
				@Override
				public void onServerRequestSuccess(PaginableServerResponse<NotificationResponse> response) {
					// Reads the notification bits out of the paged response content before ending
					// the refresh animation.
					onDataChanged(response.getResponseContent().getNotificationBits());
					paginableListView.onRefreshComplete();
				}
				
				@Override
				public void onServerRequestError(AppError error) {
					paginableListView.onRefreshComplete();
					// Errors are shown in a dialog after the pull indicator is stopped.
					showDialog(error);
				}
				
				@Override
				public void onServerRequestCanceled() {
					paginableListView.onRefreshComplete();
				}
			};
		}
		return requestListener;
	}
	
	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
	}
	
	@Override
	public void onSupportActionModeFinished(ActionMode mode) {
	}
	
	@Nullable
	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		return null;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.action_delete) {
			buttonDeleteClick();
		}
		else if (item.getItemId() == R.id.action_open) {
			buttonOpenClick();
		}
		else if (item.getItemId() == R.id.action_close) {
			buttonCloseClick();
		}
		else if (item.getItemId() == R.id.action_edit) {
			enableSuperModerate(true);
		}
		else if (item.getItemId() == R.id.action_cancel) {
			enableSuperModerate(false);
		}
		
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated through the delegate. Only the first two items are tinted, and all
		// five actions start hidden; edit is revealed later by the delayed task in onCreate, and
		// only for the Flag category.
		delegate.getMenuInflater().inflate(R.menu.notification_sub_list_menu, menu);
		LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
		LayoutHelper.setColor(getBaseContext(), menu.getItem(1), R.color.text_notification);
		menu.findItem(R.id.action_delete).setVisible(false);
		menu.findItem(R.id.action_open).setVisible(false);
		menu.findItem(R.id.action_close).setVisible(false);
		menu.findItem(R.id.action_edit).setVisible(false);
		menu.findItem(R.id.action_cancel).setVisible(false);
		toolbarMenu = menu;
		return true;
	}
	
	@Override
	public void onRefresh() {
		paginableListView.preppareToRefresh();
		notificationRequest.asyncExecute();
	}
	
	/**
	 * Needs toolbarMenu to be set already, so it should only run after onCreateOptionsMenu.
	 */
	public void enableModerate(boolean isEnable) {
		toolbarMenu.findItem(R.id.action_delete).setVisible(isEnable);
		toolbarMenu.findItem(R.id.action_close).setVisible(isEnable);
		toolbarMenu.findItem(R.id.action_open).setVisible(isEnable);
	}
	
	/**
	 * Turning the mode on marks every row as showing a checkbox and shows delete, close and open.
	 * It also swaps edit for cancel; turning it off reverses all of this.
	 */
	private void enableSuperModerate(boolean enable) {
		notificationBitsAdapter.enableCheckBox(enable);
		enableModerate(enable);
		if (toolbarMenu != null) {
			toolbarMenu.findItem(R.id.action_edit).setVisible(!enable);
			toolbarMenu.findItem(R.id.action_cancel).setVisible(enable);
		}
	}
	
	@Override
	public void onBackPressed() {
		// When the moderate button exists and is disabled, back restores the moderation actions
		// and hides the checkboxes instead of leaving the screen.
		if (moderateFlag != null && !moderateFlag.isEnabled()) {
			enableModerate(true);
			notificationBitsAdapter.enableCheckBox(false);
		}
		else {
			super.onBackPressed();
		}
	}
	
	public void buttonOpenClick() {
		// Each action needs at least one checked row, or a "nothing selected" dialog is shown
		// instead. Deleting also asks for confirmation first.
		if (getReportNodeId().size() == 0) {
			DialogHelper.showDialog(this, getResources().getString(R.string.flag_no_flag_selected));
		}
		else {
			reportActionServerRequest("report_open");
		}
	}
	
	public void buttonDeleteClick() {
		if (getReportNodeId().size() == 0) {
			DialogHelper.showDialog(this, getResources().getString(R.string.flag_no_flag_selected));
		}
		else {
			new AlertDialog.Builder(this).setMessage(R.string.flag_confirm_dialog_message)
					.setPositiveButton(R.string.dialog_yes_button_text,
							(dialog, which) -> reportActionServerRequest("report_delete"))
					.setNegativeButton(R.string.dialog_no_button_text, (dialog, which) -> dialog.dismiss())
					.show();
		}
	}
	
	public void buttonCloseClick() {
		if (getReportNodeId().size() == 0) {
			DialogHelper.showDialog(this, getResources().getString(R.string.flag_no_flag_selected));
		}
		else {
			reportActionServerRequest("report_close");
		}
	}
	
	/**
	 * Walks the shared list in order and parses each checked row's report node id with
	 * Integer.parseInt. A non-numeric id throws NumberFormatException.
	 */
	public List<Integer> getReportNodeId() {
		final List<Integer> integers = new ArrayList<>();
		for (final NotificationBit n : notificationBits) {
			if (n.isChecked()) {
				integers.add(Integer.parseInt(n.getReportNodeId()));
			}
		}
		return integers;
	}
	
	public void reportActionServerRequest(final String apiMethodTemplate) {
		// The ids are captured before the request so the success handler acts on exactly the rows
		// that were sent, even if the checks change meanwhile.
		final List<Integer> listReportNodeId = getReportNodeId();
		showModalCircleDialog();
		final ReportActionServerRequest reportActionServerRequest =
				ServicesManager.getServerRequestBuilder()
						.buildReportActionServerRequest(apiMethodTemplate,
								listReportNodeId,
								new ServerRequestListener<Boolean>() {
									@Override
									public void onServerRequestSuccess(final Boolean response) {
										hideModalCircleDialog();
										// "report_delete" removes the matching rows. "report_open"
										// sets closed to 0 and "report_close" sets it to 1; for
										// example, closing ids [12] marks row 12 closed and
										// unchecks every row. Any other template changes nothing
										// locally.
										if (apiMethodTemplate.equals("report_delete")) {
											notificationBitsAdapter.delete(listReportNodeId);
										}
										else if (apiMethodTemplate.equals("report_open") || apiMethodTemplate.equals("report_close")) {
											notificationBitsAdapter.setClose(listReportNodeId,
													apiMethodTemplate.equals("report_close") ? 1 : 0);
										}
									}
									
									@Override
									public void onServerRequestError(final AppError error) {
										// Each outcome hides the modal progress shown before the
										// request.
										DialogHelper.showDialog(NotificationsSubList.this, error);
										hideModalCircleDialog();
									}
									
									@Override
									public void onServerRequestCanceled() {
										hideModalCircleDialog();
									}
								});
		reportActionServerRequest.asyncExecute();
	}

	void countReplyInNode(final String nodeId, final String commentId) {
		showModalCircleDialog();
		ServicesManager.getServerRequestBuilder().buildGetNodeInfoServerRequest(nodeId, new ServerRequestListener<Integer>() {
			@Override
			public void onServerRequestSuccess(Integer response) {
				hideModalCircleDialog();
				// The reply count from the node info request becomes the second bound passed to
				// the list request in getListCommentInNode.
				getListCommentInNode(nodeId, response, commentId);
			}
			
			@Override
			public void onServerRequestError(AppError error) {
				// Failures and cancellations only hide the progress dialog, so the tap does
				// nothing visible.
				hideModalCircleDialog();
			}
			
			@Override
			public void onServerRequestCanceled() {
				hideModalCircleDialog();
			}
		}).asyncExecute();
	}
	
	void getListCommentInNode(String nodeId, int replyCount, final String commentId) {
		showModalCircleDialog();
		// Sends the node id together with 1 and the reply count as strings, under its own modal
		// progress.
		ServicesManager.getServerRequestBuilder().buildListContentNodeServerRequest(nodeId,
				String.valueOf(1),
				String.valueOf(replyCount),
				new ServerRequestListener<List<SubComment>>() {
					@Override
					public void onServerRequestSuccess(List<SubComment> response) {
						hideModalCircleDialog();
						int size = response.size();
						// Every entry whose node id equals the comment id opens a comment screen.
						// When no entry matches, nothing opens.
						for (int i = 0; i < size; i++) {
							if (commentId.equals(response.get(i).getNodeId())) {
								NavigationActivityHelper.startComment(NotificationsSubList.this, new Comment(response.get(i)));
							}
						}
					}
					
					@Override
					public void onServerRequestError(AppError error) {
						hideModalCircleDialog();
					}
					
					@Override
					public void onServerRequestCanceled() {
						hideModalCircleDialog();
					}
				}).asyncExecute();
	}
	
	@Override
	public boolean showMainMenu() {
		return false;
	}
	
	/**
	 * View holder kept in each row's tag. data is the bound item that onClick reads back.
	 */
	private class NotificationHolder {
		ImageView checkBox;
		ImageView rightRow;
		TextView notificationMessage;
		LinearLayout root;
		NotificationBit data;
	}
	
	/**
	 * Renders notification rows and changes the shared list in place for the moderation actions.
	 * Each change ends with notifyDataSetChanged.
	 */
	private class NotificationBitsAdapter extends UpdatableArrayAdapter<NotificationBit> {

		/**
		 * The same list instance as the activity's notificationBits.
		 */
		private List<NotificationBit> objects;
		/**
		 * Off-screen image views whose only use is to hold the tinted empty and checked drawables
		 * that every row shares.
		 */
		private ImageView emptyCheckBox;
		private ImageView checkedBox;

		public NotificationBitsAdapter(Context context, int textViewResourceId, List<NotificationBit> objects) {
			super(context, textViewResourceId, objects);
			this.objects = objects;
			emptyCheckBox = new ImageView(context);
			checkedBox = new ImageView(context);
			emptyCheckBox.setImageDrawable(context.getDrawable(R.drawable.svg_ic_empty_check));
			checkedBox.setImageDrawable(context.getDrawable(R.drawable.svg_ic_checked));
			LayoutHelper.setColor(context, emptyCheckBox, R.color.background_button);
			LayoutHelper.setColor(context, checkedBox, R.color.background_button);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			NotificationBit item = getItem(position);
			NotificationHolder holder;
			// A new row gets its holder tag and the activity as its click listener, and a recycled
			// row reuses its holder. Both paths rebind every field below.
			if (convertView == null) {
				holder = new NotificationHolder();
				convertView = View.inflate(getContext(), R.layout.notification_bit_cell, null);
				holder.notificationMessage = (TextView) convertView.findViewById(R.id.notification_message);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
				holder.rightRow = (ImageView) convertView.findViewById(R.id.rightrow);
				holder.root = (LinearLayout) convertView.findViewById(R.id.root);
				convertView.setTag(holder);
				convertView.setOnClickListener(NotificationsSubList.this);
			}
			else {
				holder = (NotificationHolder) convertView.getTag();
			}
			final NotificationHolder holderRef = holder;
			// The listener is set again on each bind so it toggles the item at this row's current
			// position. It flips the checked flag and swaps the drawable to match.
			holder.checkBox.setOnClickListener(v -> {
				final boolean checked = getItem(position).isChecked();
				getItem(position).setChecked(!checked);
				holderRef.checkBox.setImageDrawable(!checked ? checkedBox.getDrawable() : emptyCheckBox.getDrawable());
			});
			// The checkbox image, the closed or white background and the checkbox mode are only
			// set for Flag rows. Closed rows use the deleted colour.
			if (getItem(position).getNotificationId().equals("Flag")) {
				holder.checkBox.setImageDrawable(getItem(position).isChecked() ? checkedBox.getDrawable() : emptyCheckBox.getDrawable());
			}
			if (getItem(position).getNotificationId().equals("Flag")) {

				if (getItem(position).isClosed()) {
					holder.root.setBackgroundColor(getContext().getResources().getColor(R.color.deleted));
				}
				else {
					holder.root.setBackgroundColor(getContext().getResources().getColor(R.color.white));
				}
			}

			if (getItem(position).getNotificationId().equals("Flag")) {
				if (getItem(position).isEnableCheckbox()) {
					holder.rightRow.setVisibility(View.GONE);
					holder.checkBox.setVisibility(View.VISIBLE);
					// In checkbox mode the row's click listener is removed, so tapping a row only
					// toggles its checkbox and cannot navigate.
					convertView.setOnClickListener(null);
				}
				else {
					convertView.setOnClickListener(NotificationsSubList.this);
					holder.rightRow.setVisibility(View.VISIBLE);
					holder.checkBox.setVisibility(View.GONE);
				}
			}
			holder.data = item;
			holder.notificationMessage.setText(Html.fromHtml(createNotificationMessage(item)));
			return convertView;
		}

		/**
		 * Sets the checkbox mode flag on every item rather than on the views; getView applies it
		 * as each row is drawn.
		 */
		public void enableCheckBox(boolean isEnable) {
			for (NotificationBit n : objects) {
				n.setEnableCheckbox(isEnable);
			}
			notifyDataSetChanged();
		}

		public void delete(List<Integer> listReportNodeId) {
			for (Integer reportNodeId : listReportNodeId) {
				for (int i = 0; i < objects.size(); i++) {
					if (Integer.parseInt(objects.get(i).getReportNodeId()) == reportNodeId) {
						// i is stepped back after a removal so the element shifted into slot i is
						// also checked. With ids [5] and rows 5, 5, 7, both 5 rows go and 7 stays.
						objects.remove(i);
						i--;
					}
				}
			}
			notifyDataSetChanged();
		}

		public void setClose(List<Integer> listReportNodeId, int isClosed) {
			for (Integer i : listReportNodeId) {
				for (NotificationBit n : objects) {
					if (Integer.parseInt(n.getReportNodeId()) == i) {
						n.setClosed(isClosed);
					}
					// This runs for every row on every pass, not only for matched rows, so all
					// checks are cleared after any open or close.
					n.setChecked(false);
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Builds the HTML message: up to three HTML-escaped usernames in bold, separated by ", ".
		 * Users beyond the third are added to the other-users count. For example, 5 users with
		 * otherUsersCount 2 give three names and a count of 4, which picks the "multiple others"
		 * string.
		 */
		private String createNotificationMessage(NotificationBit item) {
			int otherUsersCount = item.getOtherUsersCount(),
					maxNamesToDisplay = 3,
					displayedNames = 0;

			StringBuilder usernames = new StringBuilder();
			List<Friend> users = item.getUsers();
			usernames.append("<b>");
			for (int i = 0, max = Math.min(users.size(), maxNamesToDisplay); i < max; i++) {
				displayedNames++;
				Friend user = users.get(i);
				usernames.append(StringEscapeUtils.escapeHtml4(user.getUsername()));

				// The comma goes after every shown name except the last; a single name gets none.
				if ((max > 1 & i < max 	- 1)) {
					usernames.append(", ");
				}
			}
			if (item.getThreadTitle() == null || item.getThreadTitle().length() == 0) {
				// An empty or null title is replaced with the no-title string and written back
				// into the item itself.
				item.setThreadTitle(getContext().getString(R.string.no_title));
			}
			usernames.append("</b>");

			otherUsersCount += (users.size() - displayedNames);

			String message = "";
			String threadTitle = "<b>" + item.getThreadTitle() + "</b>";
			String othersCountTxt = "<b>" + otherUsersCount + "</b>";

			if ("Subscription".equals(item.getNotificationId())) {
				if (otherUsersCount > 0) {
					message =
							getString(R.string.notification_subscription_message_multiple_others, usernames.toString(), othersCountTxt, threadTitle);
				}
				else {
					message = getString(R.string.notification_subscription_message_single, usernames.toString(), threadTitle);
				}
			}
			else if ("Flag".equals(item.getNotificationId())) {
				if (otherUsersCount > 0) {
					message =
							getString(
								R.string.notification_flag_post_multiple_others,
								usernames.toString(),
								othersCountTxt,
								threadTitle,
								item.getReason());
				}
				else {
					message = getString(R.string.notification_flag_post_single, usernames.toString(), threadTitle, item.getReason());
				}
			}
			else if ("Reply".equals(item.getNotificationId())) {
				if (otherUsersCount > 0) {
					message =
							getString(R.string.notification_topicreply_message_multiple_others, usernames.toString(), othersCountTxt, threadTitle);
				}
				else {
					message = getString(R.string.notification_topicreply_message_single, usernames.toString(), threadTitle);
				}
			}
			else if ("ThreadComment".equals(item.getNotificationId())) {
				if (otherUsersCount > 0) {
					message =
							getString(R.string.notification_topicreply_thread_comment_multiple_others, usernames.toString(), othersCountTxt, threadTitle);
				}
				else {
					message = getString(R.string.notification_topicreply_thread_comment_single, usernames.toString(), threadTitle);
				}
			}
			else if ("Comment".equals(item.getNotificationId())) {
				if (otherUsersCount > 0) {
					message =
							getString(R.string.notification_topicreply_comment_multiple_others, usernames.toString(), othersCountTxt, threadTitle);
				}
				else {
					message = getString(R.string.notification_topicreply_comment_single, usernames.toString(), threadTitle);
				}
			}
			// A notification id not matched above leaves the message as an empty string.
			return message;
		}
	}
}
