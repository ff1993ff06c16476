/*
 * Profile screen for one user, with an About tab and a visitor-messages tab, plus toolbar actions
 * for friend request, ban, ignore and unignore that are passed to ProfileTabPresenter. An
 * AppCompatDelegate supplies the content view and makes the toolbar the action bar. onCreate reads
 * the user id, asks the presenter whether the user is banned and builds the tabs. onStart then
 * registers a listener on the About tab. Menu items start hidden when the menu is created and are
 * revealed by showMenuAction once that tab reports the member info, which also sets canBeFriend
 * and username.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.profile.AboutFragmentTab;
import com.ixvetec.fragment.profile.VisitorMessageTab;
import com.ixvetec.model.beans.CurrentUserInfo;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.presenters.ProfileTabPresenter;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.menu.ViewPagerAdapter;

public class ProfileTab extends BaseFragmentActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener {

	/**
	 * Created in onCreate before any other delegate call. onCreateOptionsMenu needs its menu
	 * inflater.
	 */
	public AppCompatDelegate delegate;
	private static final String TAG = ProfileTab.class.getSimpleName();
	public String userId;
	/**
	 * Two intent keys can carry the user id; onCreate prefers this one and falls back to
	 * INTENT_EXTRA_USERID_FCM.
	 */
	public static final String INTENT_EXTRA_USER_ID = "com.ixvetec.activity.ForumsThreadList.userid";
	public static final String INTENT_EXTRA_USERID_FCM = "INTENT_EXTRA_USERID";
	public static final String INTENT_EXTRA_POST_ID = "INTENT_EXTRA_POST_ID";
	@BindView(R.id.viewpager)
	ViewPager viewPager;
	@BindView(R.id.tabs)
	TabLayout tabLayout;
	@BindView(R.id.toolbar)
	Toolbar toolbar;

	private ProfileTabPresenter presenter;
	private AboutFragmentTab aboutFragmentTab;

	private boolean canWriteMessage = false;
	private boolean canBeFriend = false;
	/**
	 * Stays null until the About tab reports member info, and the ignore and unignore actions do
	 * nothing until then.
	 */
	private String username = null;

	/**
	 * Kept from onCreateOptionsMenu so showMenuAction can change item visibility later; while it
	 * is null, showMenuAction does nothing.
	 */
	private Menu toolbarMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delegate = AppCompatDelegate.create(this, this);
		delegate.onCreate(savedInstanceState);
		delegate.setContentView(R.layout.profile_tab);
		ButterKnife.bind(this);
		delegate.setSupportActionBar(toolbar);
		delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(this);
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setTitle(getActivityTitle());

		presenter = new ProfileTabPresenter(this);

		// If neither key is present, getStringExtra yields null, and that null is what the
		// presenter and both tabs receive.
		userId = getIntent().hasExtra(INTENT_EXTRA_USER_ID)
				? getIntent().getStringExtra(INTENT_EXTRA_USER_ID)
				: getIntent().getStringExtra(INTENT_EXTRA_USERID_FCM);

		presenter.checkUserIsBanned(userId);
		canWriteMessage = true;
		setupViewPager(viewPager);
		tabLayout.setupWithViewPager(viewPager);
	}

	protected String getActivityTitle() {
		return getString(R.string.profile_friend_title_text);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// aboutFragmentTab is already set here because onCreate ran setupViewPager first. Each
		// onStart installs a new listener.
		aboutFragmentTab.setUserInfoListener(new AboutFragmentTab.UserInfoListener() {
			@Override
			public void onLoaded(MemberResponse response) {
				canBeFriend = response.getMemberInfo().isCanbefriend();
				// The presenter receives the friend flag as well, so its own friend logic matches
				// the Add item shown.
				presenter.setIsCanBeFriend(canBeFriend);
				username = response.getMemberInfo().getUsername();
				showMenuAction(true);
			}

			@Override
			public void onError(AppError appError) {
				showDialog(appError);
			}
		});
	}

	public void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(this, getSupportFragmentManager());
		// Tabs of this screen's own, as in ProfileFragment: a profile opened from another one
		// (a visitor message's writer) must not take over that screen's tabs.
		aboutFragmentTab = new AboutFragmentTab();
		aboutFragmentTab.setUserId(userId);
		VisitorMessageTab visitorMessageTab = new VisitorMessageTab();
		visitorMessageTab.setUserId(userId);
		// Tab order follows the addFragment calls: About first, messages second.
		adapter.addFragment(aboutFragmentTab, getResources().getString(R.string.profile_about_me_tab_text));
		adapter.addFragment(visitorMessageTab, getResources().getString(R.string.profile_messages_tab_text));
		viewPager.setAdapter(adapter);
	}

	@Override
	public boolean showMainMenu() {
		return false;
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
		if (item.getItemId() == R.id.action_add) {
			presenter.friendRequest();
		} else if (item.getItemId() == R.id.action_ban) {
			presenter.banUserRequest();
		} else if (item.getItemId() == R.id.action_ignore) {
			// Ignore and unignore both call the presenter's addIgnoreUser, passing the result of
			// the matching CurrentUserInfo update along with the username.
			if (username != null) presenter.addIgnoreUser(CurrentUserInfo.addIgnoreUser(username), username);
		} else if (item.getItemId() == R.id.action_unignore) {
			if (username != null) presenter.addIgnoreUser(CurrentUserInfo.removeIgnoreUser(username), username);
		}
		// Returns false for every item, so the click is not reported as consumed.
		return false;
	}

	@Override
	public void onClick(View view) {
		// the toolbar navigation button has no id
		if (view.getId() == View.NO_ID) finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		delegate.getMenuInflater().inflate(R.menu.profile_menu, menu);
		// All four actions start hidden, because whether they apply is only known once member info
		// arrives through showMenuAction.
		MenuItem menuBan = menu.findItem(R.id.action_ban);
		menuBan.setVisible(false);
		MenuItem menuIgnore = menu.findItem(R.id.action_ignore);
		menuIgnore.setVisible(false);
		MenuItem menuInIgnore = menu.findItem(R.id.action_unignore);
		menuInIgnore.setVisible(false);
		MenuItem menuAdd = menu.findItem(R.id.action_add);
		menuAdd.setVisible(false);

		toolbarMenu = menu;
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	public void showMenuAction(boolean show) {
		if (toolbarMenu != null) {
			// A state of 1 shows Unignore and hides Ignore; any other value does the reverse.
			int ignoreState = CurrentUserInfo.existInIgnoreList(username);

			// Add is offered only while the member can be befriended (not a friend, no request
			// waiting).
			MenuItem menuBan = toolbarMenu.findItem(R.id.action_add);
			menuBan.setVisible(show && canBeFriend);
			// Ban is offered only while every ban condition holds (see ProfileTabPresenter).
			menuBan = toolbarMenu.findItem(R.id.action_ban);
			menuBan.setVisible(show && presenter.canBanUser());

			if (ignoreState == 1) {
				MenuItem menuInIgnore = toolbarMenu.findItem(R.id.action_unignore);
				menuInIgnore.setVisible(show);
				MenuItem menuIgnore = toolbarMenu.findItem(R.id.action_ignore);
				menuIgnore.setVisible(false);
			} else {
				MenuItem menuIgnore = toolbarMenu.findItem(R.id.action_ignore);
				menuIgnore.setVisible(show);
				MenuItem menuInIgnore = toolbarMenu.findItem(R.id.action_unignore);
				menuInIgnore.setVisible(false);
			}

			// Runs last, so for API versions below 500 Ignore and Ban end up hidden whatever was
			// set above. Add and Unignore are left as set.
			if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() < 500) {
				MenuItem menuIgnore = toolbarMenu.findItem(R.id.action_ignore);
				menuIgnore.setVisible(false);
				menuBan = toolbarMenu.findItem(R.id.action_ban);
				menuBan.setVisible(false);
			}
		}
	}

	/**
	 * Takes a string resource id and shows its text in a dialog.
	 */
	public void showError(int error) {
		showDialog(getString(error));
	}
}
