package com.ixvetec.view;

import android.content.Context;

import com.ixvetec.R;

/**
 * Row drawn by {@link PaginableListAdapter} before or after the active pages while the
 * neighbouring page loads.
 */
public class LoadingPageViewAdapter extends PageNumberViewAdapter {

    public LoadingPageViewAdapter(Context context) {
        super(R.layout.loading_page_item, R.string.paginable_loading_page, context);
    }
}
