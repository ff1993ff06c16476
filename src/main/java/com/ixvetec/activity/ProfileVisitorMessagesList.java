/*
 * Shows the visitor messages on a member's profile as a paged list. The member is identified by a
 * serialized member response, a user id extra, or both. A member server request for
 * "visitor_messaging" fetches pages. When a response was passed, it seeds the first page. Each
 * successful fetch stores the response and toggles the top-bar button according to whether a
 * visitor message can be sent. onResume refreshes the list whenever the "visitorMessagesListDirty"
 * preference is set and then clears it. On API version 500 or above, onCreate also asks the server
 * to dismiss the visitor-message notification.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.model.helper.VisitorMessageListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.DismissNotificationVisitorMessageServerRequest;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.MessageListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * Display the visitor messages list of a member
 */
public class ProfileVisitorMessagesList extends BaseListActivity {

	private static final String TAG = ProfileVisitorMessagesList.class.getSimpleName();
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = ProfileTab.class;

	public static final String INTENT_EXTRA_MEMBER_RESPONSE = ProfileVisitorMessagesList.class.getSimpleName() + "INTENT_EXTRA_MEMBER_RESPONSE";
	/**
	 * Holds the same key string as ProfileTab.INTENT_EXTRA_USERID_FCM.
	 */
	public static String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";

	private MessageListAdapter messageListAdapter;
	private PaginableListAdapter<VisitorMessage, MemberResponse> messageListPaginableAdapter;
	private MemberServerRequest memberServerRequest;
	private PaginableServerResponse<MemberResponse> response;

	/** Called when the activity is first created. */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate() called");

		setContentView(R.layout.visitormessages_list);

		response = (PaginableServerResponse<MemberResponse>) getIntent().getSerializableExtra(INTENT_EXTRA_MEMBER_RESPONSE);

		String vmUser;
		if (getIntent().hasExtra(INTENT_EXTRA_USERID)) {
			vmUser = getIntent().getExtras().getString(INTENT_EXTRA_USERID);
		} else {
			// "0" stands for "no user id given" in the checks below.
			vmUser = String.valueOf(0);
		}

		// Nothing is built when there is neither a response nor a user id, and
		// messageListPaginableAdapter then stays null.
		if ((response != null) || !(vmUser.equals(String.valueOf(0)))) {
			IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> memberRequestlistener = createMemberServerRequestListener();
			memberServerRequest = ServicesManager.getServerRequestBuilder().buildMemberServerRequest(
					memberRequestlistener,
					vmUser.equals(String.valueOf(0))
							? response.getResponseContent().getMemberInfo().getUserid()
							: vmUser,
					"visitor_messaging");

			ImageViewDownloadImageListener downloadImageListener =
					new ImageViewDownloadImageListener(
							R.drawable.default_avatar_medium, R.drawable.loading);
			messageListAdapter = new MessageListAdapter(this, downloadImageListener,
					response != null ? response.getResponseContent().getMemberInfo().getUserid() : vmUser);
			messageListPaginableAdapter = new PaginableListAdapter<>(
					this,
					(PaginableListView) findViewById(R.id.list_paginble),
					messageListAdapter,
					memberServerRequest,
					new VisitorMessageListExtractor(),
					createMemberServerRequestListener());

			addFooterWhirlAds();

			getListView().setAdapter(messageListPaginableAdapter);
			// With only a user id, no page is seeded, and the adapter starts from the request
			// alone.
			if (response != null) {
				messageListPaginableAdapter.addPageToCache(response);
			}
		}
		findViewById(R.id.title_bar).setVisibility(View.GONE);

		if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() >= 500) {
			dismissNotification();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume() called");
		// The preference defaults to true, so it also triggers a refresh when it has never been
		// written. The null check skips this when onCreate built no list.
		if (messageListPaginableAdapter != null
				&& SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "visitorMessagesListDirty", true)) {
			messageListPaginableAdapter.refresh();
			SharedPreferencesHelper.setPreference(getApplicationContext(), "visitorMessagesListDirty", false);
		}
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
			@Override
			public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
				ProfileVisitorMessagesList.this.response = response;
				View topbar_button = ProfileVisitorMessagesList.this.findViewById(R.id.topbar_button);
				if (topbar_button != null) {
					if (response.getResponseContent().canSendVisitorMessage()) {
						topbar_button.setVisibility(View.VISIBLE);
					} else {
						// This is the hide branch for the top-bar button, used when no visitor
						// message can be sent.
						topbar_button.findViewById(R.id.topbar_button).setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onServerRequestError(AppError error) {
				ProfileVisitorMessagesList.this.showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {

			}
		};
	}

	public void dismissNotification() {
		DismissNotificationVisitorMessageServerRequest dismissNotificationVisitorMessageServerRequest =
				ServicesManager.getServerRequestBuilder().buildDismissNotificationVisitorMessageRequest(null);
		dismissNotificationVisitorMessageServerRequest.asyncExecute();
	}
}
