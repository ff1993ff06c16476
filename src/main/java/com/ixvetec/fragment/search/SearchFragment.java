/*
 * Runs a two-step keyword, username or tag search from a SearchView and TabLayout handed in by the
 * host, and shows the hits in a paginated pull-to-refresh list. newInstance hands back one shared
 * fragment, and each call clears any earlier query and pending requests and rewires the tab bar. A
 * submitted query of at least MIN_SEARCH_CHAR trimmed characters, or a tab change, starts a
 * process request. Its String reply is used as the search id for the show-results request, which a
 * fresh PaginableListAdapter pages through. onViewCreated must run before a process request
 * succeeds, because it creates the results request and the row adapter that ensureSearch reuses.
 */
package com.ixvetec.fragment.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.GlobalSearchOptions;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.model.helper.GlobalSearchResponseListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.apimethods.SearchProcessServerRequest;
import com.ixvetec.server.requests.apimethods.SearchShowResultsServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BasicContentListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class SearchFragment extends BaseListFragment implements PullToRefreshListView.OnRefreshListener {
    /**
     * One instance is kept for the whole process and returned by every newInstance call, so its
     * query, requests and listeners carry over between hosts.
     */
    private static SearchFragment searchFragment;
    private ImageViewDownloadImageListener avatarDownloadImageListener;
    private Activity activity;

    /**
     * Rebuilt by ensureSearch for each search id; it wraps listAdapter and pages through
     * serverRequest.
     */
    private PaginableListAdapter<BasicContentItem, GlobalSearchResponse> listPaginableAdapter;
    private BasicContentListAdapter listAdapter;
    public TabLayout tabLayout;
    @BindView(R.id.list_paginble)
    public PaginableListView paginableListView;
    private SearchShowResultsServerRequest<GlobalSearchResponse> serverRequest;
    private SearchProcessServerRequest searchCompleteRequest;
    /**
     * Static and shared like the instance; onSearch reassigns it before it sets the flag for the
     * selected tab.
     */
    private static GlobalSearchOptions options;
    private SearchView searchView;
    /**
     * The last submitted query. It starts empty so the length checks and equals calls never see
     * null, and resubmitting the same query is ignored.
     */
    private String searchKey = "";
    /**
     * A trimmed query of 1 to 3 characters gets a dialog and no request; an empty one is ignored
     * without a message.
     */
    private final int MIN_SEARCH_CHAR = 4;
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    public SearchFragment() {
    }

    public static SearchFragment newInstance(TabLayout tabLayout, SearchView searchView) {
        Bundle args = new Bundle();
        // The arguments and fresh options are set only when the instance is first created; later
        // calls reuse both.
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            searchFragment.setArguments(args);
            options = new GlobalSearchOptions();
        }
        // Runs against the previous search view, before the new one is stored, so the old text is
        // cleared along with the old key.
        searchFragment.closePreviousRequest();
        searchFragment.setTabLayout(tabLayout);
        searchFragment.setSearchView(searchView);
        return searchFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept here because the dialog, adapters and error strings use this field rather than
        // getActivity().
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        ButterKnife.bind(this, view);
        // The list shows the base class empty view when it has no rows, and pulling it down calls
        // onRefresh.
        paginableListView.bindEmptyList(getEmptyList());
        paginableListView.getListView().setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment that the system recreated has neither the tab bar nor the search view.
        if (tabLayout != null) {
            // Cleared first so that creating the view again does not append a second set of tabs.
            // Positions 0, 1 and 2 map to keyword, username and tag in onSearch.
            tabLayout.removeAllTabs();
            tabLayout.addTab(tabLayout.newTab().setText(R.string.search_by_keyword));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.search_by_username));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.search_by_tag));
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Resubmitting the current key does nothing. Returning false leaves the
                    // SearchView's own submit handling in place.
                    if (!searchKey.equals(query)) {
                        searchKey = query;
                        onSearch();
                        hideEmptyData();
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            // Tapping the collapsed icon expands the field so the user can type.
            searchView.setOnClickListener(v -> {
                searchView.setIconified(false);
            });
        }
        // Built with an empty key and no listener; ensureSearch sets the search id as its params
        // before each use.
        serverRequest = ServicesManager.getServerRequestBuilder().buildSearchHomeShowResultsServerRequest("", null);
        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        listAdapter = new BasicContentListAdapter(activity, avatarDownloadImageListener);
    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        // The cast assumes the tab bar sits in an AppBarLayout. Zero scroll flags keep it pinned
        // instead of letting it scroll off with the content.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) this.tabLayout.getLayoutParams();
        params.setScrollFlags(0);
        this.tabLayout.setLayoutParams(params);
        this.tabLayout.setVisibility(View.VISIBLE);
        // The fragment is shared, so the listener of an earlier call is replaced, not doubled.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab switch drops pending work and the old rows, then searches the current key
                // in the new mode.
                cancelRequest();
                hideEmptyData();
                if (listPaginableAdapter != null)
                    listPaginableAdapter.clean();
                onSearch();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    public void onSearch() {
        // This branch is taken whenever the trimmed key is shorter than MIN_SEARCH_CHAR. For
        // example, "abc" (length 3) shows the dialog, while "  " trims to 0 and returns without a
        // message.
        if (searchKey.toString().trim().length() >= 0 && searchKey.toString().trim().length() < MIN_SEARCH_CHAR) {
            if (searchKey.toString().trim().length() > 0 && activity != null) {
                DialogHelper.showDialog(activity, getString(R.string.min_search_char));
            }

        } else if (getActivity() != null) {
            if (getActivity() != null && getActivity().getApplicationContext() != null) {
                // Options come from GlobalSearchOptions.getSearch() on each search. The selected
                // tab then sets one of three flags, and any other position, such as -1 when no tab
                // is selected, sets none.
                options = GlobalSearchOptions.getSearch();
            }

            if (tabLayout.getSelectedTabPosition() == 0) {
                options.setKeyword(true);
            } else if (tabLayout.getSelectedTabPosition() == 1) {
                options.setUsername(true);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                options.setTag(true);
            }
            // Any process or results request still in flight is cancelled before the new one
            // starts.
            cancelRequest();
            searchCompleteRequest = ServicesManager.getServerRequestBuilder()
                    .buildSearchHomeProcessServerRequest(searchKey.toString().trim(), options,
                            createSearchCompleteListener());

            // Runs asynchronously; the listener from createSearchCompleteListener receives the
            // outcome.
            searchCompleteRequest.asyncExecute();
        }
    }

    /**
     * Handles the first step. On success the returned string is passed on as the search id; on
     * error the refresh indicator stops and the empty view is shown, titled with the key; on
     * cancel only the indicator stops.
     */
    private IServerRequest.ServerRequestListener<String> createSearchCompleteListener() {

        return new IServerRequest.ServerRequestListener<String>() {

            @Override
            public void onServerRequestSuccess(String response) {
                searchContentById(response);
            }

            @Override
            public void onServerRequestError(AppError error) {
                paginableListView.onRefreshComplete();
                getEmptyList().setTitle(activity.getString(R.string.no_result_search, searchKey));
                showEmptyData();
            }

            @Override
            public void onServerRequestCanceled() {
                paginableListView.onRefreshComplete();
            }
        };
    }


    public void searchContentById(String searchId) {
        // Skipped when the fragment has no activity, because the adapter needs one.
        if (activity != null) {
            ensureSearch(searchId);
        }
    }

    private void ensureSearch(String searchId) {
        // Reuses the request built in onViewCreated and points it at this search id with the
        // no-page params; the new adapter's refresh then loads the first results.
        serverRequest.setServerRequestParams(SearchShowResultsServerRequest.createSearchShowResultsParamsNoPage(searchId));
        listPaginableAdapter = new PaginableListAdapter<>(activity, paginableListView, listAdapter, serverRequest,
                new GlobalSearchResponseListExtractor(), searchResultListener());

        paginableListView.getListView().setAdapter(listPaginableAdapter);
        listPaginableAdapter.refresh();

    }

    /**
     * pagination request listener
     */
    public IServerRequest.ServerRequestListener<PaginableServerResponse<GlobalSearchResponse>> searchResultListener() {
        // Every outcome of a results page only ends the pull-to-refresh animation; the rows
        // themselves are handled by the paginable adapter.
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<GlobalSearchResponse>>() {
            @Override
            public void onServerRequestSuccess(
                    PaginableServerResponse<GlobalSearchResponse> response) {
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestError(AppError error) {
                paginableListView.onRefreshComplete();
            }

            @Override
            public void onServerRequestCanceled() {
                paginableListView.onRefreshComplete();
            }
        };
    }

    /**
     * Resets a reused fragment: it clears the key and, without submitting, the search view's text,
     * then cancels pending requests. The view is touched only when a key is set, and the key is
     * set only through that view's query listener.
     */
    public void closePreviousRequest() {

        if (searchKey.length() > 0) {
            searchKey = "";
            searchView.setQuery(searchKey, false);
        }
        cancelRequest();
    }

    private void cancelRequest() {
        // Each is null until onViewCreated or the first search has built it.
        if (serverRequest != null) {
            ServerRequest.cancelRequestsForListener(serverRequest);
        }
        if (searchCompleteRequest != null) {
            ServerRequest.cancelRequestsForListener(searchCompleteRequest);
        }
    }

    @Override
    public void onRefresh() {
        paginableListView.preppareToRefresh();
        onSearch();
        // onSearch sends nothing for keys shorter than MIN_SEARCH_CHAR, so the indicator is
        // stopped here; for longer keys the request listeners stop it.
        if (searchKey.trim().length() < MIN_SEARCH_CHAR) {
            paginableListView.onRefreshComplete();
        }
    }
}
