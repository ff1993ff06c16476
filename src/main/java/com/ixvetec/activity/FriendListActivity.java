/*
 * Displays the signed-in user's buddy list as a paged list, with a toolbar whose navigation button
 * goes back and with accept and decline buttons on each row. onCreate builds the toolbar through
 * an AppCompatDelegate, then the row adapter, then the buddy-list and member requests, and finally
 * a PaginableListAdapter, whose refresh loads the first page. When a page arrives and no friend on
 * it has a user title, the member request runs. Its results fill in missing titles on the items
 * already loaded, matched by username. The listeners share the memberRequest and
 * listPaginableAdapter fields, so both must be assigned before refresh is called.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.helper.BuddyListExtractor;
import com.ixvetec.model.helper.FriendListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.server.requests.apimethods.ProfileBuddylistServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.FriendListAdapter;
import com.ixvetec.view.FriendViewAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListActivity extends BaseListActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener {

	@BindView(R.id.toolbar) public Toolbar toolbar;

	@BindView(R.id.list_paginble) PaginableListView paginableListView;

	/**
	 * Holds the content view and support action bar. It is created with this activity as both host
	 * and AppCompatCallback, so the three action-mode methods below are its callbacks.
	 */
	private AppCompatDelegate delegate;

	private FriendListAdapter friendListAdapter;

	private ProfileBuddylistServerRequest friendsRequest;

	/**
	 * Only the buddy-list success listener executes this request.
	 */
	private MemberServerRequest memberRequest;

	/**
	 * The member listener reads this adapter's loaded items and writes user titles into them.
	 */
	private PaginableListAdapter<Friend, ProfileBuddylistResponse> listPaginableAdapter;

	private DownloadImageListener friendDownloadImageListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SUPPORT ACTIONBAR
		delegate = AppCompatDelegate.create(this, this);
		delegate.onCreate(savedInstanceState);
		// The layout has to be set through the delegate before ButterKnife.bind, because bind
		// looks up the toolbar and list view in that layout.
		delegate.setContentView(R.layout.friend_list_activity);
		ButterKnife.bind(this);
		bindCircleProgress();
		// Creamos un action bar con el Toolbar
		delegate.setSupportActionBar(toolbar);
		// Ponemos el boton de back.
		delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
		// Listener para el boton del back.
		toolbar.setNavigationOnClickListener(this);
		// Listener del menu (sin uso actualmente)
		toolbar.setOnMenuItemClickListener(this);
		// Inflamos el MENU.
		delegate.invalidateOptionsMenu();
		// Titulo del support ActionBar
		toolbar.setTitle(getString(R.string.friends_title));

		// One image listener is shared by every row to load friend avatars, with two drawables
		// passed as fallbacks.
		friendDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium,
				R.drawable.loading);

		friendListAdapter = new FriendListAdapter(this, friendDownloadImageListener, true,
				new FriendViewAdapter.FriendViewAdapterListener() {

					// Both row callbacks show the indeterminate progress bar, send the same update
					// request for the friend's user id (false to decline, true to accept) and hide
					// the bar on success, error or cancel.
					@Override
					public void onDeclineClick(final View acceptButton, final View declineButton, final Friend f) {
						IServerRequest.ServerRequestListener<Boolean> reqListener =
								new IServerRequest.ServerRequestListener<Boolean>() {
									public void onServerRequestSuccess(Boolean response) {
										hideInderterminateProgressBar();
										// Only a successful decline removes the friend from the
										// adapter; on error the row stays and a dialog is shown.
										friendListAdapter.remove(f);
										friendListAdapter.notifyDataSetChanged();
									}

									public void onServerRequestError(AppError error) {
										hideInderterminateProgressBar();
										showDialog(error);
									}

									public void onServerRequestCanceled() {
										hideInderterminateProgressBar();
									}
								};

						showInderterminateProgressBar();
						ServicesManager.getServerRequestBuilder().buildProfileUpdateListServerRequest(f.getUserid(),
								false, reqListener).asyncExecute();
					}

					@Override
					public void onAcceptClick(final View acceptButton, final View declineButton, final Friend f) {
						IServerRequest.ServerRequestListener<Boolean> reqListener =
								new IServerRequest.ServerRequestListener<Boolean>() {
									public void onServerRequestSuccess(Boolean response) {
										hideInderterminateProgressBar();
										// The buttons of the clicked row are hidden at once, and
										// the alreadyFriend flag is set so the row keeps that
										// state when it is redrawn after notifyDataSetChanged.
										f.setAlreadyFriend(true);
										acceptButton.setVisibility(View.GONE);
										declineButton.setVisibility(View.GONE);
										friendListAdapter.notifyDataSetChanged();
									}

									public void onServerRequestError(AppError error) {
										hideInderterminateProgressBar();
										showDialog(error);
									}

									public void onServerRequestCanceled() {
										hideInderterminateProgressBar();
									}
								};

						showInderterminateProgressBar();
						ServicesManager.getServerRequestBuilder().buildProfileUpdateListServerRequest(f.getUserid(),
								true, reqListener).asyncExecute();
					}

				});

		// This one listener instance goes to both the request builder and the paginable adapter.
		IServerRequest.ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> serverRequestListener =
				createProfileBuddylistServerRequestListener();
		friendsRequest =
				ServicesManager.getServerRequestBuilder().buildProfileBuddylistServerRequest(serverRequestListener);

		// Built before the first refresh because the buddy-list listener may execute it as soon as
		// a page arrives.
		memberRequest = ServicesManager.getServerRequestBuilder().buildMemberServerRequest(
				createMemberServerRequestListener(), ServicesManager.getAuthenticator().getUserId(), "friends");

		this.listPaginableAdapter =
				new PaginableListAdapter<Friend, ProfileBuddylistResponse>(this,
						(PaginableListView) findViewById(R.id.list_paginble), friendListAdapter, friendsRequest,
						new BuddyListExtractor(), serverRequestListener);
		getListView().setAdapter(this.listPaginableAdapter);
		// Starts loading the first page.
		this.listPaginableAdapter.refresh();

		addFooterWhirlAds();
	}

	private IServerRequest.ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> createProfileBuddylistServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>>() {
			public void onServerRequestSuccess(PaginableServerResponse<ProfileBuddylistResponse> response) {
				// A separate extractor reads the received page so it can be checked here, apart
				// from what the adapter shows.
				List<Friend> friends = new BuddyListExtractor().getList(response);
				// A page with no friends hides the list view; otherwise it is made visible.
				if (!friends.isEmpty()) {
					getListView().setVisibility(View.VISIBLE);
					boolean hasUserTitle = false;
					for (Friend friend : friends) {
						if (!TextUtils.isEmpty(friend.getUsertitle())) {
							hasUserTitle = true;
							break;
						}
					}
					// For example, a page of three friends whose titles are all empty triggers the
					// member request, but one non-empty title among them skips it.
					if (!hasUserTitle) {
						memberRequest.asyncExecute();
					}
				} else {
					getListView().setVisibility(View.GONE);
				}
			}

			public void onServerRequestError(AppError error) {
				showDialog(error);
			}

			public void onServerRequestCanceled() {
				// Nothing
			}
		};
	}

	private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
			public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
				List<Friend> friends = new FriendListExtractor().getList(response);
				// These are the same Friend objects the list shows, so setting titles on them and
				// then notifying redraws the rows with the titles.
				List<Friend> items = listPaginableAdapter.getItems();
				fillItemsWithUserTitle(items, friends);
				listPaginableAdapter.notifyDataSetChanged();
			}

			public void onServerRequestError(AppError error) {
				showDialog(error);
			}

			public void onServerRequestCanceled() {
				// Nothing
			}

			// Builds a username-to-title map and fills only items whose title is empty, using a
			// non-empty mapped title. For a duplicate username, the later entry wins. For example,
			// item user1 with an empty title and a result user1 mapped to Moderator becomes
			// Moderator, while an item that already has a title keeps it.
			private void fillItemsWithUserTitle(List<Friend> items, List<Friend> friends) {
				Map<String, String> map = new HashMap<String, String>();
				for (Friend friend : friends) {
					map.put(friend.getUsername(), friend.getUsertitle());
				}
				for (Friend item : items) {
					String userTitle = map.get(item.getUsername());
					if (TextUtils.isEmpty(item.getUsertitle()) && !TextUtils.isEmpty(userTitle)) {
						item.setUsertitle(userTitle);
					}
				}
			}
		};
	}

	@Override
	public void onSupportActionModeStarted(ActionMode actionMode) {
		// Empty
	}

	@Override
	public void onSupportActionModeFinished(ActionMode actionMode) {
		// Empty
	}

	@Nullable
	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		// Returning null lets AppCompat create the action mode itself.
		return null;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Returning false reports the menu item as not handled.
		return false;
	}

	@Override
	public void onClick(View view) {
		// The only click registration here is the toolbar navigation button. Only a view without
		// an id (View.NO_ID) triggers back.
		if (view.getId() == View.NO_ID) {
			// Calls the superclass back handling directly.
			super.onBackPressed();
		}
	}
}
