/*
 * Lists blog entries in pages for one mode, chosen by the launching intent's action: recent,
 * popular, the signed-in user's blog, another user's blog by id or by name, a tag search, or a
 * category. configureAccordingToAction builds the matching blog-list request, which a
 * PaginableListAdapter then drives with a BlogListAdapter for the rows. Each successful response
 * goes through onDataChanged, which fills the user header panel in user-blog modes. The list
 * reloads on create, and on resume when the shared blogEntryListDirty preference is set. The
 * top-bar button opens the publish form and the search button opens blog search.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogHeader;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.helper.BlogListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.BlogListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class BlogEntriesList extends BaseListActivity {

    /**
     * The *_ACTION constants are intent actions that select the list mode; LIST_BLOG_USER_USERID,
     * LIST_BLOG_USER_USERNAME, LIST_BLOG_TAG_TAG and LIST_BLOG_CATEGORY_CATEGORYID are the extra
     * keys read with them.
     */
    public static final String LIST_BLOG_POPULAR_ACTION;

    @SuppressWarnings({"UnusedDeclaration"})
    private static final String TAG = BlogEntriesList.class.getSimpleName();

    public static final String LIST_BLOG_RECENT_ACTION;
    public static final String LIST_BLOG_MY_BLOG_ACTION;
    public static final String LIST_BLOG_USER_USERID;
    public static final String LIST_BLOG_USERID_ACTION;
    public static final String LIST_BLOG_USERNAME_ACTION;
    public static final String LIST_BLOG_USER_USERNAME;

    public static final String LIST_BLOG_TAG_ACTION;
    public static final String LIST_BLOG_TAG_TAG;

    public static final String LIST_BLOG_CATEGORY_ACTION;
    public static final String LIST_BLOG_CATEGORY_CATEGORYID;

    static {
        LIST_BLOG_RECENT_ACTION = "LIST_BLOG_RECENT_ACTION";
        LIST_BLOG_MY_BLOG_ACTION = "LIST_BLOG_MY_BLOG_ACTION";
        LIST_BLOG_USER_USERID = "LIST_BLOG_USER_USERID";
        // This action's string value differs from its constant's name, so callers must send the
        // constant itself to reach the user-id mode.
        LIST_BLOG_USERID_ACTION = "LIST_BLOG_USER_ACTION";
        LIST_BLOG_USERNAME_ACTION = "LIST_BLOG_USERNAME_ACTION";
        LIST_BLOG_USER_USERNAME = "LIST_BLOG_USER_USERNAME";

        LIST_BLOG_POPULAR_ACTION = "LIST_BLOG_POPULAR_ACTION";
        LIST_BLOG_TAG_ACTION = "LIST_BLOG_TAG_ACTION";
        LIST_BLOG_TAG_TAG = "LIST_BLOG_TAG_TAG";

        LIST_BLOG_CATEGORY_ACTION = "LIST_BLOG_CATEGORY_ACTION";
        LIST_BLOG_CATEGORY_CATEGORYID = "LIST_BLOG_CATEGORY_CATEGORYID";
    }

    /**
     * True only in the three user-blog modes; it decides whether showUserPanel ran and whether
     * onDataChanged may write to the panel views.
     */
    private boolean isUserBlog;

    private BlogListAdapter listAdapter;

    private DownloadImageListener avatarDownloadImageListener;
    private DownloadImageListener attachDownloadImageListener;

    private PaginableListAdapter<Blog, BlogListResponse> listPaginableAdapter;

    private PaginableServerRequest<BlogListResponse> blogListServerRequest;

    /**
     * Created once in onCreate and shared by the list request and the paging adapter.
     */
    IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> serverRequestListener;

    private TextView usernameText;
    private TextView myBlogTitleText;

    private ImageView avatarImage;

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    @SuppressWarnings("RefusedBequest")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called");
        setContentView(R.layout.blogs_list);
        final ImageView searchButton = (ImageView) findViewById(R.id.topbar_button);
        searchButton.setVisibility(View.VISIBLE);

        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        attachDownloadImageListener = new ImageViewDownloadImageListener();
        listAdapter = new BlogListAdapter(this, avatarDownloadImageListener, attachDownloadImageListener);

        addFooterWhirlAds();
        // Must exist before configureAccordingToAction, which passes it to the request builder.
        serverRequestListener = createBlogListServerRequestListener();
        configureAccordingToAction();
        // blogListServerRequest comes from configureAccordingToAction; if the intent's action
        // matched no mode, it is still null here.
        listPaginableAdapter = new PaginableListAdapter<Blog, BlogListResponse>(this,
                (PaginableListView) findViewById(R.id.list_paginble), listAdapter,
                blogListServerRequest, new BlogListExtractor(), serverRequestListener);
        getListView().setAdapter(listPaginableAdapter);

        refreshData();
    }

    /**
     * Assigns blogListServerRequest from the intent's action. From the calls below, the builder
     * arguments after the listener are a sort key ("recent" or "best"), a category id, a user id,
     * a user name and tags; each mode sets one of them and leaves the rest null.
     */
    protected void configureAccordingToAction() {
        final Intent in = getIntent();
        final String action = in.getAction();

        if (LIST_BLOG_RECENT_ACTION.equals(action)) {
            blogListServerRequest = ServicesManager.getServerRequestBuilder()
                    .buildBlogListServerRequest(serverRequestListener, "recent", null, null, null, null);
            getString(R.string.blogs_recent_tab_text);
        } else if (LIST_BLOG_MY_BLOG_ACTION.equals(action)) {
            // The signed-in user's id from the authenticator fills the user-id argument.
            final IAuthenticator authenticator = ServicesManager.getAuthenticator();
            blogListServerRequest = ServicesManager.getServerRequestBuilder()
                    .buildBlogListServerRequest(serverRequestListener,
                            null, null, authenticator.getUserId(), null, null);
            isUserBlog = true;
            getString(R.string.blogs_myblog_tab_text);
            showUserPanel();
        } else if (LIST_BLOG_USERID_ACTION.equals(action)) {
            final String userid = in.getStringExtra(LIST_BLOG_USER_USERID);
            if (userid == null) {
                Log.w(TAG, "Unable to get user id from intent!");
                finish();
            }
            blogListServerRequest = ServicesManager.getServerRequestBuilder()
                    .buildBlogListServerRequest(serverRequestListener,
                            null, null, userid, null, null);
            isUserBlog = true;
            getString(R.string.blog_user_blog_title_text, "");
            showUserPanel();

        } else if (LIST_BLOG_USERNAME_ACTION.equals(action)) {
            // This extra holds a user name; it is passed in the user-name argument, not the
            // user-id one.
            final String userid = in.getStringExtra(LIST_BLOG_USER_USERNAME);
            if (userid == null) {
                Log.w(TAG, "Unable to get user id from intent!");
                finish();
            }
            blogListServerRequest = ServicesManager.getServerRequestBuilder()
                    .buildBlogListServerRequest(serverRequestListener,
                            null, null, null, userid, null);
            isUserBlog = true;
            getString(R.string.blog_user_blog_title_text, userid);
            showUserPanel();

        } else if (LIST_BLOG_POPULAR_ACTION.equals(action)) {
            blogListServerRequest = ServicesManager.getServerRequestBuilder()
                    .buildBlogListServerRequest(serverRequestListener, "best", null, null, null, null);
            getString(R.string.blogs_popular_tab_text);
        } else if (LIST_BLOG_TAG_ACTION.equals(action)) {
            // The tag string fills the last argument, and the other filters stay null.
            final String tags = in.getStringExtra(LIST_BLOG_TAG_TAG);
            if (tags == null) {
                Log.w(TAG, "Unable to get tags from intent!");
                finish();

            }
            blogListServerRequest = ServicesManager.getServerRequestBuilder()
                    .buildBlogListServerRequest(serverRequestListener,
                            null, null, null, null, tags);
            getString(R.string.blog_tag_search_title_text);
        } else if (LIST_BLOG_CATEGORY_ACTION.equals(action)) {
            // The category id is passed in the category argument, the same argument
            // BlogCategoriesList fills.
            final String cid = in.getStringExtra(LIST_BLOG_CATEGORY_CATEGORYID);
            if (cid == null) {
                Log.w(TAG, "Unable to get category ID from intent!");
                finish();
            }
            blogListServerRequest = ServicesManager.getServerRequestBuilder()
                    .buildBlogListServerRequest(serverRequestListener, null, cid, null, null, null);
            getString(R.string.blog_category_title_text, "");
        }
    }


    /**
     * Making the ViewStub visible inflates its layout, and only after that can the username, title
     * and avatar views be found; onDataChanged relies on them being set in user-blog modes.
     */
    private void showUserPanel() {
        final ViewStub topPanel = (ViewStub) findViewById(R.id.top_panel_stub);
        topPanel.setVisibility(View.VISIBLE);

        usernameText = (TextView) findViewById(R.id.username_text);
        myBlogTitleText = (TextView) findViewById(R.id.my_blog_title_text);

        avatarImage = (ImageView) findViewById(R.id.avatar);
    }

    @SuppressWarnings("RefusedBequest")
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        // Another screen sets this shared flag when the entry list changes; reading it, refreshing
        // and clearing it gives one reload per change.
        boolean blogEntryDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "blogEntryListDirty", false);
        if (blogEntryDirty) {
            refreshData();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", false);
        }
    }

    public void buttonSearchClick(final View v) {
        doSearchMethod();
    }
    public void onClickTopBarButton(final View v) {
             NavigationActivityHelper.startBlogPublishFormActivity(BlogEntriesList.this);
    }


    @Override
    public boolean doSearchMethod() {
        //open search view
        NavigationActivityHelper.startSearchBlog(this);
        // Returning true reports that the search request was handled.
        return true;
    }



    private void refreshData() {
        listPaginableAdapter.refresh();
    }

    /**
     * Takes the panel values from the response's blog header when there is one, and otherwise from
     * the first blog entry. If there is no header and no entries, all four values stay empty
     * strings and the panel is filled with them.
     */
    private void onDataChanged(final BlogListResponse content) {
        String username = "";
        String title = "";
        String avatarUrl = "";
        String userid = "";

        final BlogHeader blogHeader = content.getBlogHeader();
        if (blogHeader != null) {
            username = (blogHeader).getUsername();
            title = blogHeader.getTitle();
            avatarUrl = blogHeader.getAvatarurl();
            userid = blogHeader.getUserid();
        } else if (content.getBlogbits() != null && !content.getBlogbits().isEmpty()) {
            // The first entry stands in for the blog owner when the response carries no header.
            final Blog b = (Blog) (content.getBlogbits()).get(0);
            username = b.getPostedby_username();
            title = b.getBlogtitle();
            avatarUrl = b.getAvatarurl();
        }

        // The panel is shown for a member's blog only.
        if (isUserBlog) {
            usernameText.setText(username);
            myBlogTitleText.setText(title);
            ServicesManager.getImageCache().asyncDownloadImage(avatarUrl, avatarDownloadImageListener, avatarImage);
        }

        if (LIST_BLOG_USERID_ACTION.equals(getIntent().getAction())) {
            getString(R.string.blog_user_blog_title_text, username);
        } else if (LIST_BLOG_CATEGORY_ACTION.equals(getIntent().getAction())) {
            // In category mode this reads the title of the first category in the response.
            getString(R.string.blog_category_title_text, ((BlogCategory) content.getCategorybits().get(0)).getTitle());
        }
    }

    /**
     * Opens the profile screen for the given user id.
     */
    public void onHeaderClicked(final String userId) {
        NavigationActivityHelper.startProfile(this, userId);
    }

    /**
     * Success hands the page content to onDataChanged, and errors show a dialog. Cancellation does
     * nothing; the paging adapter receives the same listener.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> createBlogListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>>() {
            @Override
            public void onServerRequestSuccess(final PaginableServerResponse<BlogListResponse> blogListResponsePaginableServerResponse) {
                final BlogListResponse content = blogListResponsePaginableServerResponse.getResponseContent();
                onDataChanged(content);
            }

            @Override
            public void onServerRequestError(final AppError appError) {
                showDialog(appError);
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };
    }
}
