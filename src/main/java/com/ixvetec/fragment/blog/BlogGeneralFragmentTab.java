/*
 * Shows one tab of blog content, chosen by the TYPE argument: recent blogs, popular blogs, the
 * user's own blogs, or the category list. onCreate reads the arguments. onViewCreated builds
 * adapters and listeners and calls render, which waits 500 ms and then runs configureAccordingUser
 * on the UI thread. refreshData builds the request for the current type and installs either a
 * paginated blog adapter or the category adapter. Each load path then starts that request: the
 * first render, pull to refresh, and resume when the blogEntryListDirty preference is set.
 * Listeners end the refresh indicator and show errors, and tapping a category opens
 * BlogCategoriesList.
 */
package com.ixvetec.fragment.blog;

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
import com.ixvetec.activity.BlogCategoriesList;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.helper.BlogListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.BlogCategoryListAdapter;
import com.ixvetec.view.BlogCategoryViewAdapter;
import com.ixvetec.view.BlogListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

public class BlogGeneralFragmentTab extends BaseListFragment implements PullToRefreshListView.OnRefreshListener, BlogCategoryViewAdapter.OnItemClickListener {

    public static final String LIST_BLOG_RECENT_ACTION = "LIST_BLOG_RECENT_ACTION";
    public static final String LIST_BLOG_POPULAR_ACTION = "LIST_BLOG_POPULAR_ACTION";
    public static final String LIST_MY_BLOG_ACTION = "LIST_MY_BLOG_ACTION";
    public static final String LIST_BLOG_CATEGORY = "LIST_BLOG_CATEGORY";


    @BindView(R.id.list_paginble)
    public PaginableListView paginableListView;
    /**
     * Holds one of the four LIST_ constants; refreshData uses it to choose which request and
     * adapter to install.
     */
    private String TYPE = "";
    private static String TYPE_KEY = "type_key";
    private static String SHOW_KEY = "show_key";
    private String SHOW = "";

    /**
     * Static, so it is shared by every tab instance. Each refreshData for a blog list type
     * overwrites it, the tab that set it last clears it when destroyed, and BlogFragment cancels
     * whatever it holds through getBlogListRequest.
     */
    private static PaginableServerRequest<BlogListResponse> blogListServerRequest;
    /**
     * Records the request this instance last put into the static field, so onDestroy clears the
     * shared field only when no other tab has replaced it since.
     */
    private PaginableServerRequest<BlogListResponse> ownRequest;
    private PaginableListAdapter<Blog, BlogListResponse> listPaginableAdapter;
    private BlogListAdapter listAdapter;
    private BlogCategoryListAdapter blogCategoryListAdapter;

    /**
     * Built by refreshData only for the category type; it stays null for the blog list types.
     */
    private ServerRequest<?> blogCategoryListServerRequest;

    /**
     * Kept in a field so the runnable can remove itself from handlerRender after it runs.
     */
    private Runnable runnableRender;
    private Handler handlerRender = new Handler();

    private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> serverRequestListener;
    private DownloadImageListener avatarDownloadImageListener;
    private DownloadImageListener attachDownloadImageListener;

    /**
     * Both values go into the arguments bundle so they survive fragment recreation; onCreate and
     * onCreateView read them back.
     */
    public static BlogGeneralFragmentTab newInstance(String show, String type) {

        Bundle args = new Bundle();
        args.putSerializable(SHOW_KEY, show);
        args.putSerializable(TYPE_KEY, type);

        BlogGeneralFragmentTab fragmentTab = new BlogGeneralFragmentTab();
        fragmentTab.setArguments(args);
        return fragmentTab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TYPE = (String) getArguments().getSerializable(TYPE_KEY);
        SHOW = (String) getArguments().getSerializable(SHOW_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blog_general_fragment, container, false);
        ButterKnife.bind(this, view);
        TYPE = (String) getArguments().getSerializable(TYPE_KEY);
        SHOW = (String) getArguments().getSerializable(SHOW_KEY);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        attachDownloadImageListener = new ImageViewDownloadImageListener();

        listAdapter = new BlogListAdapter(getActivity(), avatarDownloadImageListener, attachDownloadImageListener);
        blogCategoryListAdapter = new BlogCategoryListAdapter(getActivity());
        blogCategoryListAdapter.setOnItemClickListener(BlogGeneralFragmentTab.this);

        // Must exist before render runs, because refreshData passes this listener into both the
        // blog list request and the paginated adapter.
        serverRequestListener = createBlogListServerRequestListener();
        paginableListView.setBottomNavigation(true);
        paginableListView.setDivider(R.color.page_nav_color);
        paginableListView.getListView().setOnRefreshListener(this);
        paginableListView.bindEmptyList(getEmptyList());
        render();
    }

    public void render() {
        // The getActivity check keeps a detached fragment from rendering. After rendering, the
        // runnable currently stored in runnableRender is removed from the queue.
        runnableRender = () -> {
            if (getActivity() != null) {
                ensureRender();
                handlerRender.removeCallbacks(runnableRender);
            }
        };
        handlerRender.postDelayed(runnableRender, 500);
    }

    public void ensureRender() {
        // getActivity is not checked here, so callers must make sure the fragment is attached, as
        // render does.
        getActivity().runOnUiThread(() -> {
            configureAccordingUser();
        });
    }

    private void configureAccordingUser() {
        // refreshData must run first because it replaces the request and adapter that the lines
        // below start.
        refreshData();
        if (LIST_BLOG_CATEGORY.equals(TYPE)) {
            if (blogCategoryListServerRequest != null) {
                // Category requests are executed directly, while blog lists start through the
                // paginated adapter's refresh, which was given the request.
                blogCategoryListServerRequest.asyncExecute();
            }
        } else {
            if (listPaginableAdapter != null) {
                listPaginableAdapter.refresh();
            }
        }
    }

    private void refreshData() {
        paginableListView.preppareToRefresh();
        final IAuthenticator authenticator = ServicesManager.getAuthenticator();

        if (LIST_BLOG_RECENT_ACTION.equals(TYPE)) {
            // Recent and popular differ only in the sort value, "recent" or "best". My blogs
            // instead passes the user id in the fourth position with no sort value.
            blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, "recent", null, null, null, null);
        } else if (LIST_MY_BLOG_ACTION.equals(TYPE)) {
            blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, null, null, authenticator.getUserId(), null, null);
        } else if (LIST_BLOG_POPULAR_ACTION.equals(TYPE)) {
            blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, "best", null, null, null, null);
        } else if (LIST_BLOG_CATEGORY.equals(TYPE)) {
            // A new category listener is created on each call; inside this branch it shadows the
            // blog list listener field.
            final IServerRequest.ServerRequestListener<List<BlogCategory>> serverRequestListener = createBlogCategoryListServerRequestListener();
            blogCategoryListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogCategoryListServerRequest(serverRequestListener, authenticator.getUserId());
        }

        if (!LIST_BLOG_CATEGORY.equals(TYPE)) {
            ownRequest = blogListServerRequest;
            // Every refresh replaces the previous paginated adapter with a new one. The new
            // adapter wraps the same BlogListAdapter, so rows keep the same image listeners.
            listPaginableAdapter = new PaginableListAdapter<Blog, BlogListResponse>(getContext(),
                    paginableListView,
                    listAdapter,
                    blogListServerRequest,
                    new BlogListExtractor(),
                    serverRequestListener);
            getListView().setAdapter(listPaginableAdapter);
            paginableListView.setBottomNavigation(true);
        } else {
            getListView().setAdapter(blogCategoryListAdapter);
            // The category list uses a plain adapter rather than a paginated one, so bottom
            // navigation is turned off.
            paginableListView.setBottomNavigation(false);
        }

    }


    private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> createBlogListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<BlogListResponse> response) {
                // Rows are not touched here; this callback only ends the pull-to-refresh
                // indicator.
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestError(AppError error) {
                paginableListView.onRefreshComplete();
                showDialog(error);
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
        if (LIST_BLOG_CATEGORY.equals(TYPE)) {
            if (blogCategoryListServerRequest != null) {
                blogCategoryListServerRequest.asyncExecute();
            }
        } else {
            if (listPaginableAdapter != null) {
                listPaginableAdapter.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onRefresh, this reuses the current adapter or request without rebuilding, and
        // does nothing if render has not run yet. The flag is reset after a single reload. Because
        // every tab resets it, only the first tab resumed after it is set will reload.
        final boolean blogEntryDirty = SharedPreferencesHelper.getBooleanPreference(this.getContext(), "blogEntryListDirty", false);
        if (blogEntryDirty) {
            if (LIST_BLOG_CATEGORY.equals(TYPE)) {
                if (blogCategoryListServerRequest != null) {
                    blogCategoryListServerRequest.asyncExecute();
                }
            } else {
                if (listPaginableAdapter != null) {
                    listPaginableAdapter.refresh();
                }
            }
            SharedPreferencesHelper.setPreference(this.getContext(), "blogEntryListDirty", false);
        }

    }

    @Override
    public void onDestroy() {
        // For example, if the recent tab set the field and the popular tab later replaced it,
        // destroying the recent tab leaves the popular tab's request in place.
        if (blogListServerRequest == ownRequest) {
            blogListServerRequest = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null when no blog list tab has built a request, or when the tab that set it last has
     * been destroyed. BlogFragment passes this value to cancelRequestsFor.
     */
    public static PaginableServerRequest<BlogListResponse> getBlogListRequest() {
        return blogListServerRequest;
    }

    private IServerRequest.ServerRequestListener<List<BlogCategory>> createBlogCategoryListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<BlogCategory>>() {
            @Override
            public void onServerRequestSuccess(List<BlogCategory> response) {
                // Replaces the category rows with the response before the refresh indicator is
                // ended.
                blogCategoryListAdapter.onDataChanged(response);
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestError(AppError error) {
                showDialog(error);
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestCanceled() {
                paginableListView.onRefreshComplete();
            }
        };
    }


    @Override
    public void onClick(BlogCategory blogCategory) {
        // The category is sent as JSON under the key "CATEGORY", so the receiving activity must
        // parse it back into the same shape.
        Intent intent = new Intent(getActivity(), BlogCategoriesList.class);
        intent.putExtra("CATEGORY", new Gson().toJson(blogCategory));
        startActivity(intent);
    }
}
