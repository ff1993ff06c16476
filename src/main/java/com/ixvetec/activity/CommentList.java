/*
 * Base screen that lists the comments of a response object taken from the intent, loading them
 * from the server page by page. onCreate reads the response and, only when one is present, builds
 * a shared request listener, asks the subclass for its paged request, connects CommentListAdapter
 * and PaginableListAdapter to the list and starts the first refresh. Each successful page replaces
 * response, updates the empty-state text and shows the new-comment button when the subclass allows
 * comments and a user is logged in. A "commentListDirty" shared preference causes a reload on
 * resume and is cleared afterwards.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.ResponseWithComments;
import com.ixvetec.model.helper.CommentsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CommentListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * Abstract list with commented entities.
 */
public abstract class CommentList<T extends ResponseWithComments> extends BaseListActivity implements View.OnClickListener {

    /**
     * Normal listing action; it replaces NEW_COMMENT_ACTION once that action has been handled.
     */
    public static final String LIST_COMMENTS_ACTION = "LIST_COMMENTS_ACTION";

    /**
     * When the launching intent has this action, the first successful load with the button enabled
     * calls onNewComment by itself.
     */
    public static final String NEW_COMMENT_ACTION = "NEW_COMMENT_ACTION";

    private static final String TAG = CommentList.class.getSimpleName();

    public static final String INTENT_RESPONSE_DATA = "INTENT_RESPONSE_DATA";

    private TextView noDataText;

    private ImageView newButton;

    /**
     * Latest response, replaced by each successful page and passed to onNewComment.
     */
    protected T response;

    private CommentListAdapter listAdapter;

    private PaginableListAdapter<Comment, T> paginableListAdapter;

    private DownloadImageListener avatarDownloadImageListener;

    private IServerRequest.ServerRequestListener<PaginableServerResponse<T>> serverRequestListener;

    private PaginableServerRequest<T> serverRequest;

    /**
     * Subclasses build the paged request from the listener and the initial response;
     * PaginableListAdapter delivers the results to that same listener.
     */
    protected abstract PaginableServerRequest<T> getServerRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<T>> serverRequestListener, T response);

    /**
     * Called with the current response when the new button is clicked or when NEW_COMMENT_ACTION
     * is handled.
     */
    protected abstract void onNewComment(T postResponse);

    /**
     * Subclasses override this to keep the new-comment button hidden; the default allows
     * commenting.
     */
    protected boolean canComment() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called");
        setContentView(R.layout.paginable_list_with_button);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.comments_title_text);
        noDataText = (TextView) findViewById(R.id.no_data_view);

        newButton = (ImageView) findViewById(R.id.topbar_button);
        newButton.setOnClickListener(this);
        // Kept hidden and disabled until a successful load confirms that commenting is possible.
        newButton.setEnabled(false);
        newButton.setVisibility(View.GONE);

        response = getDataFromIntent();

        // Some submodes do not populate activities with the response
        if (response != null) {
            // Sets the empty-state text from the intent data before the first page arrives.
            onDataChanged(response);

            serverRequestListener = createServerRequestListener();
            // Allow override the server request in children classes
            serverRequest = getServerRequest(serverRequestListener, response);

            // Create image handlers
            avatarDownloadImageListener = new ImageViewDownloadImageListener(
                    R.drawable.default_avatar_medium, R.drawable.loading);

            // Configure the list view
            listAdapter = new CommentListAdapter(this, avatarDownloadImageListener);

            PaginableListView paginableListView = (PaginableListView) findViewById(R.id.list_paginble);
            // Wraps the row adapter, extracts each page's comments with CommentsListExtractor, and
            // receives both the request and the listener that pages are reported to.
            paginableListAdapter = new PaginableListAdapter<Comment, T>(CommentList.this,
                    paginableListView, listAdapter, serverRequest, new CommentsListExtractor(),
                    serverRequestListener);

            addFooterWhirlAds();

            getListView().setAdapter(paginableListAdapter);

            // Starts the first page load.
            refreshData();
        }
    }

    private void onDataChanged(T res) {
        // The response is stored even when it is null, but the empty-state view is only updated
        // for a non-null one.
        this.response = res;

        // A null response means a failure to get the response
        if (response != null) {
            if (response.hasComments()) {
                noDataText.setVisibility(View.GONE);
            } else {
                noDataText.setText(R.string.blogs_no_comments_tag);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshData() {
        paginableListAdapter.refresh();
    }

    @SuppressWarnings("unchecked")
    private T getDataFromIntent() {
        Intent intent = getIntent();
        // Unchecked cast: a missing extra gives null, and onCreate then skips all list setup.
        T response = (T) intent.getSerializableExtra(INTENT_RESPONSE_DATA);
        return response;
    }

    /**
     * @return a listener for the entity server requests
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<T>> createServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<T>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<T> response) {
                // Each page's content replaces response before the button state is decided.
                onDataChanged(response.getResponseContent());

                if (CommentList.this.canComment()
                        && ServicesManager.getAuthenticator().isUserLogged()) {
                    newButton.setVisibility(View.VISIBLE);
                    newButton.setEnabled(true);
                    if (NEW_COMMENT_ACTION.equals(getIntent().getAction())) {
                        // make sure the action is not executed again on lifecycle changes
                        getIntent().setAction(LIST_COMMENTS_ACTION);
                        onNewComment(response.getResponseContent());
                    }
                } else {
                    newButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        // If the comment list is dirty relaunch the loading task,
        // a new comment has been added
        boolean commentListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(),
                "commentListDirty", false);
        // paginableListAdapter is null when the intent had no response; the flag is cleared after
        // the refresh so that one publish causes one reload.
        if (commentListDirty && paginableListAdapter != null) {
            refreshData();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "commentListDirty", false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == newButton) {
            // Uses the latest response held by the list.
            onNewComment(response);
        }
    }
}
