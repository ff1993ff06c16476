/*
 * Shared base for rows that show a page number. A subclass supplies the layout and a string
 * resource; buildViewHolder finds the page_text view once per row, and fillView formats the
 * resource with the page number into it. Every layout a subclass passes must therefore contain a
 * view with id page_text.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;

/**
 * Row drawn by {@link PaginableListAdapter} about a page: the page number put into a string
 * (page_text of the given layout).
 */
public abstract class PageNumberViewAdapter extends ViewAdapter<Integer> {

    /**
     * String resource used as a format string, with the page number as its argument.
     */
    private final int textResId;

    protected PageNumberViewAdapter(int layoutId, int textResId, Context context) {
        super(layoutId, context);
        this.textResId = textResId;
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
        viewHolder.pageText.setText(getContext().getString(textResId, page));
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<Integer> {
        TextView pageText;
    }
}
