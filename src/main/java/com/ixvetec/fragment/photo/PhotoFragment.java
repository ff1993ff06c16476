/*
 * Shows a user's photo albums in a paginated, pull-to-refresh list. onViewCreated builds the album
 * request for the current userId, an image listener with avatar and loading placeholders, and a
 * PaginableListAdapter that ties the request, the AlbumListAdapter and an AlbumInfoListExtractor
 * to the list. The first refresh runs about 600 ms after the view is created: a 100 ms post calls
 * render, which posts again with a 500 ms delay. Later refreshes come from pull-to-refresh or from
 * a dirty flag in shared preferences, which onResume checks.
 */
package com.ixvetec.fragment.photo;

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
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.fragment.activity.BaseListFragment;
import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.helper.AlbumInfoListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.AlbumListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * Fragment that display a album photos list paginable. This display all albums of a user.
 */
public class PhotoFragment extends BaseListFragment implements PullToRefreshListView.OnRefreshListener {

    /**
     * newInstance hands back this one object until it is destroyed, so setUserId on it affects
     * every holder of the fragment.
     */
    private static PhotoFragment photoFragment = null;

    private Activity activity;

    private PaginableListAdapter<AlbumInfo, AlbumUserResponse> paginableListAdapter;

    private PaginableServerRequest<AlbumUserResponse> albumsRequest;

    private AlbumListAdapter albumListAdapter;

    private DownloadImageListener albumDownloadImageListener;

    private Handler handlerRender = new Handler();

    private Runnable runnableRender;

    @BindView(R.id.list_paginble) public PaginableListView paginableListView;

    /**
     * Defaults to 0 and is read only when onViewCreated builds the request, so setUserId must run
     * before then to take effect.
     */
    private int userId = 0;

    public static PhotoFragment newInstance() {
        if( photoFragment == null ) {
            photoFragment = new PhotoFragment();
        }
        return photoFragment;
    }

    /**
     * Changing the id after the view exists does not rebuild albumsRequest.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared field is cleared only when it still refers to this object.
        if (photoFragment == this) {
            photoFragment = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootVIew = inflater.inflate(R.layout.fragment_photo, container, false);
        //get your components here
        ButterKnife.bind(this, rootVIew);
        return rootVIew;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumUserResponse>> listener = createMemberServerRequestListener();

        // The same listener object is passed both to the request and to the paginated adapter.
        albumsRequest = ServicesManager.getServerRequestBuilder().buildAlbumUserServerRequest(userId, listener);
        albumDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
        albumListAdapter = new AlbumListAdapter(activity, albumDownloadImageListener);

        paginableListAdapter = new PaginableListAdapter<>(activity, paginableListView, albumListAdapter,
                albumsRequest, new AlbumInfoListExtractor(), listener);

        paginableListView.getListView().setAdapter(paginableListAdapter);
        paginableListView.getListView().setOnRefreshListener(this);

        new Handler().postDelayed(() -> {
           render();
        },100);
    }

    private void render() {
        runnableRender = () -> {
            // Skips the refresh if the fragment is no longer attached when the delay ends.
            // removeCallbacks drops any other pending post of this runnable.
            if( getActivity() != null ) {
                handlerRender.removeCallbacks(runnableRender);
                ensureRender();
            }
        };
        handlerRender.postDelayed(runnableRender, 500);
    }

    private void ensureRender() {
        paginableListAdapter.refresh();
    }

    /**
     * Method that return a listener that is part of the life cicle of the server request.
     * @return a listener that contain the three methods for all states.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumUserResponse>> createMemberServerRequestListener() {
        // Only errors are handled here, by showing a dialog. Success and cancel leave the fragment
        // unchanged.
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumUserResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<AlbumUserResponse> response) {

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
    public void onResume() {
        super.onResume();
        // A new album marks the album list dirty; reload it once.
        if (paginableListAdapter != null && SharedPreferencesHelper.getBooleanPreference(activity, SharedPreferencesHelper.KEY_ALBUMLIST_DIRTY, false)) {
            SharedPreferencesHelper.setPreference(activity, SharedPreferencesHelper.KEY_ALBUMLIST_DIRTY, false);
            paginableListAdapter.refresh();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through the paginated adapter, which was given albumsRequest
        // when it was built.
        paginableListAdapter.refresh();
    }

}
