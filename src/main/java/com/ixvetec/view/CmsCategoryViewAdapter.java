/*
 * Inflates the category_item layout for a CMS category, keeps its title text and item layout in a
 * ViewHolder, and fills them from the category. A click on the item layout goes to the listener
 * set by setItemClickListener. That listener is read when the click happens, so a listener set
 * after a row was filled still receives its clicks.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.CmsCategory;

/**
 * Adapter used within the list View of the CMS categories. UI controls within this adapter are
 * connected through {@link CmsCategoryViewAdapter.ViewHolder}
 */
public class CmsCategoryViewAdapter extends ViewAdapter<CmsCategory> {

    private OnItemClickListener itemClickListener;

    public CmsCategoryViewAdapter(Context context) {
        super(R.layout.category_item, context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected BaseViewHolder<CmsCategory> buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        // Both ids must exist in category_item, or these fields stay null and fillView fails when
        // it first uses them.
        viewHolder.titleText = (TextView) view.findViewById(R.id.title_text);
        viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);

        return viewHolder;
    }

    @Override
    protected View fillView(CmsCategory element, BaseViewHolder<CmsCategory> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.titleText.setText(element.getTitle());
        // A new listener replaces the old one on every fill, so a recycled row reports the
        // category it now shows rather than the one it showed before.
        viewHolder.itemLayout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(element);
            }
        });

        return view;
    }

    public interface OnItemClickListener {
        void onClick(CmsCategory category);
    }

    protected class ViewHolder extends BaseViewHolder<CmsCategory> {
        TextView titleText;
        RelativeLayout itemLayout;
    }
}
