/*
 * Provides a search screen that subclasses specialise by supplying the result adapter, the server
 * request for a query and the title. A click on the search button validates the query, locks the
 * input, hides the keyboard and builds a new paging adapter. That adapter wraps the subclass's
 * list adapter and reports every page to one shared listener. The listener's success, error and
 * cancel callbacks each unlock the input through onSearchFinished and show a dialog for no results
 * or errors. onDestroy cancels requests tied to that shared listener.
 */
package com.ixvetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.helper.GenericListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

public abstract class SearchContentList<T> extends BaseListActivity implements View.OnClickListener {
    private static final String TAG = SearchContentList.class.getSimpleName();
    private DownloadImageListener attachDownloadImageListener;
    private DownloadImageListener avatarDownloadImageListener;
    /**
     * Supplied by the subclass once in onCreate and reused as the inner adapter for every new
     * search.
     */
    private UpdatableArrayAdapter<T> listAdapter;
    /**
     * Recreated on each search, so paging starts fresh for every query.
     */
    private PaginableListAdapter<T, List<T>> paginableListAdapter;
    /**
     * True from doSearch until a success, error or cancel callback; while true, search button
     * clicks are ignored.
     */
    private boolean searchInProcess = false;

    private Button searchButton;
    private EditText searchEdittext;
    /**
     * Set true at each search and cleared only when an empty page triggers the no-results dialog,
     * so that dialog appears at most once per search.
     */
    private boolean firstResponse;

    /**
     * One listener instance is shared by every search, so onDestroy can cancel all its requests
     * with one call.
     */
    protected IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>> searchRequestlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_basic_layout);

        TextView textView = findViewById(R.id.title_text);
        textView.setText(getSearchTitle());

        searchButton = findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);

        searchEdittext = findViewById(R.id.search_edittext);

        // Created before any search so that doSearch and onDestroy always have it; subclasses may
        // override createSearchServerRequestListener to change its behaviour.
        searchRequestlistener = createSearchServerRequestListener();

        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        attachDownloadImageListener = new ImageViewDownloadImageListener();

        // Called after the image listeners exist because the subclass's adapter receives them.
        listAdapter = getListAdapter(avatarDownloadImageListener, attachDownloadImageListener);

        addFooterWhirlAds();
    }

    @Override
    public void onClick(View view) {
        // Clicks during a running search are dropped, so two queries never run at once.
        if (view == searchButton && !searchInProcess) {
            String searchQuery = searchEdittext.getText().toString();
            if (!StringUtils.isEmpty(searchQuery)) {
                doSearch(searchQuery);
            } else {
                // no search criteria entered
                showDialog(4);
            }
        }
    }

    private void doSearch(String searchQuery) {
        firstResponse = true;
        searchInProcess = true;
        // The edit box stays disabled until onSearchFinished runs from one of the listener
        // callbacks.
        searchEdittext.setEnabled(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdittext.getWindowToken(), 0);
        // A fresh paging adapter binds this query's request, the shared list adapter and the
        // shared listener; getServerRequest is called once per search.
        paginableListAdapter = new PaginableListAdapter<>(this,
                (PaginableListView) findViewById(R.id.list),
                listAdapter,
                getServerRequest(searchQuery),
                new GenericListExtractor(),
                searchRequestlistener);

        getListView().setAdapter(paginableListAdapter);
        // Starts loading the first page; results arrive through searchRequestlistener.
        paginableListAdapter.refresh();
    }

    private void onSearchFinished() {
        searchInProcess = false;
        searchEdittext.setEnabled(true);
    }

    protected IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>> createSearchServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<List<T>> blogs) {
                // The dialog needs both the flag and an empty page; clearing the flag keeps later
                // empty pages in the same search silent.
                if (firstResponse && blogs.getResponseContent().isEmpty()) {
                    // no results
                    showDialog(5);
                    firstResponse = false;
                }
                // Every success, with or without items, unlocks the search input.
                onSearchFinished();
            }

            @Override
            public void onServerRequestError(AppError error) {
                // The input is unlocked before any dialog, whichever error occurred.
                onSearchFinished();
                if (ErrorCodes.WORDS_VERY_COMMON_ERROR_CODE.equals(error.getCode())) {
                    // search words are too common
                    showDialog(6);
                } else {
                    showDialog(error);
                }
            }

            @Override
            public void onServerRequestCanceled() {
                SearchContentList.this.onSearchFinished();
            }

        };

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy() ---------------------------");
        // Cancels any requests registered for the shared listener before the activity is torn
        // down.
        ServerRequest.cancelRequestsForListener(searchRequestlistener);
        super.onDestroy();
    }

    /**
     * Subclass hook called once from onCreate with the avatar and attachment image listeners.
     */
    protected abstract UpdatableArrayAdapter<T> getListAdapter(DownloadImageListener avatarDownloadListener, DownloadImageListener attachDownloadListener);

    /**
     * Called for every search with the raw, untrimmed text from the edit box.
     */
    protected abstract SearchCompleteServerRequest<List<T>> getServerRequest(String query);

    /**
     * Shown as the page title in onCreate.
     */
    protected abstract CharSequence getSearchTitle();

}
