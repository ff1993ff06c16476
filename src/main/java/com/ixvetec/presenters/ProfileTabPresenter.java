/*
 * Drives a profile screen's option menu and its friend, ban and ignore actions by sending
 * asynchronous server requests and reporting results to the ProfileTab activity. When the server
 * API version is at least 500, the constructor starts two permission checks, a user-group fetch
 * and a current-user fetch. Each success handler updates a flag and calls showOptionMenu, so the
 * menu is re-evaluated as the answers arrive, in whatever order. checkUserIsBanned stores the
 * userId that banUser and friendRequest send, and that field is null until it runs. The ban dialog
 * receives this presenter as its OnSubmitBanUserListener.
 */
package com.ixvetec.presenters;

import android.app.Activity;

import com.ixvetec.R;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.CurrentUserInfo;
import com.ixvetec.model.beans.UserGroup;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.listener.OnSubmitBanUserListener;

import java.util.ArrayList;
import java.util.List;

public class ProfileTabPresenter implements OnSubmitBanUserListener {

	/**
	 * The string "-1", used as banUserGroupId until the ban dialog reports a selected group.
	 */
	public static final String JUST_SPINNER_TITLE = String.valueOf(-1);

	private ProfileTab profileTab;
	// list data for ban user dialog
	private ArrayList<UserGroup> userGroups = new ArrayList<UserGroup>();

	// check show add friend or not
	private boolean isCanBeFriend = false;

	/**
	 * Set to true only when the API version was at least 500 at construction; canBanUser stays
	 * false otherwise.
	 */
	private boolean withBanUser = false;

	// check show ban user or not
	private boolean isBanned;
	/**
	 * Result of the "adminpermissions" check, false until the server answers true.
	 */
	private boolean isAdminControlPanel;
	/**
	 * Result of the "moderatorpermissions" check, false until the server answers true.
	 */
	private boolean isModerateCanBanUser;
	/**
	 * Group id sent with the ban request, replaced by onUserGroupChanged.
	 */
	private String banUserGroupId = JUST_SPINNER_TITLE;
	/**
	 * Target of the ban and friend requests, set by checkUserIsBanned.
	 */
	private String userId;

	public ProfileTabPresenter(Activity activity) {
		// The activity must be a ProfileTab, or this cast throws ClassCastException.
		profileTab = (ProfileTab) activity;

		// init value
		withBanUser = false;
		// Starting as banned keeps canBanUser false until the server reports the user as not
		// banned.
		isBanned = true;
		isAdminControlPanel = false;
		isModerateCanBanUser = false;
		// Below version 500 no request starts and withBanUser stays false, so only isCanBeFriend
		// can show the menu.
		if (ServicesManager.getAuthenticator().getConfigurationInfo()
				.getApiversion() >= 500) {
			checkAdminPermissionControlPanel();
			checkModeratePermissionCanBanUser();
			fetchBannedUserGroup();
			getCurrentUserInfo();
			withBanUser = true;
		}
	}

	public void setIsCanBeFriend(boolean isCanBeFriend) {
		this.isCanBeFriend = isCanBeFriend;
		showOptionMenu();
	}

	public void banUserRequest() {
		// Passing this lets the dialog report the chosen group and the reason through
		// onUserGroupChanged and onSubmitReason.
		DialogHelper.buildBanUserDialog(profileTab, userGroups, this);
	}

	public void checkUserIsBanned(final String userId) {
		this.userId = userId;
		// Below version 500 the userId is still stored, but the ban status is not fetched and
		// isBanned stays true.
		if (ServicesManager
				.getAuthenticator()
				.getConfigurationInfo()
				.getApiversion() >= 500) {
			ServicesManager.getServerRequestBuilder()
					.buildCheckUserIsBannedServerRequest(userId,
							new IServerRequest.ServerRequestListener<Boolean>() {

								@Override
								public void onServerRequestSuccess(
										Boolean result) {
									isBanned = result;
									showOptionMenu();
								}

								// Errors are ignored, so isBanned keeps its last value and the
								// menu is not refreshed.
								@Override
								public void onServerRequestError(AppError error) {

								}

								@Override
								public void onServerRequestCanceled() {

								}
							}).asyncExecute();
		}
	}

	public void checkAdminPermissionControlPanel() {
		ServicesManager.getServerRequestBuilder().buildCheckPermissionBanUser(
				"adminpermissions",
				new IServerRequest.ServerRequestListener<Boolean>() {

					@Override
					public void onServerRequestSuccess(Boolean result) {
						isAdminControlPanel = result;
						showOptionMenu();
					}

					@Override
					public void onServerRequestError(AppError error) {

					}

					@Override
					public void onServerRequestCanceled() {

					}
				}).asyncExecute();
	}

	public void checkModeratePermissionCanBanUser() {
		ServicesManager.getServerRequestBuilder().buildCheckPermissionBanUser(
				"moderatorpermissions",
				new IServerRequest.ServerRequestListener<Boolean>() {

					@Override
					public void onServerRequestSuccess(Boolean result) {
						isModerateCanBanUser = result;
						showOptionMenu();
					}

					@Override
					public void onServerRequestError(AppError error) {
					}

					@Override
					public void onServerRequestCanceled() {
					}
				}).asyncExecute();
	}

	public void fetchBannedUserGroup() {
		ServicesManager.getServerRequestBuilder()
				.buildFetchBannedUserGroup(new IServerRequest.ServerRequestListener<List<UserGroup>>() {

					@Override
					public void onServerRequestSuccess(List<UserGroup> result) {
						// Copies the result into a new list; an empty result keeps canBanUser
						// false.
						userGroups = new ArrayList<UserGroup>(result);
						showOptionMenu();
					}

					@Override
					public void onServerRequestError(AppError error) {

					}

					@Override
					public void onServerRequestCanceled() {

					}
				}).asyncExecute();
	}

	// ==================================================
	// implement for OnSubmitBanUserListener
	// ==================================================
	@Override
	public void onUserGroupChanged(int newUserGroupId) {
		// For example, group 7 is stored as "7", the string form the ban request takes.
		banUserGroupId = String.valueOf(newUserGroupId);
	}

	@Override
	public void onSubmitReason(String reason) {
		banUser(reason);

	}

	// ==================================================
	// END
	// ==================================================

	public void banUser(String reason) {
		// Each of the three callbacks hides this modal again.
		profileTab.showModalCircleDialog();
		ServicesManager.getServerRequestBuilder().buildBanUserServerRequest(userId,
				banUserGroupId, reason, new IServerRequest.ServerRequestListener<Boolean>() {

					@Override
					public void onServerRequestSuccess(Boolean result) {
						profileTab.hideModalCircleDialog();
						// A false result only hides the modal: no message is shown and isBanned is
						// unchanged.
						if (result) {
							// showError is used here to display the success message.
							profileTab.showError(R.string.user_is_banned);
							isBanned = result;
							showOptionMenu();
						}

					}

					@Override
					public void onServerRequestError(AppError error) {
						profileTab.hideModalCircleDialog();
						profileTab.showDialog(error);
					}

					@Override
					public void onServerRequestCanceled() {
						profileTab.hideModalCircleDialog();

					}
				}).asyncExecute();
	}

	public void getCurrentUserInfo() {
		ServicesManager.getServerRequestBuilder()
				.buildFetchCurrentUserInfo(new IServerRequest.ServerRequestListener<CurrentUserInfo>() {

					@Override
					public void onServerRequestSuccess(CurrentUserInfo result) {
						// The ignore list arrives as ids, so a second request resolves them to
						// usernames before storing them.
						String[] ignoreList = result.getIgnoreListIds();
						getUsernames(ignoreList);
						showOptionMenu();

					}

					@Override
					public void onServerRequestError(AppError error) {
						profileTab.showDialog(error);

					}

					@Override
					public void onServerRequestCanceled() {
					}
				}).asyncExecute();
	}

	private void getUsernames(String[] ignoreList) {
		ServicesManager.getServerRequestBuilder().buildFetchUsernames(ignoreList,
				new IServerRequest.ServerRequestListener<ArrayList<String>>() {

					@Override
					public void onServerRequestSuccess(ArrayList<String> result) {
						// Stored through a static setter on CurrentUserInfo rather than in this
						// presenter.
						CurrentUserInfo.setIgnorelist(result);

					}

					@Override
					public void onServerRequestError(AppError error) {

					}

					@Override
					public void onServerRequestCanceled() {

					}
				}).asyncExecute();
	}

	public void addIgnoreUser(ArrayList<String> ignoreList, final String name) {
		profileTab.showModalCircleDialog();
		ServicesManager.getServerRequestBuilder().buildSaveUserServerRequest(ignoreList,
				new IServerRequest.ServerRequestListener<Integer>() {

					@Override
					public void onServerRequestSuccess(Integer result) {
						profileTab.hideModalCircleDialog();
						// A result of -1 shows a permission dialog and removes name from
						// CurrentUserInfo's ignore list.
						if (result == -1) {
							showPermisson();
							CurrentUserInfo.removeIgnoreUser(name);
						}
						// The menu is shown again whatever the result was.
						profileTab.showMenuAction(true);
					}

					@Override
					public void onServerRequestError(AppError error) {
						profileTab.showDialog(error);
						profileTab.hideModalCircleDialog();
					}

					@Override
					public void onServerRequestCanceled() {
						profileTab.hideModalCircleDialog();
					}
				}).asyncExecute();

	}

	public void friendRequest() {
		profileTab.showModalCircleDialog();
		String mode = "friend";
		boolean saveNotice = true;
		ServicesManager.getServerRequestBuilder().buildProfileDoAddListServerRequest(
				userId, mode, saveNotice, new IServerRequest.ServerRequestListener<Boolean>() {

					@Override
					public void onServerRequestSuccess(Boolean result) {
						profileTab.hideModalCircleDialog();
						profileTab
								.showError(R.string.profile_tab_friend_request_sent);
					}

					@Override
					public void onServerRequestError(AppError error) {
						profileTab.hideModalCircleDialog();
						// A "redirect_friendspending" error closes the modal without showing an
						// error dialog.
						if (!error.getCode().equals(
								"redirect_friendspending")) {
							profileTab.showDialog(error);
						}
					}

					@Override
					public void onServerRequestCanceled() {
						profileTab.hideModalCircleDialog();
					}
				}).asyncExecute();

	}

	/**
	 * Whether every ban condition holds: API support, not already banned, both admin and moderator
	 * permission, and at least one user group.
	 */
	public boolean canBanUser() {
		return withBanUser && !isBanned && isAdminControlPanel && isModerateCanBanUser && userGroups.size() > 0;
	}

	/**
	 * Called after each permission, group, ban-status and friend-state update, so it always
	 * reflects the latest flags.
	 */
	public void showOptionMenu() {
		// The menu is shown if the user can be added as a friend, or if every ban condition holds.
		if (!isCanBeFriend && !canBanUser()) {
			profileTab.showMenuAction(false);
		} else {
			profileTab.showMenuAction(true);
		}
	}

	private void showPermisson() {
		// Shows a title and message built from string resources, passing null as the last
		// argument.
		DialogHelper.buildMessageDialog(profileTab, profileTab.getResources()
				.getString(R.string.permission), profileTab.getResources()
				.getString(R.string.no_permisson_ignore), null);
	}
}
