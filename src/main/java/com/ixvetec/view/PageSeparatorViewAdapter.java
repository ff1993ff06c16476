package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;

/**
 * Row drawn by {@link PaginableListAdapter} at the start of each active page: the page number.
 */
public class PageSeparatorViewAdapter extends ViewAdapter<Integer> {

    public PageSeparatorViewAdapter(Context context) {
        super(R.layout.page_separator_item, context);
    }

    @Override
    protected BaseViewHolder<Integer> buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.pageText = (TextView) view.findViewById(R.id.page_text);
        return viewHolder;
    }

    @Override
    protected View fillView(Integer page, BaseViewHolder<Integer> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.pageText.setText(getContext().getString(R.string.paginable_page_separator, page));
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<Integer> {
        TextView pageText;
    }
}
