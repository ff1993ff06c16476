/*
 * Shows the forum list in a pull-to-refresh list and loads it from the server shortly after the
 * view exists. onViewCreated builds the adapter, wires the list and schedules render(). After a
 * 500 ms delay, if the fragment is still attached, ensureRender builds the forum request with its
 * listener and starts the first load. On success the listener flattens categories and their
 * subforums into one list for the adapter. Pull-to-refresh reuses that same request.
 */
package com.ixvetec.fragment.forum;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.ForumListServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ForumListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the forum list.
 */
public class ForumFragment extends BaseListFragment implements PullToRefreshListView.OnRefreshListener {

    private ForumListServerRequest forumListServerRequest;
    private UpdatableArrayAdapter<Forum> listAdapter;
    private PullToRefreshListView listView;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handlerRender = new Handler();
    private Runnable runnableRender;

    /**
     * Each call creates a new fragment. The tab's layout params must be
     * AppBarLayout.LayoutParams or the cast throws. The tab bar scrolls away and re-enters on
     * scroll, and is hidden while the forum list shows.
     */
    public static ForumFragment newInstance(TabLayout tab) {
        ForumFragment forumFragment = new ForumFragment();

        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) tab.getLayoutParams();
        // With SCROLL plus ENTER_ALWAYS, the tab bar scrolls off with the content and comes back
        // as soon as the user scrolls up.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        tab.setLayoutParams(params);
        tab.setVisibility(View.GONE);

        return forumFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.forum_fragment, container, false);
        ButterKnife.bind(this, rootView);

        // The shared forum layout contains a bottom button bar that this screen never shows.
        rootView.findViewById(R.id.bottom_bar_buttons).setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter has to exist before render(), because refreshData and onDataChanged use it.
        listAdapter = createListAdapter();

        listView = (PullToRefreshListView) getListView();
        listView.setAdapter(listAdapter);
        listView.setOnRefreshListener(this);

        render();
    }

    private void render() {
        // The runnable runs 500 ms later, when the fragment may already be detached. Without the
        // getActivity() check, ensureRender would call runOnUiThread on null.
        runnableRender = () -> {
            if (getActivity() != null) {
                ensureRender();
                handlerRender.removeCallbacks(runnableRender);
            }
        };

        handlerRender.postDelayed(runnableRender, 500L);
    }

    private void ensureRender() {
        getActivity().runOnUiThread(() -> {
            IServerRequest.ServerRequestListener<List<Forum>> forumListRequestlistener = createForumListServerRequestListener();
            // The request is built only here, so onRefresh finds it null until the first render
            // has run.
            forumListServerRequest = ServicesManager.getServerRequestBuilder().buildForumListServerRequest(forumListRequestlistener);
            refreshData();
        });
    }

    private void refreshData() {
        // The adapter gets null before the fetch starts, then the refresh indicator is shown while
        // the async request runs.
        listAdapter.onDataChanged(null);
        listView.prepareForRefresh();
        forumListServerRequest.asyncExecute();
    }

    protected UpdatableArrayAdapter<Forum> createListAdapter() {
        return new ForumListAdapter(getActivity());
    }

    protected UpdatableArrayAdapter<Forum> getListViewAdapter() {
        return listAdapter;
    }

    /**
     * On success, the adapter's data is replaced with the flattened list and the pull-to-refresh
     * indicator is closed.
     */
    protected void onDataChanged(List<Forum> list) {
        listAdapter.onDataChanged(getPlainedForumList(list));
        listView.onRefreshComplete();
    }

    /**
     * Flattens exactly one level of the tree. For example, [CatA(subs F1, F2), F3] becomes [CatA,
     * F1, F2, F3]. Subforums of a non-category entry are dropped. Subforums nested inside
     * subforums are not expanded. The input list must not be null.
     */
    protected List<Forum> getPlainedForumList(List<Forum> list) {
        List<Forum> newList = new ArrayList<>();
        for (Forum forum : list) {
            newList.add(forum);
            if (forum.isCategory()) {
                List<Forum> subForums = forum.getSubforums();
                if (subForums != null) {
                    newList.addAll(subForums);
                }
            }
        }
        return newList;
    }

    private IServerRequest.ServerRequestListener<List<Forum>> createForumListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<Forum>>() {

            @Override
            public void onServerRequestSuccess(List<Forum> forumList) {
                onDataChanged(forumList);
            }

            @Override
            public void onServerRequestError(AppError error) {
                // Errors and cancels also close the indicator, or the pull-to-refresh header would
                // keep spinning.
                listView.onRefreshComplete();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                listView.onRefreshComplete();
            }
        };
    }

    @Override
    public void onRefresh() {
        // A pull that comes before the delayed first render has no request yet, so the indicator
        // is just closed.
        if (forumListServerRequest == null) {
            listView.onRefreshComplete();
            return;
        }
        listView.prepareForRefresh();
        forumListServerRequest.asyncExecute();
    }

}
