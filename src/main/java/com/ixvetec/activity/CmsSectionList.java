/*
 * Lists the CMS articles of one section or one category, chosen by the intent action. The section
 * or category comes as JSON in a string extra named after that action. A toolbar is hosted through
 * an AppCompatDelegate. Each load builds a new paginated request and PaginableListAdapter that
 * share one listener. Pull-to-refresh and a dirty flag in shared preferences trigger reloads
 * through the adapter. A boolean tracks whether a request is in flight, so it can be canceled
 * before a new load and when the activity is destroyed.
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
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.helper.CmsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * Implements AppCompatCallback so it can serve as the callback for its own delegate, and acts as
 * the toolbar's navigation, menu and pull-to-refresh listener.
 */
public class CmsSectionList extends BaseListActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener, PullToRefreshListView.OnRefreshListener {

    public static final String SHOW_AS_SECTION = "SHOW_AS_SECTION";

    public static final String SHOW_AS_CATEGORY = "SHOW_AS_CATEGORY";

    @BindView(R.id.list_paginble)
    public PaginableListView paginableListView;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * One listener instance reused by every request, so canceling by listener drops whichever load
     * is still pending.
     */
    IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> cmsListServerRequestListener;

    private PaginableListAdapter<Article, CmsListResponse> listPaginableAdapter;

    private CmsCategory selectedCategory;
    private CmsSection selectedSection;

    /**
     * Set true just before each adapter refresh and cleared on success, error or cancel;
     * cancellation is attempted only while it is true.
     */
    private boolean cmsListRequestInProcess;
    private CmsListAdapter cmsListAdapter;
    private DownloadImageListener downloadImageListener;
    private PaginableServerRequest<CmsListResponse> cmsListServerRequest;

    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The delegate takes this activity both as host and as callback, and must be created and
        // given onCreate before the content view and toolbar are set.
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.cms_list);

        // When using ButterKnife, this is needed.
        ButterKnife.bind(this);

        // Setup the toolbar...
        delegate.setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar has installed the toolbar just above.
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this);

        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle(getResources().getString(R.string.main_menu_forums));
        delegate.invalidateOptionsMenu();

        downloadImageListener = new ImageViewDownloadImageListener();
        cmsListAdapter = new CmsListAdapter(this, downloadImageListener);
        cmsListServerRequestListener = createCmsListServerRequestListener();

        // Buscando parâmetros que indicarão se deverá mostrar um conteúdo de uma seção ou categoria...
        if (getIntent().getAction().equals(SHOW_AS_CATEGORY)) {
            // The extra key is the same constant as the action, and its value is parsed from JSON
            // with Gson.
            selectedCategory = new Gson().fromJson(getIntent().getExtras().getString(SHOW_AS_CATEGORY), CmsCategory.class);
            toolbar.setTitle(selectedCategory.getTitle());

            // Atualizando a lista...
            refreshCmsListCategory(selectedCategory);

        } else if (getIntent().getAction().equals(SHOW_AS_SECTION)) {
            selectedSection = new Gson().fromJson(getIntent().getExtras().getString(SHOW_AS_SECTION), CmsSection.class);
            toolbar.setTitle(selectedSection.getTitle());

            // Atualizando a lista...
            refreshCmsListSection(selectedSection);
        }
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    public void buttonSearchClick(View v) {
        doSearchMethod();
    }

    /**
     * Passes the current section; when the list was opened for a category, selectedSection is
     * still null.
     */
    public void onClickTopBarButton(View v) {
        NavigationActivityHelper.startNewCmsPublishForm(this, selectedSection);
    }

    @Override
    public boolean doSearchMethod() {
        NavigationActivityHelper.startSearchCms(this);
        return true;
    }

    /**
     * Each call replaces both the request and the adapter and binds the refresh listener again on
     * the new list.
     */
    private void loadArticleBySection(CmsSection section) {
        cmsListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsListServerRequest(cmsListServerRequestListener, section);
        listPaginableAdapter = new PaginableListAdapter<Article, CmsListResponse>(this, paginableListView, cmsListAdapter, cmsListServerRequest, new CmsListExtractor(), cmsListServerRequestListener);
        getListView().setAdapter(listPaginableAdapter);

        paginableListView.getListView().setOnRefreshListener(this);
    }

    private void loadArticleByCategory(CmsCategory category) {
        cmsListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsListServerRequest(cmsListServerRequestListener, category);
        listPaginableAdapter = new PaginableListAdapter<Article, CmsListResponse>(this, paginableListView, cmsListAdapter, cmsListServerRequest, new CmsListExtractor(), cmsListServerRequestListener);
        getListView().setAdapter(listPaginableAdapter);

        paginableListView.getListView().setOnRefreshListener(this);
    }

    /**
     * Cancels any pending load first, so a late response from an earlier section cannot finish
     * after the new one.
     */
    private void refreshCmsListSection(CmsSection section) {
        cancelBlogListRequestInProcess();
        loadArticleBySection(section);
        cmsListRequestInProcess = true;
        listPaginableAdapter.refresh();
    }

    private void refreshCmsListCategory(CmsCategory category) {
        cancelBlogListRequestInProcess();
        loadArticleByCategory(category);
        cmsListRequestInProcess = true;
        listPaginableAdapter.refresh();
    }

    private void cancelBlogListRequestInProcess() {
        if (cmsListRequestInProcess) {
            // Cancels every request registered with the shared listener.
            ServerRequest.cancelRequestsForListener(cmsListServerRequestListener);
        }
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> createCmsListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<CmsListResponse> response) {
                // Only refresh state is cleared here; the adapter, built with this same listener,
                // is what handles the page data.
                cmsListRequestInProcess = false;
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestError(AppError error) {
                paginableListView.onRefreshComplete();
                cmsListRequestInProcess = false;
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                cmsListRequestInProcess = false;
                paginableListView.onRefreshComplete();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing preference counts as dirty, so the first resume reloads too; after reloading,
        // the flag is written false, and later resumes skip reloading until it is set true again.
        if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "articleSectionListDirty", true)) {
            cmsListRequestInProcess = true;
            listPaginableAdapter.refresh();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "articleSectionListDirty", false);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are canceled before the superclass tears the activity down.
        cancelBlogListRequestInProcess();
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
        return null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View view) {
        // The navigation click listener set in onCreate lands here; only a view without an id
        // leads back.
        if (view.getId() == Toolbar.NO_ID) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through the current adapter without building a new request.
        cmsListRequestInProcess = true;
        listPaginableAdapter.refresh();
    }

}
