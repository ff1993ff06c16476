/*
 * Hosts a navigation drawer whose entries swap the main fragment, set which toolbar actions are
 * shown, and show or hide the tab strip and search box. onCreate binds the views and registers
 * this class as both the drawer listener and the item listener. After a short delay it selects the
 * first drawer entry, but only while the static initialMenu flag is unset; logout clears that flag
 * again. onStart sets which drawer entries are visible from login state and API version. Opening
 * the drawer starts a member request, and its response fills the header avatar, name and title and
 * stores the member info.
 */
package com.ixvetec.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixvetec.R;
import com.ixvetec.authentication.Authenticator;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.ActivityFragment;
import com.ixvetec.fragment.article.ArticleFragment;
import com.ixvetec.fragment.blog.BlogFragment;
import com.ixvetec.fragment.calendar.CalendarFragment;
import com.ixvetec.fragment.forum.ForumFragment;
import com.ixvetec.fragment.friend.FriendFragment;
import com.ixvetec.fragment.message.MessageFragment;
import com.ixvetec.fragment.notification.NotificationFragment;
import com.ixvetec.fragment.photo.PhotoFragment;
import com.ixvetec.fragment.profile.ProfileFragment;
import com.ixvetec.fragment.search.SearchFragment;
import com.ixvetec.model.beans.MemberInfo;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.listener.OnOptionSubmitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own drawer item listener and drawer event listener, so the item handler and drawer
 * callbacks share the fields below.
 */
public class ActivityStreamDrawer extends BaseAppCompat
        implements NavigationView.OnNavigationItemSelectedListener,
        DrawerLayout.DrawerListener {

    @BindView(R.id.tabs)
    public TabLayout tabs;

    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer;

    @BindView(R.id.nav_view)
    public NavigationView navigationView;

    @BindView(R.id.search)
    public SearchView searchView;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Created once in onCreate with the default avatar and loading drawables, and reused for every
     * header avatar download.
     */
    private DownloadImageListener downloadImageListener;
    private MemberServerRequest memberServerRequest;
    private String userId;
    /**
     * Read only in onDrawerOpened. While it stays false, each opening of the drawer by a logged
     * user starts a new member request.
     */
    private boolean loadUserAvatar = false;
    /**
     * Stays null until onCreateOptionsMenu runs, so every navigation case checks it before
     * touching toolbar actions.
     */
    private Menu toolbarMenu = null;
    /**
     * Static, so it is shared by all instances of this activity. Once the first entry has been
     * selected automatically, a new instance will not select it again until logout resets the
     * flag.
     */
    private static boolean initialMenu = false;
    /**
     * True only while the home entry is the current section, and onBackPressed offers the exit
     * dialog only then.
     */
    private boolean canExit = true;

    /**
     * When the permissions are granted, starts the crop screen with guidelines. Its result comes
     * back through this activity's onActivityResult, which passes it on to the fragments.
     */
    PermissionListener allPermissionForPickAvatar = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(ActivityStreamDrawer.this);
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            showPermissionDenied(deniedPermissions);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_drawer);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

    // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon match
    // the drawer's current open or closed state.
    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();
    navigationView.setNavigationItemSelectedListener(this);
    // Added as a second listener after the toggle, so onDrawerOpened also runs here and can close
    // the keyboard and load the header.
    drawer.addDrawerListener(this);
    invalidateOptionsMenu();
    supportInvalidateOptionsMenu();

    // The text field inside the SearchView is found by the appcompat id so its hint and text
    // colours can be set directly.
    EditText searchEditText = searchView.findViewById(R.id.search_src_text);
    searchEditText.setHintTextColor(getResources().getColor(R.color._610));
    searchEditText.setTextColor(Color.BLACK);

        // The user id is read once at creation, and every header request built by showAvatar uses
        // it.
        this.userId = ServicesManager.getAuthenticator().getUserId();
        this.downloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);

        // Both callbacks return false, so the SearchView keeps its default behaviour; the search
        // fragment gets the view itself when that section is opened.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

    // Select the first drawer entry once, after the menu is available
    new Handler()
        .postDelayed(
            () -> {
              // The 100 ms delay lets the drawer menu exist first. The handler passes getItem(0),
              // the first entry by position, after checking that nav_home is present and that the
              // flag is unset.
              if (navigationView != null
                  && navigationView.getMenu() != null
                  && navigationView.getMenu().findItem(R.id.nav_home) != null
                  && !initialMenu) {
                this.onNavigationItemSelected(navigationView.getMenu().getItem(0));
                initialMenu = true;
              }
            },
            100);
  }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so entry visibility is checked again each time the activity returns
        // to view, for example after login.
        disableFeatureForGuest();
    }

    /**
     * Does nothing when the view, its menu or the item is missing, so callers need no null checks.
     */
    private void ensureRenderMenu(int menuId, boolean visible) {
        if (navigationView != null
                && navigationView.getMenu() != null
                && navigationView.getMenu().findItem(menuId) != null) {
            navigationView.getMenu().findItem(menuId).setVisible(visible);
        }
    }

    private void ensureRenderMenu(int menuId, String title) {
        if (navigationView != null
                && navigationView.getMenu() != null
                && navigationView.getMenu().findItem(menuId) != null) {
            navigationView.getMenu().findItem(menuId).setTitle(title);
        }
    }

    private void disableFeatureForGuest() {
        boolean isLogined = ServicesManager.getAuthenticator().isUserLogged();
        // A version below 500 counts as old. For example, 420 hides the calendar and shows photos;
        // 500 shows the calendar to logged users and hides photos.
        boolean isLess7 = ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() < 500;
        if (navigationView.getMenu() != null) {
            ensureRenderMenu(R.id.nav_calendar, isLogined && !isLess7);
            ensureRenderMenu(R.id.nav_message, isLogined);
            ensureRenderMenu(R.id.nav_notification, isLogined);
            ensureRenderMenu(R.id.nav_profile, isLogined);
            ensureRenderMenu(R.id.nav_friend, isLogined);

            ensureRenderMenu(R.id.nav_photos, isLess7);
            // The logout entry doubles as a login entry for guests. Only its title changes, and
            // logout() sends a guest straight to the login screen.
            ensureRenderMenu(R.id.nav_logout, isLogined ? getString(R.string.home_logout_button) : getString(R.string.login_login_button));
        }
    }

    /**
     * Each call builds a new request for userId with "friends" and replaces the field that held
     * the previous one. The response is handled by createMemberServerRequestListener.
     */
    private void showAvatar() {
        // load the avatar just when the drawer is shown
        // Display the nav bar information
        this.memberServerRequest = ServicesManager.getServerRequestBuilder().buildMemberServerRequest(this.createMemberServerRequestListener(), this.userId, "friends");
        memberServerRequest.asyncExecute();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only when the drawer is closed and the home section is
        // current does it ask whether to leave.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (canExit) {
                // Accepting launches the home screen as a new task. This activity is not finished;
                // it only leaves the foreground.
                DialogHelper.buildOptionDialog(this, getString(R.string.exit_app), getString(R.string.exit_app_description), getString(R.string.dialog_cancel), getString(R.string.dialog_ok_button_text), new OnOptionSubmitListener() {
                    @Override
                    public void onAccept() {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                    }

                    @Override
                    public void onDecline() {

                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_stream_drawer, menu);
        // Every section action starts hidden, and onNavigationItemSelected shows the ones the
        // chosen section needs. action_new_album is not in this list, so it keeps its visibility
        // from the menu resource until hideAllActionMenu runs.
        menu.findItem(R.id.action_calendar_list).setVisible(false);
        menu.findItem(R.id.action_calendar).setVisible(false);
        menu.findItem(R.id.action_new_article).setVisible(false);
        menu.findItem(R.id.action_new_forum).setVisible(false);
        menu.findItem(R.id.action_new_blog).setVisible(false);
        menu.findItem(R.id.action_filter).setVisible(false);
        menu.findItem(R.id.action_new_message).setVisible(false);

        // Kept so the navigation handler and calendar actions can change item visibility later.
        toolbarMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        boolean result = true;

        // Article and blog open their forms and return true. The forum id returns true and does
        // nothing. Every other id runs its matching action, if any, and then returns the
        // superclass result.
        if (id == R.id.action_new_article) {
            NavigationActivityHelper.startNewCmsPublishForm(this, null);
        } else if (id == R.id.action_new_blog) {
            NavigationActivityHelper.startBlogPublishFormActivity(this);
        } else if (id != R.id.action_new_forum) {
            if (id == R.id.action_filter) {
                closeKeyboard();
                NavigationActivityHelper.startSearchFilter(this);
            } else if (id == R.id.action_new_message) {
                NavigationActivityHelper.startPMNewMessageFormWithResult(this);
            } else if (id == R.id.action_calendar) {
                // The calendar and list actions swap with each other, so exactly one of them is
                // visible while the calendar section is shown.
                toolbarMenu.findItem(R.id.action_calendar_list).setVisible(true);
                toolbarMenu.findItem(R.id.action_calendar).setVisible(false);

                // Swap the toolbar icon and switch to the calendar view
                CalendarFragment.getIntance().showCaldandar();

            } else if (id == R.id.action_calendar_list) {
                toolbarMenu.findItem(R.id.action_calendar_list).setVisible(false);
                toolbarMenu.findItem(R.id.action_calendar).setVisible(true);
                CalendarFragment.getIntance().showList();

            } else if(id == R.id.action_new_album) {
                NavigationActivityHelper.startActivity(this, NewAlbumFormActivity.class);
            }
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Needs toolbarMenu to be non-null; every caller checks it before calling.
     */
    private void hideAllActionMenu() {
        toolbarMenu.findItem(R.id.action_new_article).setVisible(false);
        toolbarMenu.findItem(R.id.action_new_forum).setVisible(false);
        toolbarMenu.findItem(R.id.action_filter).setVisible(false);
        toolbarMenu.findItem(R.id.action_new_blog).setVisible(false);
        toolbarMenu.findItem(R.id.action_new_message).setVisible(false);
        toolbarMenu.findItem(R.id.action_calendar_list).setVisible(false);
        toolbarMenu.findItem(R.id.action_calendar).setVisible(false);
        toolbarMenu.findItem(R.id.action_new_album).setVisible(false);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        boolean result = false;
        // Without the tab strip nothing is handled and false is returned, so the drawer stays as
        // it is.
        if (tabs != null) {

            // Only the home section enables the exit dialog on back.
            if (item.getItemId() == R.id.nav_home) {
                canExit = true;
            } else {
                canExit = false;
            }

      Fragment fragment = null;
      boolean isLogout = false;
      int id = item.getItemId();

      // Read once per selection; it decides whether the create actions for articles, blogs,
      // messages and the calendar are shown.
      final boolean isLogined = ServicesManager.getAuthenticator().isUserLogged();
      switch (id) {
        case R.id.nav_home:
          if (toolbarMenu != null) {
            hideAllActionMenu();
          }
          fragment = ActivityFragment.newInstance(tabs);
          break;
        case R.id.nav_article:
          if (toolbarMenu != null) {
            hideAllActionMenu();
            toolbarMenu.findItem(R.id.action_new_article).setVisible(isLogined);
          }
          fragment = ArticleFragment.newInstance(tabs);
          break;
        case R.id.nav_blog:
          if (toolbarMenu != null) {
            hideAllActionMenu();
            toolbarMenu.findItem(R.id.action_new_blog).setVisible(isLogined);
          }
          fragment = BlogFragment.newInstance(tabs);
          break;
        case R.id.nav_forum:
          if (toolbarMenu != null) {
            hideAllActionMenu();
          }
          fragment = ForumFragment.newInstance(tabs);
          break;
        case R.id.nav_message:
          if (toolbarMenu != null) {
            hideAllActionMenu();
            toolbarMenu.findItem(R.id.action_new_message).setVisible(isLogined);
          }
          fragment = MessageFragment.getIntance(tabs);
          break;
        case R.id.nav_notification:
          if (toolbarMenu != null) {
            hideAllActionMenu();
          }
          // The notification section uses no tabs, so the tabs left by the previous section are
          // removed. The strip itself is hidden further down.
          tabs.removeAllTabs();
          fragment = NotificationFragment.getInstance();
          break;
        case R.id.nav_friend:
          if (toolbarMenu != null) {
            hideAllActionMenu();
          }
          fragment = FriendFragment.getInstance();
          break;
        case R.id.nav_calendar:
          if (toolbarMenu != null) {
            hideAllActionMenu();
            toolbarMenu.findItem(R.id.action_calendar).setVisible(isLogined);
          }
          fragment = CalendarFragment.getIntance();
          break;
        case R.id.nav_search:
          if (toolbarMenu != null) {
            hideAllActionMenu();
            toolbarMenu.findItem(R.id.action_filter).setVisible(true);
          }
          fragment = SearchFragment.newInstance(tabs, searchView);
          break;
        case R.id.nav_photos:
          if (toolbarMenu != null) {
            hideAllActionMenu();
            toolbarMenu.findItem(R.id.action_new_album).setVisible(true);
          }
          fragment = PhotoFragment.newInstance();
          break;
        case R.id.nav_profile:
          if (toolbarMenu != null) {
            hideAllActionMenu();
          }
          fragment = ProfileFragment.getInstance(tabs, ServicesManager.getAuthenticator().getUserId());
          break;
        // Logout opens no fragment. isLogout then skips the fragment transaction and the title
        // change, but the drawer still closes.
        case R.id.nav_logout:
          logout();
          isLogout = true;
          break;
      }

      // The search box is shown only in the search section and hidden in every other one,
      // including logout.
      if (R.id.nav_search != id) {
        searchView.setVisibility(View.GONE);
      } else {
        searchView.setVisibility(View.VISIBLE);
      }

      // These five sections hide the tab strip; all others show it.
      if (R.id.nav_notification == id
          || R.id.nav_forum == id
          || R.id.nav_calendar == id
          || R.id.nav_friend == id
          || R.id.nav_photos == id) {
        tabs.setVisibility(View.GONE);
      } else {
        tabs.setVisibility(View.VISIBLE);
      }

            if (!isLogout) {
                if (fragment != null) {
                    // The new fragment replaces the content of main_view_fm, and the transaction
                    // is added to the back stack.
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_view_fm, fragment).addToBackStack(null).commit();
                }
                // The activity title follows the drawer entry's title.
                this.setTitle(item.getTitle());
            }

            // Closed on every handled selection, whether or not the fragment changed.
            drawer.closeDrawer(GravityCompat.START);
            result = true;
        }
        return result;
    }

    private void logout() {
        // Try to logout the current user
        initialMenu = false;
        // The privacy consent preference is reset to -1 before either branch runs, so guests and
        // logged users both lose it.
        SharedPreferencesHelper.setPreference(this, "privacy_consent", -1);
        // A guest has no session to end and is sent straight to the login screen.
        if (!ServicesManager.getAuthenticator().isUserLogged()) {
            NavigationActivityHelper.startActivity(this, Login.class);
        } else {
            showModalCircleDialog();
            // On success the stored member info is cleared, the login screen is started, the user
            // info is cleared and this activity finishes. An error shows a dialog, and a cancel
            // only hides the progress dialog.
            ServicesManager.getAuthenticator().logout(new IAuthenticator.AuthenticatorListener() {
                @Override
                public void onSuccess() {
                    hideModalCircleDialog();
                    MemberInfo.set(getApplicationContext(), null);
                    NavigationActivityHelper.startActivity(ActivityStreamDrawer.this, Login.class);
                    Authenticator.clearUserInfo(ActivityStreamDrawer.this);
                    ActivityStreamDrawer.this.finish();
                }

                @Override
                public void onError(AppError error) {
                    hideModalCircleDialog();
                    showDialog(error);
                }

                @Override
                public void onCanceled() {
                    hideModalCircleDialog();
                }
            });
        }
    }

    private void updateUserInfoInDrawerHeader(final MemberInfo memberInfo) {
        // Views are only touched inside runOnUiThread, so this method can be called from the
        // request callback whatever thread that callback runs on.
        this.runOnUiThread(() -> {
            // A null or empty avatar URL shows the default avatar at once. Otherwise the image
            // cache downloads the image into the header view, using the shared listener's
            // placeholders.
            if (memberInfo.getAvatarurl() != null && memberInfo.getAvatarurl().length() > 0) {
                // Get the connected user avatar and set it
                ServicesManager.getImageCache().asyncDownloadImage(memberInfo.getAvatarurl(), downloadImageListener, navigationView.findViewById(R.id.imageView));
            } else {
                ((ImageView) navigationView.findViewById(R.id.imageView)).setImageResource(R.drawable.default_avatar_medium);
            }

            ((VBTextView) navigationView.findViewById(R.id.nav_user_name)).setText(memberInfo.getUsername());
            // The title row is hidden when the member has no title, so an empty line is not left
            // under the name.
            if (memberInfo.getUsertitle() != null && memberInfo.getUsertitle().length() > 0) {
                navigationView.findViewById(R.id.nav_user_name_title).setVisibility(View.VISIBLE);
                ((VBTextView) navigationView.findViewById(R.id.nav_user_name_title)).setText(memberInfo.getUsertitle());
            } else {
                navigationView.findViewById(R.id.nav_user_name_title).setVisibility(View.GONE);
            }

        });
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> serverResponse) {
                // The header is updated first, and then the same member info is stored in the
                // application context.
                ActivityStreamDrawer.this.updateUserInfoInDrawerHeader(serverResponse.getResponseContent().getMemberInfo());
                MemberInfo.set(getApplicationContext(), serverResponse.getResponseContent().getMemberInfo());
            }

            @Override
            public void onServerRequestError(AppError appError) {
                // Errors are shown in a dialog, and a cancelled request is ignored.
                showDialog(appError);
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        closeKeyboard();
        // Only a logged user triggers the header request. The request is posted 100 ms after the
        // drawer opens.
        if (!loadUserAvatar && ServicesManager.getAuthenticator().isUserLogged()) {
            // load the avatar when the drawer is shown.
            new Handler().postDelayed(() -> showAvatar(), 100);
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    /**
     * Asks for storage read, storage write and camera together. If all are granted, the crop
     * screen opens; if any is refused, the refused ones are passed to showPermissionDenied.
     */
    public void permissionCheck() {
        TedPermission.with(getApplicationContext())
                .setPermissionListener(allPermissionForPickAvatar)
                .setRationaleMessage(R.string.permission_for_read_write_storage_and_camera)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();
    }

    /**
     * Builds one line per refused permission it recognises, each ending in a newline, and then
     * removes the last newline. For example, refused read storage and camera give two messages
     * joined by a single newline.
     */
    protected void showPermissionDenied(ArrayList<String> deniedPermissions) {
        String show = "";
        for (String per : deniedPermissions) {
            switch (per) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    show = show + getResources().getString(R.string.read_external_storage_denied) + "\n";
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    show = show + getResources().getString(R.string.write_external_storage_denied) + "\n";
                    break;
                case Manifest.permission.CAMERA:
                    show = show + getResources().getString(R.string.use_camera_denied) + "\n";
                    break;
            }
        }
        showToast(show.substring(0, show.length()-1));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to every fragment the manager holds, including the crop screen result
        // started by the permission listener.
        if (getSupportFragmentManager() != null) {
            List<Fragment> fragment = getSupportFragmentManager().getFragments();

            for (Fragment fg : fragment) {
                fg.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
