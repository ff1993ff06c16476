/*
 * Shows the user's private message folders in a pull-to-refresh list and opens a folder's contents
 * when one is clicked. onViewCreated installs the folder adapter and the refresh listener, then
 * render posts a delayed task that builds the folder request and runs it on the UI thread. The
 * request's listener ends the list's refresh indicator on every outcome, and on success hands the
 * folders to the adapter or shows the empty state. A later pull executes the same request object
 * again.
 */
package com.ixvetec.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.activity.MessageInsideFolder;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PrivateMessagesFoldersListAdapter;

import java.util.List;

public class MessageFragmentFolderTab extends BaseListFragment implements PullToRefreshListView.OnRefreshListener {

    /**
     * Created with the no-argument Handler constructor, so its delayed tasks run on the looper of
     * the thread that constructed the fragment.
     */
    private Handler handlerRender = new Handler();
    /**
     * Kept in a field so the posted task can refer to itself when it calls removeCallbacks.
     */
    private Runnable runnableRender;
    @BindView(R.id.list_paginble)
    public PaginableListView paginableListView;
    private PrivateMessagesFoldersListAdapter foldersListAdapter;
    private int movedToFolder = -2;
    /**
     * Last folder list received from the server; null until the first successful response.
     */
    private List<PrivateEditFoldersItem> folders = null;
    /**
     * One request per instance. Each delayed render replaces it.
     */
    private ServerRequest<PrivateEditFoldersResponse> privateEditFoldersServerRequest;
    /**
     * Set in onAttach; used as the context for the folder adapter and for the intent that opens a
     * folder.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    public static MessageFragmentFolderTab newInstance() {
        Bundle args = new Bundle();
        MessageFragmentFolderTab fragment = new MessageFragmentFolderTab();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.message_fragment_tab, container,
                false);
        return viewRoot;
    }

    /**
     * Builds a new folder request with a new listener and replaces the previous one; it does not
     * start the request.
     */
    private void hanleRenderType() {
        privateEditFoldersServerRequest = ServicesManager.getServerRequestBuilder().buildPrivateEditFoldersServerRequest(createPrivateEditFoldersServerRequestListener());
    }

    /**
     * Defers the first load by 500 ms. The task checks getActivity() first, so a fragment detached
     * before the delay ends sends no request.
     */
    private void render() {
        runnableRender = () -> {
            if (getActivity() != null) {
                // Drops any still-queued post of this same task before loading.
                handlerRender.removeCallbacks(runnableRender);
                hanleRenderType();

                ensureRender();
            }
        };

        handlerRender.postDelayed(runnableRender, 500);
    }

    private void ensureRender() {

        // The list enters its refresh state before the request starts, and each listener callback
        // ends it with onRefreshComplete.
        getActivity().runOnUiThread(() -> {
            paginableListView.preppareToRefresh();
            privateEditFoldersServerRequest.asyncExecute();
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and refresh listener are installed before render, so both the delayed load
        // and an early pull have a list to fill.
        foldersListAdapter = new PrivateMessagesFoldersListAdapter(activity);
        paginableListView.getListView().setOnRefreshListener(this);
        paginableListView.getListView().setAdapter(foldersListAdapter);
        render();

    }

    /**
     * Every outcome ends the refresh indicator; only an error shows a dialog, and only a success
     * changes the data.
     */
    private IServerRequest.ServerRequestListener<PrivateEditFoldersResponse> createPrivateEditFoldersServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PrivateEditFoldersResponse>() {
            @Override
            public void onServerRequestSuccess(PrivateEditFoldersResponse response) {
                paginableListView.onRefreshComplete();
                foldersListAdapter.notifyDataSetChanged();
                onDataChanged(response);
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


    /**
     * A missing or empty folder list shows the empty state and leaves the adapter as it was. For
     * example, a response with zero folders calls showEmpty(true) and never reaches
     * foldersListAdapter.onDataChanged.
     */
    protected void onDataChanged(PrivateEditFoldersResponse response) {

        folders = response.getEditfoldersitem();
        if (folders != null && folders.size() > 0) {
            foldersListAdapter.onDataChanged(folders);
        } else {

            paginableListView.showEmpty(true);
        }
    }


    @Override
    public void onRefresh() {
        // A pull before the first delayed load builds the request here.
        if (privateEditFoldersServerRequest == null) {
            hanleRenderType();
        }
        // The same request object is executed again on every pull.
        paginableListView.preppareToRefresh();
        privateEditFoldersServerRequest.asyncExecute();
    }


    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        // Opens the clicked folder, passing its id and name to MessageInsideFolder as extras.
        PrivateEditFoldersItem item = (PrivateEditFoldersItem) listView.getItemAtPosition(position);
        Intent intent = new Intent(activity, MessageInsideFolder.class);
        intent.putExtra(MessageInsideFolder.FOLDER_ID, item.getFolderid());
        intent.putExtra(MessageInsideFolder.FOLDER_NAME, item.getFoldername());
        startActivity(intent);
    }
}
