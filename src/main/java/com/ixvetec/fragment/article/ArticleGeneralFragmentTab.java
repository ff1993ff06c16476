/*
 * Shows one content list, chosen by the type argument. Front page and popular use paginated
 * adapters wrapped around a shared row adapter, while categories and sections use plain adapters
 * filled by one request, and their items open CmsSectionList. Loading starts 500 ms after the view
 * is created: refreshData builds a request and an adapter, and then refreshList refreshes the
 * paginated adapter, if there is one. The last request built of each kind is kept in a static
 * field so that ArticleFragment can cancel it. Pull-to-refresh and the shared articleListDirty
 * preference start a reload.
 */
package com.ixvetec.fragment.article;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.activity.CmsSectionList;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.helper.CmsListExtractor;
import com.ixvetec.model.helper.GenericListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CmsCategoryListAdapter;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.CmsSectionListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

public class ArticleGeneralFragmentTab extends BaseListFragment implements PullToRefreshListView.OnRefreshListener {

    @BindView(R.id.list_paginble)
    public PaginableListView paginableListView;

    /**
     * One row adapter, created in onViewCreated, is used by both paginated kinds.
     */
    private CmsListAdapter listAdapter;
    private CmsCategoryListAdapter cmsCategoryListAdapter;
    private CmsSectionListAdapter cmsSectionListAdapter;
    private DownloadImageListener downloadImageListener;
    /**
     * The type is fixed per instance, so only the adapter that matches it is ever set: adapter1
     * for front page and adapter2 for popular.
     */
    private PaginableListAdapter<Article, List<Article>> listPaginableAdapter2;
    private PaginableListAdapter<Article, CmsListResponse> listPaginableAdapter1;

    /**
     * Bundle keys used by newInstance and read back in onCreateView.
     */
    private static String SHOW_KEY = "show_key";
    private static String TYPE_KEY = "type_key";
    public static final String LIST_CMS_FRONTPAGE_ACTION = "LIST_CMS_FRONTPAGE_ACTION";
    public static final String LIST_CMS_POPULAR_ACTION = "LIST_CMS_POPULAR_ACTION";
    public static final String LIST_CMS_CATEGORY_ACTION = "LIST_CMS_CATEGORY_ACTION";
    public static final String LIST_CMS_SECTION_ACTION = "LIST_CMS_SECTION_ACTION";

    /**
     * These static fields are shared by all instances, so the last tab of a kind to build its
     * request replaces the request of an earlier one.
     */
    private static PaginableServerRequest<CmsListResponse> cmsListServerRequest;
    private static PaginableServerRequest<List<Article>> cmsArticleServerRequest;
    private static ServerRequest<List<CmsCategory>> cmsCategoryListServerRequest;
    private static ServerRequest<List<CmsSection>> cmsSectionListServerRequest;

    /**
     * Empty until onCreateView reads the arguments, so refreshData must not run before then.
     */
    private String TYPE = "", SHOW = "";
    /**
     * The request this instance built most recently, used by onDestroy to clear only its own
     * static field.
     */
    private Object ownRequest;
    private Runnable runnableRender;
    private Handler handlerRender = new Handler();

    public static ArticleGeneralFragmentTab newInstance(String show, String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SHOW_KEY, show);
        bundle.putSerializable(TYPE_KEY, type);
        ArticleGeneralFragmentTab articleGeneralFragmentTab = new ArticleGeneralFragmentTab();
        articleGeneralFragmentTab.setArguments(bundle);
        return articleGeneralFragmentTab;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.article_general_fragment, container, false);
        ButterKnife.bind(this, v);
        // The arguments are read here, before onViewCreated posts the render, so TYPE is set by
        // the time refreshData compares it.
        TYPE = (String) getArguments().getSerializable(TYPE_KEY);
        SHOW = (String) getArguments().getSerializable(SHOW_KEY);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadImageListener = new ImageViewDownloadImageListener();
        listAdapter = new CmsListAdapter(getActivity(), downloadImageListener);
        // These listeners must exist before refreshData, which hands them to the request builder
        // and the adapters.
        frontpageRequestListener = createFrontpageListServerRequestListener();
        popularRequestListener = createPopularListServerRequestListener();
        paginableListView.setBottomNavigation(true);
        paginableListView.setDivider(R.color.page_nav_color);
        paginableListView.getListView().setOnRefreshListener(this);
        paginableListView.setBottomNavigation(false);
        render();
    }

    public void render() {
        runnableRender = () -> {
            // If the fragment is detached within the 500 ms, the post does nothing.
            if (getActivity() != null) {
                ensureRender();
                handlerRender.removeCallbacks(runnableRender);
            }
        };
        handlerRender.postDelayed(runnableRender, 500);
    }

    public void ensureRender() {
        // runOnUiThread runs the block at once when the caller is already on the UI thread.
        getActivity().runOnUiThread(() -> {
            configureAccordingUser();
        });
    }

    /**
     * Category and section types have neither adapter, so this does nothing for them; their data
     * loads in refreshData through asyncExecute.
     */
    private void refreshList() {
        if (listPaginableAdapter1 != null) {
            listPaginableAdapter1.refresh();
        } else if (listPaginableAdapter2 != null) {
            listPaginableAdapter2.refresh();
        }
    }

    /**
     * Each call builds a fresh request and adapter and replaces the static field and ownRequest.
     * Paginated requests are not executed here; refreshList follows and calls refresh on the new
     * adapter.
     */
    private void refreshData() {

        paginableListView.preppareToRefresh();


        if (TYPE.equals(LIST_CMS_FRONTPAGE_ACTION)) {
            cmsListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsFrontpageRequest(frontpageRequestListener);
            ownRequest = cmsListServerRequest;
            listPaginableAdapter1 = new PaginableListAdapter<Article, CmsListResponse>(getActivity(), paginableListView, listAdapter, cmsListServerRequest, new CmsListExtractor(), frontpageRequestListener);
            // If the list view is missing, the adapter is still built but is not attached.
            if (getListView() != null)
                getListView().setAdapter(listPaginableAdapter1);

        } else if (TYPE.equals(LIST_CMS_POPULAR_ACTION)) {
            cmsArticleServerRequest = ServicesManager.getServerRequestBuilder().buildCmsPopularServerRequest(popularRequestListener);
            ownRequest = cmsArticleServerRequest;
            listPaginableAdapter2 = new PaginableListAdapter<>(getActivity(), paginableListView, listAdapter, cmsArticleServerRequest, new GenericListExtractor<Article>(), popularRequestListener);
            if (getListView() != null)
                getListView().setAdapter(listPaginableAdapter2);

        } else if (TYPE.equals(LIST_CMS_CATEGORY_ACTION)) {
            cmsCategoryListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsCategoryListServerRequest(
                    createCmsCategoryListServerRequestListener());
            ownRequest = cmsCategoryListServerRequest;
            cmsCategoryListAdapter = new CmsCategoryListAdapter(getActivity());
            if (getListView() != null)
                getListView().setAdapter(cmsCategoryListAdapter);

            cmsCategoryListServerRequest.asyncExecute();
            cmsCategoryListAdapter.setOnItemClickListener(category -> viewArticleByCategory(category));
        } else if (TYPE.equals(LIST_CMS_SECTION_ACTION)) {
            cmsSectionListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsSectionListServerRequest(
                    createCmsSectionListServerRequestListener());
            ownRequest = cmsSectionListServerRequest;
            cmsSectionListAdapter = new CmsSectionListAdapter(getActivity());
            if (getListView() != null)
                getListView().setAdapter(cmsSectionListAdapter);

            cmsSectionListServerRequest.asyncExecute();
            cmsSectionListAdapter.setOnItemClickListener(section -> viewArticleBySection(section));
        }
    }

    private void viewArticleBySection(CmsSection section) {

        Intent intent = new Intent(getActivity(), CmsSectionList.class);
        intent.setAction("SHOW_AS_SECTION");
        // The object is sent as JSON under an extra that has the same name as the intent action.
        intent.putExtra("SHOW_AS_SECTION", new Gson().toJson(section));
        startActivity(intent);
    }

    private void viewArticleByCategory(CmsCategory category) {

        Intent intent = new Intent(getActivity(), CmsSectionList.class);
        intent.setAction("SHOW_AS_CATEGORY");
        intent.putExtra("SHOW_AS_CATEGORY", new Gson().toJson(category));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default is true, so the first resume counts as dirty. That resume comes before the
        // 500 ms render, so refreshList finds no adapter and does nothing. Because the flag is
        // shared, the first tab to resume clears it, and the other tabs skip their refresh.
        if (SharedPreferencesHelper.getBooleanPreference(getActivity(), "articleListDirty", true)) {
            refreshList();
            SharedPreferencesHelper.setPreference(getActivity(), "articleListDirty", false);
        }
    }

    @Override
    public void onDestroy() {
        if (runnableRender != null)
            handlerRender.removeCallbacks(runnableRender);

        if (ownRequest != null) {
            // Identity checks: if a newer tab of the same type has already replaced the static
            // request, that request stays, and only a field still holding this tab's own request
            // becomes null.
            if (cmsListServerRequest == ownRequest) cmsListServerRequest = null;
            if (cmsArticleServerRequest == ownRequest) cmsArticleServerRequest = null;
            if (cmsCategoryListServerRequest == ownRequest) cmsCategoryListServerRequest = null;
            if (cmsSectionListServerRequest == ownRequest) cmsSectionListServerRequest = null;
            ownRequest = null;
        }

        super.onDestroy();
    }

    /**
     * refreshData comes first so that refreshList acts on the adapter just created.
     */
    private void configureAccordingUser() {
        refreshData();
        refreshList();
    }

    /**
     * Set in onViewCreated and passed both to the front page request and to its paginated adapter.
     */
    IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> frontpageRequestListener;

    private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> createFrontpageListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<CmsListResponse> data) {
                // On success this only ends the refresh indicator; the rows themselves are not
                // touched here.
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestError(AppError appError) {
                // showDialog comes from BaseListFragment; the indicator is stopped after the error
                // is shown, as on every outcome.
                showDialog(appError);
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestCanceled() {
                paginableListView.onRefreshComplete();
            }
        };
    }

    IServerRequest.ServerRequestListener<PaginableServerResponse<List<Article>>> popularRequestListener;

    private IServerRequest.ServerRequestListener<PaginableServerResponse<List<Article>>> createPopularListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<List<Article>>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<List<Article>> data) {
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

    private IServerRequest.ServerRequestListener<List<CmsCategory>> createCmsCategoryListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<CmsCategory>>() {
            @Override
            public void onServerRequestSuccess(List<CmsCategory> data) {
                // Unlike the paginated kinds, the fetched list is pushed into the adapter here,
                // and only then does the indicator stop.
                cmsCategoryListAdapter.onDataChanged(data);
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

    private IServerRequest.ServerRequestListener<List<CmsSection>> createCmsSectionListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<CmsSection>>() {
            @Override
            public void onServerRequestSuccess(List<CmsSection> data) {
                // As with categories, the section list replaces the adapter's data before the
                // refresh indicator ends.
                cmsSectionListAdapter.onDataChanged(data);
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
    public void onRefresh() {
        refreshData();
        refreshList();
    }

    /**
     * Each of these getters returns null until a tab of the matching type has loaded, and again
     * after that tab is destroyed.
     */
    public static ServerRequest<List<CmsCategory>> getCmsCategoryRequest() {
        return cmsCategoryListServerRequest;
    }

    public static ServerRequest<List<CmsSection>> getCmsSectionListRequest() {
        return cmsSectionListServerRequest;
    }

    /**
     * This returns the popular request, while getArticleListResponseRequest returns the front page
     * request.
     */
    public static PaginableServerRequest<List<Article>> getArticleListRequest() {
        return cmsArticleServerRequest;
    }

    public static PaginableServerRequest<CmsListResponse> getArticleListResponseRequest() {
        return cmsListServerRequest;
    }
}
