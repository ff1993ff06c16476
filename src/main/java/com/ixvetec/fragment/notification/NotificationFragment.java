/*
 * Shows notifications in a pull-to-refresh list and opens a screen for a tapped one, chosen by its
 * name. The list starts from a notification list passed in the host activity's intent. When none
 * is passed, it starts empty and a forum request is sent after a 500 ms delay. The request and its
 * single listener are kept in fields, so each pull-to-refresh reruns the same request, and the
 * listener refills notifList and ends the refresh. A static field hands out one fragment object
 * until it is destroyed.
 */
package com.ixvetec.fragment.notification;

import android.app.Activity;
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
import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.listener.ItemClickListener;
import com.ixvetec.view.NotificationAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends BaseListFragment implements PullToRefreshListView.OnRefreshListener, ItemClickListener {

    /**
     * These names are matched against Notification.getName() in onClick. The Comment,
     * ThreadComment, Flag, Subscription and Reply names are not tested there, so they fall through
     * to the notification sub-list.
     */
    public static final String NOTIFICATION_TYPE_PCUNREADCOUNT = "pcunreadcount";
    public static final String NOTIFICATION_TYPE_COMMENT = "Comment";
    public static final String NOTIFICATION_TYPE_COMMENT_THREAD = "ThreadComment";
    public static final String NOTIFICATION_TYPE_FLAG = "Flag";
    public static final String NOTIFICATION_TYPE_PMUNREAD = "pmunread";
    public static final String NOTIFICATION_TYPE_VMUNREADCOUNT = "vmunreadcount";
    public static final String NOTIFICATION_TYPE_SUBSCRIPTION_COUNT = "Subscription";
    public static final String NOTIFICATION_TYPE_TOPIC_REPLY_COUNT = "Reply";
    public static final String NOTIFICATION_TYPE_VMMODERATEDCOUNT = "vmmoderatedcount";
    public static final String NOTIFICATION_TYPE_FRIENDREQCOUNT = "friendreqcount";
    public static final String NOTIFICATION_TYPE_PCMODERATEDCOUNT = "pcmoderatedcount";
    public static final String NOTIFICATION_TYPE_SOCGROUPREQCOUNT = "socgroupreqcount";
    public static final String NOTIFICATION_TYPE_SOCGROUPINVITECOUNT = "socgroupinvitecount";
    public static final String NOTIFICATION_TYPE_GMMODERATEDCOUNT = "gmmoderatedcount";

    /**
     * Cleared in onDestroy, so getInstance callers share one fragment object until it is destroyed.
     */
    private static NotificationFragment notificationFragment = null;
    /**
     * The backing list is given to the adapter in onViewCreated, and the request listener appends
     * fetched notifications to it.
     */
    private List<Notification> notifList;
    private NotificationAdapter notificationAdapter;
    /**
     * Saved in onAttach and used to read the intent, build the adapter and open the friend list.
     */
    private Activity activity;
    /**
     * Delays the first fetch in render; the same handler is used to remove the pending runnable.
     */
    private Handler handlerRender = new Handler();
    private Runnable runnableRender;
    /**
     * Stays null until ensureRender first runs, and onRefresh checks this to decide whether a
     * request must be built.
     */
    private ServerRequest<ApiForumResponse> notificationRequest;
    private IServerRequest.ServerRequestListener<ApiForumResponse> requestListener;

    @BindView(R.id.list_paginble)public PaginableListView paginableListView;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Returns the shared instance, creating it on the first call or after onDestroy has cleared
     * it.
     */
    public static NotificationFragment getInstance() {
        if( notificationFragment == null ) {
            notificationFragment = new NotificationFragment();
        }
        return notificationFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared field is cleared only while it still points to this object, so destroying an
        // older instance does not drop a newer one.
        if( notificationFragment == this ) {
            notificationFragment = null;
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.notification_fragment, container, false);
        ButterKnife.bind(this, rootView);
        // The base class supplies the empty-state view, which the list shows when it has no rows.
        // Pulls on the inner list call onRefresh.
        paginableListView.bindEmptyList(getEmptyList());
        paginableListView.getListView().setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The extra is cast to a raw ArrayList with no element checks, and a missing extra gives
        // null.
        notifList = (ArrayList)activity.getIntent().getSerializableExtra("com.ixvetec.activity.NotificationsListActivity.notifications");

        // No list was passed, so the fragment starts empty and schedules the network fetch. When a
        // list is passed, no request exists until the first pull.
        if( notifList == null ) {
            notifList = new ArrayList<>();
            render();
        }

        notificationAdapter = new NotificationAdapter(activity, notifList);
        paginableListView.getListView().setAdapter(notificationAdapter);
        notificationAdapter.setItemClickListener(this);
    }

    private void render() {
        // The getActivity check skips the fetch if the fragment was detached during the 500 ms
        // wait. removeCallbacks drops any other pending post of this same runnable.
        runnableRender = new Runnable() {
            @Override
            public void run() {
                if( getActivity() != null ) {
                    handlerRender.removeCallbacks(runnableRender);
                    ensureRender();
                }
            }
        };
        handlerRender.postDelayed(runnableRender, 500);
    }

    private void ensureRender() {
        // Puts the list into its refreshing state before the async request starts. Each listener
        // callback calls onRefreshComplete to end that state.
        paginableListView.preppareToRefresh();
        // Each call builds a new request that replaces the field but reuses the one listener from
        // getRequestListener.
        notificationRequest = ServicesManager.getServerRequestBuilder().buildForumServerRequest(getRequestListener());
        notificationRequest.asyncExecute();
    }

    @Override
    public void onRefresh() {
        // The request is only built on first load when no notifications came with the intent
        if( notificationRequest == null ) {
            ensureRender();
            return;
        }
        paginableListView.preppareToRefresh();
        notificationRequest.asyncExecute();
    }

    private IServerRequest.ServerRequestListener<ApiForumResponse> getRequestListener() {
        // The listener is built once and cached, so every request built here reports to the same
        // object.
        if( requestListener == null ) {

            requestListener = new IServerRequest.ServerRequestListener<ApiForumResponse>() {
                @Override
                public void onServerRequestSuccess(ApiForumResponse response) {
                    // Clears the adapter, then appends the response's notifications to notifList.
                    // notifyDataSetChanged runs only when the total is above zero, while
                    // onRefreshComplete runs on every outcome.
                    notificationAdapter.clear();
                    if( response.getNotificationsTotal() > 0 ) {
                        for(Notification notif : response.getNotifications()) {
                            notifList.add(notif);
                        }

                        notificationAdapter.notifyDataSetChanged();
                    }
                    paginableListView.onRefreshComplete();
                }

                @Override
                public void onServerRequestError(AppError error) {
                    // showDialog comes from the base class, and the refresh indicator is stopped
                    // after it.
                    showDialog(error);
                    paginableListView.onRefreshComplete();
                }

                @Override
                public void onServerRequestCanceled() {
                    paginableListView.onRefreshComplete();
                }
            };
        }

        return requestListener;
    }

    @Override
    public void onClick(Object o) {
        // Dispatches by item name. Both VM names open the current user's profile, both PC names
        // open the album list, the three group names do nothing, and any other name opens the
        // sub-list for that item.
        Notification item = (Notification) o;
        if( NOTIFICATION_TYPE_PMUNREAD.equals(item.getName()) ) {
            NavigationActivityHelper.startActivity(getListView().getContext(),PrivateMessagesTab.class);
        } else if( NOTIFICATION_TYPE_VMUNREADCOUNT.equals(item.getName()) ) {
            NavigationActivityHelper.startProfile(getListView().getContext(), ServicesManager.getAuthenticator().getUserId());
        } else if( NOTIFICATION_TYPE_VMMODERATEDCOUNT.equals(item.getName()) ) {
            NavigationActivityHelper.startProfile(getListView().getContext(), ServicesManager.getAuthenticator().getUserId());
        } else if( NOTIFICATION_TYPE_FRIENDREQCOUNT.equals(item.getName()) ) {
            // Starts from the stored activity rather than from the list view's context.
            NavigationActivityHelper.startFriendListActivity(activity);
        } else if( NOTIFICATION_TYPE_PCUNREADCOUNT.equals(item.getName()) ) {
            NavigationActivityHelper.startActivity(getListView().getContext(),AlbumListActivity.class);
        } else if( NOTIFICATION_TYPE_PCMODERATEDCOUNT.equals(item.getName()) ) {
            NavigationActivityHelper.startActivity(getListView().getContext(),AlbumListActivity.class);
        } else if ( NOTIFICATION_TYPE_SOCGROUPREQCOUNT.equals(item.getName()) ) {
            // Group notifications open nothing.
        } else if ( NOTIFICATION_TYPE_SOCGROUPINVITECOUNT.equals(item.getName())){
            // Group notifications open nothing.
        } else if ( NOTIFICATION_TYPE_GMMODERATEDCOUNT.equals(item.getName())){
            // Group notifications open nothing.
        } else {
            NavigationActivityHelper.startNotificationsSubList(getListView().getContext(), item);
        }
    }
}
