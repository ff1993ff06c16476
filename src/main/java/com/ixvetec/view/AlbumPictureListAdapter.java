/*
 * Keeps a growing list of album pictures, fetched page by page through a paginable server request,
 * and passes each picture to an AlbumPictureViewAdapter to draw. refresh() resets all state and
 * asks for page 1. Each accepted answer appends its pictures, records the page number and page
 * count, and notifies the grid. getView asks for the following page once the last loaded picture
 * is drawn. The loading flag stops getView from asking again while a page is pending. The
 * generation counter makes callbacks from before a refresh return without touching any state, and
 * accepted callbacks are passed on to the optional outer listener.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the pictures of an album. It loads the pages itself through the album request:
 * refresh() loads the first page again, and the next page is asked for when the grid shows the
 * last picture loaded. The listener hears every page's success, error or cancel.
 */
public class AlbumPictureListAdapter extends BaseAdapter {

    private final AlbumPictureViewAdapter viewAdapter;
    private final PaginableServerRequest<AlbumResponse> serverRequest;
    private final IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener;
    private final List<Picture> pictures = new ArrayList<Picture>();
    /**
     * Number of the last page whose answer was accepted; 0 until the first answer arrives.
     */
    private int loadedPage = 0;
    /**
     * Page count from the last accepted answer; getView only asks for more while loadedPage is
     * below it.
     */
    private int totalPages = 0;
    private boolean loading = false;
    /** Tells the answers of an earlier refresh apart, so they are dropped. */
    private int generation = 0;

    public AlbumPictureListAdapter(Activity activity, DownloadImageListener downloadImageListener,
            PaginableServerRequest<AlbumResponse> serverRequest,
            IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener) {
        this.viewAdapter = new AlbumPictureViewAdapter(activity, downloadImageListener);
        this.serverRequest = serverRequest;
        this.listener = listener;
    }

    /**
     * Drops the pictures loaded and loads the first page again.
     */
    public void refresh() {
        // The generation is bumped first, so a page still pending from before this call is ignored
        // when it answers and is not appended to the new list.
        generation++;
        pictures.clear();
        loadedPage = 0;
        totalPages = 0;
        // Cleared here because callbacks of the request now being dropped return early and would
        // never clear it.
        loading = false;
        // The grid is notified before the new load starts, so it shows an empty list until page 1
        // arrives.
        notifyDataSetChanged();
        loadPage(1);
    }

    private void loadPage(int page) {
        loading = true;
        // Captured for this request and compared in every callback against the current generation.
        final int requestGeneration = generation;
        serverRequest.asyncExecuteForPage(page, new IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<AlbumResponse> response) {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                PageNav pageNav = response.getPageNav();
                // Without page navigation the answer counts as the next page. With it, for example
                // page 2 of 5, getView keeps asking page by page up to 5.
                loadedPage = pageNav != null ? pageNav.getPagenumber() : loadedPage + 1;
                // Without navigation the total equals the loaded page, so loadedPage < totalPages
                // is false and no further page is asked for.
                totalPages = pageNav != null ? pageNav.getTotalpages() : loadedPage;
                if (response.getResponseContent() != null && response.getResponseContent().getPictures() != null) {
                    pictures.addAll(response.getResponseContent().getPictures());
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onServerRequestSuccess(response);
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                if (requestGeneration != generation) {
                    return;
                }
                // On error the pictures and counters stay as they were, so the same page is asked
                // for again the next time the last picture is drawn. After a first-page error
                // totalPages is still 0, so only refresh() loads again.
                loading = false;
                if (listener != null) {
                    listener.onServerRequestError(error);
                }
            }

            @Override
            public void onServerRequestCanceled() {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                if (listener != null) {
                    listener.onServerRequestCanceled();
                }
            }
        });
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Picture getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The last picture loaded is on screen: ask for the next page, if any.
        if (position == pictures.size() - 1 && !loading && loadedPage < totalPages) {
            loadPage(loadedPage + 1);
        }
        return viewAdapter.getView(getItem(position), convertView, parent);
    }
}
