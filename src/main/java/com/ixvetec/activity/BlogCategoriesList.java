/*
 * Shows a paged, pull-to-refresh list of blog entries for one blog category, which arrives as JSON
 * in the CATEGORY extra. onCreate sets up a toolbar managed by an AppCompatDelegate and builds a
 * blog-list server request filtered by the category id. It hands that request, a BlogListAdapter
 * and one shared request listener to a PaginableListAdapter, which loads the pages. Every request
 * outcome ends the pull-to-refresh state, and errors also show a dialog. The list reloads on
 * create, on pull-down, and on resume when the shared blogEntryListDirty preference is set; the
 * flag is then cleared.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogCategory;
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

public class BlogCategoriesList extends BaseListActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener, PullToRefreshListView.OnRefreshListener {
    public static final String CATEGORY = "CATEGORY";

    /**
     * Gives this activity AppCompat toolbar support; the content view and the support action bar
     * are set through the delegate, not the activity.
     */
    private AppCompatDelegate delegate;

    private BlogListAdapter blogListAdapter;

    private DownloadImageListener avatarDownloadImageListener;
    private DownloadImageListener attachDownloadImageListener;

    private PaginableListAdapter<Blog, BlogListResponse> listPaginableAdapter;

    private PaginableServerRequest<BlogListResponse> blogListServerRequest;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.list_paginble)
    PaginableListView paginableListView;

    /**
     * One listener instance is given to both the request and the paging adapter, so both report to
     * the same callbacks that end the refresh indicator.
     */
    IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> blogLitsServerRequestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = AppCompatDelegate.create(this, this);
        // The delegate must receive onCreate before setContentView and setSupportActionBar are
        // called on it.
        delegate.onCreate(savedInstanceState);

        delegate.setContentView(R.layout.blogs_list);
        // Binding runs after the layout is set, so toolbar and paginableListView resolve to real
        // views; using them before this point would find them null.
        ButterKnife.bind(this);

        delegate.setSupportActionBar(toolbar);

        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The activity handles both the up arrow (see onClick) and toolbar menu item clicks
        // itself.
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);

        delegate.invalidateOptionsMenu();

        // The CATEGORY extra holds a BlogCategory serialized as JSON; its title labels the toolbar
        // and its id filters the request below.
        BlogCategory blogCategory = new Gson().fromJson(getIntent().getStringExtra(CATEGORY), BlogCategory.class);
        toolbar.setTitle(blogCategory.getTitle());

        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        attachDownloadImageListener = new ImageViewDownloadImageListener();
        blogListAdapter = new BlogListAdapter(this, avatarDownloadImageListener, attachDownloadImageListener);

        blogLitsServerRequestListener = createBlogListServerRequestListener();

        // Only the third argument, the category id, is set; the other filter arguments are null.
        blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(blogLitsServerRequestListener, null, blogCategory.getBlogcategoryid(), null, null, null);

        // The paging adapter owns the request and uses BlogListExtractor to take Blog rows from
        // each BlogListResponse page for blogListAdapter.
        listPaginableAdapter = new PaginableListAdapter<Blog, BlogListResponse>(this, paginableListView, blogListAdapter, blogListServerRequest, new BlogListExtractor(), blogLitsServerRequestListener);

        paginableListView.getListView().setAdapter(listPaginableAdapter);

        addFooterWhirlAds();
        paginableListView.getListView().setOnRefreshListener(this);

        // Loads the first data; later loads come from pull-to-refresh and from onResume.
        refreshData();
    }

    public void onClickTopBarButton(View v) {
        NavigationActivityHelper.startBlogPublishFormActivity(this);
    }

    private void refreshData() {
        listPaginableAdapter.refresh();
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> createBlogListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<BlogListResponse> paginableServerResponse) {
                // All three callbacks call onRefreshComplete, so the pull-to-refresh header stops
                // on success, error and cancel alike.
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestError(AppError appError) {
                showDialog(appError);
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestCanceled() {
                paginableListView.onRefreshComplete();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen sets this shared flag when the entry list changes; reading it, refreshing
        // and then clearing it gives one reload per change.
        boolean blogEntryDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "blogEntryListDirty", false);
        if (blogEntryDirty) {
            refreshData();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // Returning null lets the framework create the action mode itself.
        return null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false reports the menu click as not consumed here.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The toolbar's navigation button is created without an id, so this
        // matches the up arrow.
        if (v.getId() == View.NO_ID) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down reloads through the paging adapter, the same path refreshData uses.
        listPaginableAdapter.refresh();
    }
}
