/*
 * Shows the current user's friends in a paginated pull-to-refresh list, with accept and decline
 * buttons per row. One shared instance is handed out by getInstance until it is destroyed.
 * onCreateView builds the adapters and both requests. After 100 ms and then another 500 ms, the
 * paginated adapter loads the first page. When no friend in a loaded page has a user title, the
 * member request runs, and its results fill in missing titles by username. Accept and decline each
 * send a profile update request under a modal progress dialog and then change the row in place.
 */
package com.ixvetec.fragment.friend;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.helper.BuddyListExtractor;
import com.ixvetec.model.helper.FriendListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.server.requests.apimethods.ProfileBuddylistServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.FriendListAdapter;
import com.ixvetec.view.FriendViewAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendFragment extends BaseListFragment implements PullToRefreshListView.OnRefreshListener {

    /**
     * This is the shared instance returned by getInstance. onDestroy clears it so that a later
     * call builds a fresh fragment.
     */
    private static FriendFragment friendFragment = null;
    private ProfileBuddylistServerRequest friendsRequest;
    private MemberServerRequest memberRequest;
    @BindView(R.id.list_paginble)
    public PaginableListView paginableListView;
    private FriendListAdapter friendListAdapter;
    private PaginableListAdapter<Friend, ProfileBuddylistResponse> listPaginableAdapter;
    private DownloadImageListener friendDownloadImageListener;
    /**
     * Captured in onAttach, which runs before onCreateView, where the adapters are built with it.
     */
    private Activity activity;
    private Handler handlerRender = new Handler();
    private Runnable runnableRender;

    /**
     * Created lazily, then the same instance is returned until that instance is destroyed.
     */
    public static FriendFragment getInstance() {
        if (friendFragment == null) {
            friendFragment = new FriendFragment();
        }
        return friendFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared only when it still points at this fragment. An older instance
        // destroyed late cannot wipe out a newer one.
        if (friendFragment == this) {
            friendFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.friend_fragment, container, false);

        ButterKnife.bind(this, rootView);

        paginableListView.bindEmptyList(getEmptyList());
        paginableListView.getListView().setOnRefreshListener(this);

        // The image listener is given the default-avatar and loading drawables for the rows'
        // avatar images.
        friendDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        friendListAdapter = new FriendListAdapter(this.activity, friendDownloadImageListener, true, getFriendViewAdapterListener());

        // This one listener is passed both to the buddy-list request and to the paginated adapter.
        IServerRequest.ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> serverRequestListener = createProfileBuddylistServerRequestListener();
        friendsRequest = ServicesManager.getServerRequestBuilder().buildProfileBuddylistServerRequest(serverRequestListener);

        // The member request is built once, for the logged-in user's id with the "friends"
        // argument. The buddy-list listener re-runs it whenever a page lacks titles.
        memberRequest = ServicesManager.getServerRequestBuilder().buildMemberServerRequest(createMemberServerRequestListener(), ServicesManager.getAuthenticator().getUserId(), "friends");

        // The paginated adapter ties the list view, the row adapter, the request and the extractor
        // together. Page loading and refreshing go through it.
        listPaginableAdapter = new PaginableListAdapter<Friend, ProfileBuddylistResponse>(activity, paginableListView, friendListAdapter, friendsRequest, new BuddyListExtractor(), serverRequestListener);
        paginableListView.getListView().setAdapter(listPaginableAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The two delays add up: roughly 100 ms here plus 500 ms in render() before the first
        // load.
        new Handler().postDelayed(() -> render(), 100);
    }

    private void render() {
        // The callback is removed before loading, and loading is skipped when the fragment has
        // been detached during the delay.
        runnableRender = () -> {
            if (getActivity() != null) {
                handlerRender.removeCallbacks(runnableRender);
                ensureRender();
            }
        };

        handlerRender.postDelayed(runnableRender, 500L);
    }


    public void ensureRender() {
        listPaginableAdapter.refresh();
    }

    private FriendViewAdapter.FriendViewAdapterListener getFriendViewAdapterListener() {
        return new FriendViewAdapter.FriendViewAdapterListener() {
            @Override
            public void onDeclineClick(View viewAcceptButton, View viewDeclineButton, Friend f) {
                IServerRequest.ServerRequestListener<Boolean> reqListener = new IServerRequest.ServerRequestListener<Boolean>() {

                    @Override
                    public void onServerRequestSuccess(Boolean response) {
                        hideModalCircleDialog();
                        friendListAdapter.remove(f);
                        friendListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        hideModalCircleDialog();
                        showDialog(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideModalCircleDialog();
                    }
                };
                showModalCircleDialog();
                ServicesManager.getServerRequestBuilder().buildProfileUpdateListServerRequest(f.getUserid(), false, reqListener).asyncExecute();
            }

            @Override
            public void onAcceptClick(View viewAcceptButton, View viewDeclineButton, Friend f) {
                IServerRequest.ServerRequestListener<Boolean> reqListener = new IServerRequest.ServerRequestListener<Boolean>() {

                    @Override
                    public void onServerRequestSuccess(Boolean response) {
                        hideModalCircleDialog();

                        f.setAlreadyFriend(true);
                        viewAcceptButton.setVisibility(View.GONE);
                        viewDeclineButton.setVisibility(View.GONE);
                        friendListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        hideModalCircleDialog();
                        showDialog(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideModalCircleDialog();
                    }
                };
                showModalCircleDialog();
                ServicesManager.getServerRequestBuilder().buildProfileUpdateListServerRequest(f.getUserid(), true, reqListener).asyncExecute();
            }
        };
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> createProfileBuddylistServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<ProfileBuddylistResponse> response) {
                // The same response is run through a fresh BuddyListExtractor to inspect this
                // page's friends.
                List<Friend> list = new BuddyListExtractor().getList(response);

                // An empty page hides the list view; a non-empty one makes sure it is shown again.
                if (!list.isEmpty()) {
                    paginableListView.getListView().setVisibility(View.VISIBLE);

                    // The scan stops at the first friend with a non-empty title. Titles [null, "",
                    // "Mod"] give true, so no member request is sent. If every title is empty, the
                    // member request is fired.
                    boolean hasUserTitle = false;
                    for(Friend friend : list) {
                        if(!TextUtils.isEmpty(friend.getUsertitle())) {
                            hasUserTitle = true;
                            break;
                        }
                    }

                    // Buddy list carries no user titles, fetch them from the member request
                    if(!hasUserTitle) {
                        memberRequest.asyncExecute();
                    }
                } else {
                    paginableListView.getListView().setVisibility(View.GONE);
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

    private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
                List<Friend> friends = new FriendListExtractor().getList(response);
                // The titles are merged into the items the adapter already holds, not into the
                // member list, so the visible rows change in place.
                List<Friend> itemsToRefresh = listPaginableAdapter.getItems();

                fillItemsWithUserTitle(itemsToRefresh, friends);

                listPaginableAdapter.notifyDataSetChanged();

            }

            @Override
            public void onServerRequestError(AppError error) {
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
            }

            // Titles are keyed by username, and a later duplicate username overwrites an earlier
            // one. An item is changed only when its own title is empty and the map has a non-empty
            // one. For example, "ann" with "" and a member title "Admin" becomes "Admin", while an
            // item already titled "Guest" keeps it.
            private void fillItemsWithUserTitle(List<Friend> itemsToRefresh, List<Friend> friends) {
                Map<String, String> map = new HashMap<>();
                for(Friend friend : friends) {
                    map.put(friend.getUsername(), friend.getUsertitle());
                }

                for(Friend item : itemsToRefresh) {
                    String usertitle = map.get(item.getUsername());
                    if(TextUtils.isEmpty(item.getUsertitle()) && !TextUtils.isEmpty(usertitle)) {
                        item.setUsertitle(usertitle);
                    }
                }
            }

        };
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads from the first page through the paginated adapter.
        listPaginableAdapter.refresh();
    }


}
