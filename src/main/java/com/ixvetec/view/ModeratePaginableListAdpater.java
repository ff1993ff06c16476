package com.ixvetec.view;

import android.content.Context;

import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.model.beans.ModerateItem;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A paginable list whose wrapped adapter is a {@link ModerateArrayAdapter}: moderate mode is
 * forwarded to it, and the items checked for moderation are collected from every loaded page.
 *
 * @param <E> item type
 * @param <T> server response payload type
 */
public class ModeratePaginableListAdpater<E, T> extends PaginableListAdapter<E, T> {

    public ModeratePaginableListAdpater(Context context, PaginableListView paginableListView, UpdatableArrayAdapter<E> wrappedAdapter,
                                        PaginableServerRequest<T> serverRequest, ListExtractor<E, T> listExtractor,
                                        IServerRequest.ServerRequestListener<PaginableServerResponse<T>> externServerRequestListener) {
        super(context, paginableListView, wrappedAdapter, serverRequest, listExtractor, externServerRequestListener);
    }

    public ModeratePaginableListAdpater(BaseListActivity context, PaginableListView paginableListView, UpdatableArrayAdapter<E> wrappedAdapter,
                                        PaginableServerRequest<T> serverRequest, ListExtractor<E, T> listExtractor,
                                        IServerRequest.ServerRequestListener<PaginableServerResponse<T>> externServerRequestListener) {
        super(context, paginableListView, wrappedAdapter, serverRequest, listExtractor, externServerRequestListener);
    }

    public boolean isModerateMode() {
        return getWrappedAdapter() instanceof ModerateArrayAdapter
                && ((ModerateArrayAdapter<?>) getWrappedAdapter()).isModerateMode();
    }

    public void setModerateMode(boolean moderateMode) {
        if (getWrappedAdapter() instanceof ModerateArrayAdapter) {
            ((ModerateArrayAdapter<?>) getWrappedAdapter()).setModerateMode(moderateMode);
        }
    }

    /**
     * The loaded items that are checked for moderation, in list order.
     */
    public List<E> getModerateItems() {
        List<E> moderateItems = new ArrayList<E>();
        for (E item : getItems()) {
            if (item instanceof ModerateItem && ((ModerateItem) item).isCheckedForModerate()) {
                moderateItems.add(item);
            }
        }
        return moderateItems;
    }
}
