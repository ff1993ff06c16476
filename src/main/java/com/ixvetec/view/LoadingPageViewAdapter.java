package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;

/**
 * Row drawn by {@link PaginableListAdapter} before or after the active pages while the
 * neighbouring page loads.
 */
public class LoadingPageViewAdapter extends ViewAdapter<Integer> {

    public LoadingPageViewAdapter(Context context) {
        super(R.layout.loading_page_item, context);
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
        viewHolder.pageText.setText(getContext().getString(R.string.paginable_loading_page, page));
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<Integer> {
        TextView pageText;
    }
}
