/*
 * Shows the private messages of one folder as a paged list with pull-to-refresh. The folder id and
 * title come from the launching intent, and onCreate sets up the toolbar through an
 * AppCompatDelegate. onCreate also creates one server listener and one row adapter, which later
 * renders reuse. Both onCreate and onStart call render, which schedules a job on a Handler that
 * builds a fresh request and PaginableListAdapter for the folder and starts the first load. The
 * adapter loads pages, while the listener only ends the refresh spinner or reports errors.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.helper.PrivateMessagesListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PrivateMessagesListAdapter;

public class MessageInsideFolder extends BaseListActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener, PullToRefreshListView.OnRefreshListener {
    /**
     * Intent extra keys: FOLDER_ID carries the int folder id and FOLDER_NAME the toolbar title.
     */
    public static String FOLDER_ID = "FOLDER_ID";
    public static String FOLDER_NAME = "FOLDER_NAME";
    private PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse> listAdapter;
    /**
     * Created once in onCreate and passed to every PaginableListAdapter that ensureRender builds,
     * so all renders share this row adapter.
     */
    private PrivateMessagesListAdapter listAdapter1;
    /**
     * This field belongs to this instance. Each render rebuilds it for the current
     * folderId, and onRefresh reuses the latest one.
     */
    private PaginableServerRequest<PrivateMessageListResponse> privateMessageListServerRequest;
    /**
     * Stays -1 when the intent has no FOLDER_ID extra, and that value is then passed to the
     * request builder.
     */
    private int folderId = -1;

    @BindView(R.id.list_paginble)
    public PaginableListView paginableListView;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Built while the Activity is constructed, so it posts to the main thread's looper.
     */
    private Handler handlerRender=new Handler();
    private Runnable runnableRender;
    IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> serverRequestListener;
    private AppCompatDelegate delegate;
    private Menu toolbarMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.activity_message_inside_folder);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        bindCircleProgress();

        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        delegate.invalidateOptionsMenu();
        toolbar.setTitle(getIntent().getStringExtra(FOLDER_NAME));

        folderId = getIntent().getIntExtra(FOLDER_ID, folderId);

        // Created before the first render, so every request and adapter built later gets this same
        // listener.
        serverRequestListener =createPrivateMessagesListServerRequestListener();
        listAdapter1=new PrivateMessagesListAdapter(this);
        render();
    }
    @Override
    protected void onStart() {
        super.onStart();
        render();

    }
    /**
     * Must run before ensureRender, which reads this field when it builds the new adapter.
     */
    private void hanleRenderType(){
        privateMessageListServerRequest = ServicesManager.getServerRequestBuilder().buildPrivateMessageListServerRequest(folderId, serverRequestListener);
    }

    /**
     * Every callback ends the pull-to-refresh spinner and never touches the list contents, so
     * errors are the only thing shown to the user.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> createPrivateMessagesListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<PrivateMessageListResponse> response) {
                paginableListView.onRefreshComplete();
            }
            @Override
            public void onServerRequestError(AppError error) {
                // The code pm_adminoff gets a short toast instead of an error dialog.
                if (error.getCode().equals("pm_adminoff")) {
                    showToast(R.string.pms_disabled);
                } else {
                    MessageInsideFolder.this.showDialog(error);
                }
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
        // Relies on render having run first, because listAdapter is only built there. The reload
        // goes through the adapter, since the request's own listener only stops the spinner.
        paginableListView.preppareToRefresh();
        listAdapter.refresh();
    }


    /**
     * The runnable reads the runnableRender field when it runs, so it removes whichever render was
     * queued last. On first launch onCreate queues R1, then onStart stores and queues R2. After
     * 100 ms R1 builds the list and removes R2, so the list loads once. Each later onStart queues
     * one new build.
     */
    private void render(){
        runnableRender=() -> {
            // Skips the build when the Activity has no base context.
            if(getBaseContext()!=null){
                hanleRenderType();
                ensureRender();
                handlerRender.removeCallbacks(runnableRender);
            }
            };
        handlerRender.postDelayed(runnableRender, 100);
    }
    private void ensureRender(){
        // Because the handler fires on the main looper, runOnUiThread runs this block at once.
        runOnUiThread(() -> {
            // Each render replaces the previous adapter with one tied to the latest request, the
            // shared row adapter and the shared listener.
            listAdapter = new PaginableListAdapter<>(this, paginableListView, listAdapter1,
                    privateMessageListServerRequest, new PrivateMessagesListExtractor(), serverRequestListener);
            paginableListView.getListView().setAdapter(listAdapter);
            paginableListView.preppareToRefresh();
            // Registered again on each render, and onRefresh then reloads through whichever
            // adapter is current.
            paginableListView.getListView().setOnRefreshListener(this);
            listAdapter.refresh();
        });
    }
    @Override
    public boolean showMainMenu(){
        return false;
    }

    @Override
    public void onSupportActionModeStarted(android.support.v7.view.ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(android.support.v7.view.ActionMode mode) {

    }

    @Nullable
    @Override
    public android.support.v7.view.ActionMode onWindowStartingSupportActionMode(android.support.v7.view.ActionMode.Callback callback) {
        return null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // No toolbar menu item is handled here, and returning false reports the event as
        // unconsumed.
        return false;
    }

    @Override
    public void onClick(View view) {
        // The toolbar's navigation button has no id, so View.NO_ID identifies it.
        if (view.getId() == View.NO_ID) {
            onBackPressed();
        }


    }
}
