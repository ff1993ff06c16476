/*
 * Shows a user's albums in a pull-to-refresh list that loads its pages from the server. onCreate
 * sets up the toolbar through an AppCompatDelegate and reads the user id. Each time the activity
 * starts, onStart builds a fresh request, image listener and pair of adapters, then schedules the
 * first refresh 100 ms later on a handler. onStop removes that pending refresh, and a pull gesture
 * refreshes through the same paginable adapter.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.helper.AlbumInfoListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.AlbumListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class AlbumListActivity extends BaseListActivity implements AppCompatCallback, Toolbar.OnClickListener,
        PullToRefreshListView.OnRefreshListener {

    private AppCompatDelegate delegate;
    private PaginableServerRequest<AlbumUserResponse> albumsRequest;
    private AlbumListAdapter albumListAdapter;
    /**
     * Wraps albumListAdapter and owns the paging: it is given the request, an AlbumInfo extractor
     * and the listener.
     */
    private PaginableListAdapter<AlbumInfo, AlbumUserResponse> paginableListAdapter;
    private DownloadImageListener albumDownloadImageListener;
    public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";
    public static final String INTENT_ACTION_EMBEDDED = "INTENT_ACTION_EMBEDDED";
    /**
     * Starts at -1 but is always replaced in onCreate, with 0 when the intent carries no user id.
     */
    private int userId = -1;
    /**
     * Created with the activity on the main thread, so the delayed refresh also runs on the main
     * thread.
     */
    private Handler handlerRender = new Handler();

    /**
     * Replaced on every render call; it is kept so that it and onStop can remove the pending post.
     */
    private Runnable runnableRender;

    @BindView(R.id.list_paginble)
    public PaginableListView paginableListView;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.albums_list);
        ButterKnife.bind(this);
        bindCircleProgress();

        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setTitle(getResources().getString(R.string.photos_title));
        delegate.invalidateOptionsMenu();
        addFooterWhirlAds();
        Intent in = getIntent();
        // The embedded action hides the title bar view and leaves everything else unchanged.
        if (INTENT_ACTION_EMBEDDED.equals(in.getAction())) {
            findViewById(R.id.title_bar).setVisibility(View.GONE);
        }
        userId = in.getIntExtra(INTENT_EXTRA_USERID, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on every start, so returning to the activity replaces the request and adapters
        // and loads the list from scratch.
        IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumUserResponse>> listener = createMemberServerRequestListener();
        albumsRequest = ServicesManager.getServerRequestBuilder().buildAlbumUserServerRequest(userId, listener);
        albumDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium,
                R.drawable.loading);
        albumListAdapter = new AlbumListAdapter(this, albumDownloadImageListener);
        paginableListAdapter = new PaginableListAdapter<>(this, paginableListView, albumListAdapter,
                albumsRequest, new AlbumInfoListExtractor(), listener);
        paginableListView.getListView().setAdapter(paginableListAdapter);
        paginableListView.getListView().setOnRefreshListener(this);
        render();
    }


    private void render() {
        // The runnable first removes any other queued posts of itself, so a single refresh runs.
        runnableRender = () -> {
            handlerRender.removeCallbacks(runnableRender);
            ensureRender();

        };
        handlerRender.postDelayed(runnableRender, 100);
    }

    private void ensureRender() {
        paginableListAdapter.refresh();
    }

    @Override
    protected void onStop() {
        // Without this, a refresh scheduled just before stopping would still fire 100 ms later
        // while the activity is stopped.
        handlerRender.removeCallbacks(runnableRender);
        super.onStop();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case Toolbar.NO_ID:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Success and cancel are left empty and only errors are acted on, with a dialog.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumUserResponse>> createMemberServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumUserResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<AlbumUserResponse> responseData) {
            }

            @Override
            public void onServerRequestError(AppError error) {
                AlbumListActivity.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };
    }

    /**
     * A pull gesture reloads through the paginable adapter rather than building a new request.
     */
    @Override
    public void onRefresh() {
        paginableListAdapter.refresh();
    }
}
