package com.ixvetec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds and fills the view of one data item: inflates the row layout once, keeps a
 * {@link BaseViewHolder} in the row's tag and refills it for each item. Row clicks find their item
 * back through {@link #getData(View)}.
 *
 * @param <T> row data type
 */
public abstract class ViewAdapter<T> {

    private final int layoutRes;
    private final Context context;

    public ViewAdapter(int layoutRes, Context context) {
        this.layoutRes = layoutRes;
        this.context = context;
    }

    protected abstract BaseViewHolder<T> buildViewHolder(View view);

    protected abstract View fillView(T data, BaseViewHolder<T> viewHolder, View view);

    /**
     * Fills convertView when given (a row of this adapter, or a view with the row layout), else
     * inflates a new row.
     */
    public View getView(T data, View convertView, ViewGroup parent) {
        View view = convertView;
        // a row built by another adapter is not reused
        if (view != null && view.getTag() instanceof BaseViewHolder
                && ((BaseViewHolder<?>) view.getTag()).adapter != this) {
            view = null;
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        BaseViewHolder<T> viewHolder = view.getTag() instanceof BaseViewHolder ? getViewHolder(view) : null;
        if (viewHolder == null) {
            viewHolder = buildViewHolder(view);
            viewHolder.adapter = this;
            view.setTag(viewHolder);
        }
        viewHolder.setData(data);
        return fillView(data, viewHolder, view);
    }

    /**
     * The holder of this adapter's row that contains the view (the row itself or one of its
     * children); null when there is none.
     */
    @SuppressWarnings("unchecked")
    protected BaseViewHolder<T> getViewHolder(View view) {
        while (view != null) {
            Object tag = view.getTag();
            if (tag instanceof BaseViewHolder && ((BaseViewHolder<?>) tag).adapter == this) {
                return (BaseViewHolder<T>) tag;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return null;
    }

    /**
     * The item shown by the row that contains the view.
     */
    public T getData(View view) {
        BaseViewHolder<T> viewHolder = getViewHolder(view);
        return viewHolder != null ? viewHolder.getData() : null;
    }

    public Context getContext() {
        return context;
    }
}
