package com.ixvetec.view;

import android.content.Context;

import com.ixvetec.R;

/**
 * Row drawn by {@link PaginableListAdapter} at the start of each active page: the page number.
 */
public class PageSeparatorViewAdapter extends PageNumberViewAdapter {

    public PageSeparatorViewAdapter(Context context) {
        super(R.layout.page_separator_item, R.string.paginable_page_separator, context);
    }
}
