/*
 * Shows the visitor messages on a member's profile in a paged pull-to-refresh list, with a quick
 * reply box as the list footer for posting a new one. onViewCreated builds a member request with
 * the "visitor_messaging" argument, which the paged adapter runs to fill the list. On API version
 * 500 or above, it also sends a request to dismiss the visitor message notification. Each onStart
 * posts a delayed render that builds fresh adapters and reloads. Sending from the reply box posts
 * the message, hides the box and reloads, with a flag set so the next successful load scrolls to
 * the last message.
 */
package com.ixvetec.fragment.profile;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.custom.view.QuickReplyBox;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.model.helper.VisitorMessageListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.DismissNotificationVisitorMessageServerRequest;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.MessageListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class VisitorMessageTab extends BaseListFragment implements PullToRefreshListView.OnRefreshListener, QuickReplyBox.ActionListener, View.OnClickListener {

    /**
     * Built once in onViewCreated with the userId of that moment, so a later setUserId does not
     * change which member it asks for.
     */
    private MemberServerRequest memberServerRequest;

    private MessageListAdapter messageListAdapter;

    /**
     * Adds paging on top of messageListAdapter; it is rebuilt on every render.
     */
    private PaginableListAdapter<VisitorMessage, MemberResponse> messageListPaginableAdapter;

    private ImageViewDownloadImageListener downloadImageListener;

    private String userId;

    private Runnable runnableRender;

    private Handler handlerRender = new Handler();

    /**
     * Set after a successful send, so the next successful load scrolls to the bottom even when the
     * reply box is empty. It is cleared once that scroll is posted.
     */
    private boolean forceScrollEnable = false;

    @BindView(R.id.list_paginble)
    public PaginableListView visitorMessageList;

    /**
     * Created in code rather than bound from the layout, so it must exist before onViewCreated
     * adds it as the list footer.
     */
    QuickReplyBox quickReplyBox;

    /**
     * Returns a new instance for each call, holding its own userId.
     */
    public static VisitorMessageTab getInstance(String userId) {
        VisitorMessageTab visitorMessageTab = new VisitorMessageTab();
        visitorMessageTab.setUserId(userId);
        return visitorMessageTab;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewRoot = layoutInflater.inflate(R.layout.profile_visitor_message_fragment, container, false);
        quickReplyBox = new QuickReplyBox(getContext());
        quickReplyBox.setActionListener(this);
        quickReplyBox.setOnButtonSendClickListener(this);
        ButterKnife.bind(this, viewRoot);
        return viewRoot;
    }

    /** The member goes with the tab when the system builds the screen again. */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // The saved id must be restored before the member request is built just below.
            userId = savedInstanceState.getString("userId");
        }
        IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> memberRequestlistener = createMemberServerRequestListener();
        memberServerRequest =
                ServicesManager.getServerRequestBuilder()
                        .buildMemberServerRequest(memberRequestlistener, userId, "visitor_messaging");
        downloadImageListener =
                new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);

        // Notification dismissal runs only when the configured API version is at least 500.
        if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() >= 500) {
            dismissNotification();
        }
        // Added as a non-selectable footer with no data object, before ensureRender sets any
        // adapter.
        visitorMessageList.getListView().addFooterView(quickReplyBox, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the tab rebuilds the adapters and reloads.
        render();
    }

    private void ensureRender() {
        // The success listener reads this adapter's count to scroll, so it is replaced together
        // with the paged adapter.
        messageListAdapter =
                new MessageListAdapter(getActivity(), downloadImageListener, userId);
        messageListPaginableAdapter =
                new PaginableListAdapter<VisitorMessage, MemberResponse>(getActivity(),
                        visitorMessageList, messageListAdapter, memberServerRequest,
                        new VisitorMessageListExtractor(), createMemberServerRequestListener());
        visitorMessageList.getListView()
                .setAdapter(messageListPaginableAdapter);
        visitorMessageList.getListView()
                .setOnRefreshListener(this);
        // The refresh state is set before the paged refresh; the listener's callbacks clear it.
        visitorMessageList.preppareToRefresh();
        messageListPaginableAdapter.refresh();
    }

    private void render() {
        // Nothing happens if the fragment has no activity when the delay ends, and the task is not
        // posted again. After a run, removeCallbacks drops any pending post of the same task.
        runnableRender = () -> {
            if (getActivity() != null) {
                ensureRender();
                handlerRender.removeCallbacks(runnableRender);
            }
        };
        handlerRender.postDelayed(runnableRender, 500);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void dismissNotification() {
        DismissNotificationVisitorMessageServerRequest dismissNotificationVisitorMessageServerRequest =
                ServicesManager.getServerRequestBuilder()
                        .buildDismissNotificationVisitorMessageRequest(null);
        dismissNotificationVisitorMessageServerRequest.asyncExecute();
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> serverResponse) {
                visitorMessageList.onRefreshComplete();
                // The box shows again here after a send hid it. The scroll happens only when text
                // is waiting or a send just finished.
                quickReplyBox.setVisibility(View.VISIBLE);
                if (quickReplyBox.getText()
                        .length() > 0 || forceScrollEnable) {
                    // The selection is posted 100 ms later, when the list holds the new rows. It
                    // targets index count - 1, so 12 messages select index 11.
                    new Handler().postDelayed(() -> visitorMessageList.getListView()
                            .setSelection(messageListAdapter.getCount() - 1), 100);
                    forceScrollEnable = false;
                }

            }

            @Override
            public void onServerRequestError(AppError error) {
                showDialog(error);
                visitorMessageList.onRefreshComplete();
            }

            @Override
            public void onServerRequestCanceled() {
                visitorMessageList.onRefreshComplete();
            }
        };
    }

    private void sendMessage(String message) {
        // Empty text or a missing member id sends nothing and leaves the box unchanged.
        if (message.length() == 0 || userId == null) {
            return;
        }
        // Puts the box into its sending state; every callback below ends it with onSendComplete.
        quickReplyBox.onPreapreSend();
        ServicesManager.getServerRequestBuilder()
                .buildVisitorMessageMessageServerRequest(userId,
                message, new IServerRequest.ServerRequestListener<Boolean>() {
                    @Override
                    public void onServerRequestSuccess(Boolean serverResponse) {
                        quickReplyBox.onSendComplete();
                        if (getActivity() != null) {
                            closeKeyboard(getActivity());
                        }
                        // The box stays hidden until the next successful load, and the flag makes
                        // that load scroll to the newest message. The stored member request runs
                        // directly, and the paged adapter refreshes as well.
                        quickReplyBox.setVisibility(View.GONE);
                        visitorMessageList.scrollTo(0, 0);
                        forceScrollEnable = true;
                        visitorMessageList.preppareToRefresh();
                        memberServerRequest.asyncExecute();
                        messageListPaginableAdapter.refresh();
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        showDialog(error);
                        quickReplyBox.onSendComplete();
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        quickReplyBox.onSendComplete();
                    }
                })
                .asyncExecute();
    }

    @Override
    public void onRefresh() {
        visitorMessageList.preppareToRefresh();
        // Pull-to-refresh reloads through the paginable adapter, which runs the request built in
        // onViewCreated and fills the list.
        messageListPaginableAdapter.refresh();
    }

    @Override
    public void onDone(String string) {
        // The reply box's done action sends the string it reports.
        sendMessage(string);
    }

    @Override
    public void onClick(View view) {
        // The send button sends whatever text the box currently holds.
        sendMessage(quickReplyBox.getText());
    }

}
