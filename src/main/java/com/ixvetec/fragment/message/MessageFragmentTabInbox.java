/*
 * Shows the inbox's private messages in a paginated pull-to-refresh list. onViewCreated creates
 * the request listener and the row adapter, then render posts a 500 ms delayed task. That task
 * builds the inbox request and, on the UI thread, wraps the row adapter, request, extractor and
 * listener in a PaginableListAdapter, installs it and starts its first refresh. Static fields hold
 * the latest instance, which MessageFragment refreshes from outside, and the current request; both
 * are cleared when that instance is destroyed.
 */
package com.ixvetec.fragment.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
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

public class MessageFragmentTabInbox extends BaseListFragment implements PullToRefreshListView.OnRefreshListener {

    /**
     * Created with the no-argument constructor, so the delayed task runs on the looper of the
     * thread that constructed the fragment.
     */
    private Handler handlerRender = new Handler();
    private Runnable runnableRender;
    @BindView(R.id.list_paginble)
    public PaginableListView paginableListView;
    /**
     * Created by the delayed task; every later pull refreshes through it.
     */
    private PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse> listAdapter;
    /**
     * Holds the most recently created instance until it is destroyed. MessageFragment.onActivityResult
     * refreshes the inbox through it.
     */
    private static MessageFragmentTabInbox messageFragmentTabInbox;
    private PrivateMessagesListAdapter privateMessagesListAdapter;
    /**
     * Static, so every instance shares it. Each delayed task replaces it, and only the recorded
     * instance clears it in onDestroy.
     */
    private static PaginableServerRequest<PrivateMessageListResponse> privateMessageListServerRequest;
    /**
     * Created in onViewCreated before render, because both the request and the paginable adapter
     * are built with it.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> serverRequestListener;
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }


    public static MessageFragmentTabInbox newInstance() {
        Bundle args = new Bundle();
        MessageFragmentTabInbox fragment = new MessageFragmentTabInbox();
        fragment.setArguments(args);
        // Each new fragment becomes the recorded instance, even before it is shown.
        messageFragmentTabInbox = fragment;
        return fragment;
    }

    public static MessageFragmentTabInbox getInstance() {
        // With no recorded instance this creates a new fragment that has not been attached.
        if (messageFragmentTabInbox == null) {
            messageFragmentTabInbox = newInstance();
        }
        return messageFragmentTabInbox;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.message_fragment_tab, container, false);
        return viewRoot;
    }

    private void hanleRenderType() {
        // Folder id 0 is the inbox
        privateMessageListServerRequest = ServicesManager.getServerRequestBuilder().buildPrivateMessageListServerRequest(0, serverRequestListener);

    }

    private void render() {
        runnableRender = () -> {
            if (getActivity() != null) {
                // The request is built before ensureRender because the paginable adapter takes it
                // as an argument.
                hanleRenderType();
                ensureRender();
                // Drops any still-queued post of this same task.
                handlerRender.removeCallbacks(runnableRender);
            }
        };
        handlerRender.postDelayed(runnableRender, 500);
    }

    private void ensureRender() {
        getActivity().runOnUiThread(() -> {
            listAdapter = new PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse>(
                    activity, paginableListView, privateMessagesListAdapter, privateMessageListServerRequest, new PrivateMessagesListExtractor(), serverRequestListener);

            paginableListView.getListView().setAdapter(listAdapter);
            paginableListView.preppareToRefresh();
            // The refresh listener is installed only after listAdapter exists, so onRefresh from a
            // pull always finds an adapter.
            paginableListView.getListView().setOnRefreshListener(MessageFragmentTabInbox.this);
            // Starts the first load through the paginable adapter rather than by executing the
            // request directly.
            listAdapter.refresh();
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        serverRequestListener = createPrivateMessagesListServerRequestListener();
        privateMessagesListAdapter = new PrivateMessagesListAdapter(activity);

        render();

    }


    private IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> createPrivateMessagesListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<PrivateMessageListResponse> response) {
                paginableListView.onRefreshComplete();
                privateMessagesListAdapter.notifyDataSetChanged();


            }

            @Override
            public void onServerRequestError(AppError error) {
                // The server code "pm_adminoff" gets a short toast; any other error gets a dialog.
                // The refresh indicator ends in both cases.
                if (error.getCode().equals("pm_adminoff")) {
                    showToast(R.string.pms_disabled);
                } else {
                    showDialog(error);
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
        paginableListView.preppareToRefresh();
        listAdapter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the recorded instance clears the statics. For example, after newInstance creates A
        // and then B, destroying A leaves B and the current request in place.
        if (messageFragmentTabInbox == this) {
            messageFragmentTabInbox = null;
            privateMessageListServerRequest = null;
        }
    }

}
