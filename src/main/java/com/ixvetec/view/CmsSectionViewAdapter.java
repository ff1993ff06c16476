/*
 * Renders a CMS section as a row of the category_item layout, showing its title and reporting
 * clicks on the item layout to the listener set by setOnItemClickListener. The listener field is
 * read when the click happens; until it is set, clicks do nothing.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.CmsSection;

public class CmsSectionViewAdapter extends ViewAdapter<CmsSection> {
    private CmsSectionViewAdapter.OnItemClickListener onItemClickListener;

    public CmsSectionViewAdapter(Context context) {
        super(R.layout.category_item, context);
    }

    public void setOnItemClickListener(CmsSectionViewAdapter.OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    @Override
    protected BaseViewHolder<CmsSection> buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) view.findViewById(R.id.title_text);
        viewHolder.layout = (RelativeLayout) view.findViewById(R.id.item_layout);
        return viewHolder;
    }

    @Override
    protected View fillView(CmsSection element, BaseViewHolder<CmsSection> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.titleText.setText(element.getTitle());
        // Replacing the listener on every fill keeps a recycled row tied to the section it
        // currently shows.
        viewHolder.layout.setOnClickListener(v-> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(element);
            }
        });
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<CmsSection> {
        TextView titleText;
        RelativeLayout layout;
    }

    public interface OnItemClickListener {
        void onClick(CmsSection cmsSection);
    }
}
