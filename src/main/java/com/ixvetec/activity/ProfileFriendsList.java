/*
 * Shows a member's friends as a paged list, starting from a member response passed in the intent
 * as a serialized extra. That response supplies the first page directly. A member server request
 * for the "friends" section, keyed by the response's user id, fetches the later pages. Each
 * successful fetch replaces the stored response and shows or hides the top-bar button according to
 * whether the member can be befriended. The top-bar button sends a friend request for the same
 * user id and refreshes the list on success.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.helper.FriendListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.FriendListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * Display the friends list of a member
 */
public class ProfileFriendsList extends BaseListActivity {

	private static final String TAG = ProfileFriendsList.class.getSimpleName();
	/**
	 * Returned by getMenuEntryClass, so this list is tied to the profile screen's menu entry.
	 */
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = ProfileTab.class;
	/**
	 * The class name is prefixed so the key does not clash with the similar key in
	 * ProfileVisitorMessagesList.
	 */
	public static final String INTENT_EXTRA_MEMBER_RESPONSE = ProfileFriendsList.class.getSimpleName() + "INTENT_EXTRA_MEMBER_RESPONSE";

	private FriendListAdapter friendListAdapter;
	private PaginableListAdapter<Friend, MemberResponse> friendListPaginableAdapter;
	private MemberServerRequest memberServerRequest;
	/**
	 * Latest member response; it starts as the intent extra and is replaced by each successful
	 * page fetch, and onClickTopBarButton reads the user id from it.
	 */
	private PaginableServerResponse<MemberResponse> response;

	/** Called when the activity is first created. */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate() called");
		setContentView(R.layout.visitormessages_list);

		// The extra is null when the intent lacks it. In that case no request or adapter is built,
		// friendListPaginableAdapter stays null, and only the title bar is hidden below.
		response = (PaginableServerResponse<MemberResponse>) getIntent().getSerializableExtra(INTENT_EXTRA_MEMBER_RESPONSE);

		if (response != null) {
			IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> memberRequestlistener = createMemberServerRequestListener();
			memberServerRequest = ServicesManager.getServerRequestBuilder().buildMemberServerRequest(
					memberRequestlistener,
					response.getResponseContent().getMemberInfo().getUserid(),
					"friends");

			ImageViewDownloadImageListener downloadImageListener =
					new ImageViewDownloadImageListener(
							R.drawable.default_avatar_medium, R.drawable.loading);
			friendListAdapter = new FriendListAdapter(this, downloadImageListener);
			// A second listener instance goes to the adapter, separate from the one given to the
			// request. Both write to the same outer response field, so either path keeps it
			// current.
			friendListPaginableAdapter = new PaginableListAdapter<Friend, MemberResponse>(
					this,
					(PaginableListView) findViewById(R.id.list_paginble),
					friendListAdapter,
					memberServerRequest,
					new FriendListExtractor(),
					createMemberServerRequestListener());

			addFooterWhirlAds();

			getListView().setAdapter(friendListPaginableAdapter);
			// The response received through the intent is given to the adapter as its first cached
			// page, after the adapter is attached to the list.
			friendListPaginableAdapter.addPageToCache(response);
		}
		findViewById(R.id.title_bar).setVisibility(View.GONE);
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	public void onClickTopBarButton(View v) {
		// Does nothing until a member response exists, which also guarantees
		// friendListPaginableAdapter was built in onCreate.
		if (response != null) {
			String userid = response.getResponseContent().getMemberInfo().getUserid();
			showInderterminateProgressBar();
			ServicesManager.getServerRequestBuilder()
					.buildProfileDoAddListServerRequest(userid, "friend", true, new IServerRequest.ServerRequestListener<Boolean>() {

						@Override
						public void onServerRequestSuccess(Boolean response) {
							hideInderterminateProgressBar();
							showToast(R.string.profile_tab_friend_request_sent);
							// Reloads the list so it reflects the request just sent.
							friendListPaginableAdapter.refresh();
						}

						@Override
						public void onServerRequestError(AppError error) {
							hideInderterminateProgressBar();
							// The "redirect_friendspending" code gets its own message about a
							// pending request, and every other error gets the generic error
							// dialog.
							if (error.getCode().equals("redirect_friendspending")) {
								showDialog(R.string.profile_tab_friends_pending_dialog);
							} else {
								showDialog(error);
							}
						}

						@Override
						public void onServerRequestCanceled() {
							hideInderterminateProgressBar();
						}
					}).asyncExecute();
		}
	}

	private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
			@Override
			public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
				// Keeps the newest response so later top-bar clicks use its user id.
				ProfileFriendsList.this.response = response;
				View topbar_button = ProfileFriendsList.this.findViewById(R.id.topbar_button);
				// The layout may lack a top-bar button, and then nothing is toggled.
				if (topbar_button != null) {
					if (response.getResponseContent().getMemberInfo().isCanbefriend()) {
						topbar_button.setVisibility(View.VISIBLE);
					} else {
						topbar_button.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onServerRequestError(AppError error) {
				ProfileFriendsList.this.showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {

			}
		};
	}
}
