/*
 * Builds category rows that show only the title. Tapping a row reports its category to an optional
 * listener.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.BlogCategory;

public class BlogCategoryViewAdapter extends ViewAdapter<BlogCategory> {

    /**
     * Null until setListener is called, and taps are ignored while it stays null.
     */
    private OnItemClickListener listener;

    public BlogCategoryViewAdapter(Context context) {
        super(R.layout.category_item, context);
    }

    @Override
    protected BaseViewHolder<BlogCategory> buildViewHolder(View convertView) {
        BlogCategoryViewAdapter.ViewHolder viewHolder = new BlogCategoryViewAdapter.ViewHolder();

        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);

        return viewHolder;
    }

    public void setListener(BlogCategoryViewAdapter.OnItemClickListener l){
        this.listener = l;
    }

    @Override
    protected View fillView(BlogCategory data, BaseViewHolder<BlogCategory> viewHolder, View layout) {
        // The cast holds because buildViewHolder in this class creates every holder.
        BlogCategoryViewAdapter.ViewHolder actualHolder = (BlogCategoryViewAdapter.ViewHolder) viewHolder;

        actualHolder.titleText.setText(data.getTitle());

        // The lambda reads the listener field at tap time, so a listener set after rows are bound
        // still receives taps. It captures data at bind time, so a reused row reports the category
        // it currently shows.
        layout.setOnClickListener( v -> {
            if(listener!=null){
                listener.onClick(data);
            }
        });

        return layout;
    }

    protected class ViewHolder extends BaseViewHolder<BlogCategory> {
        TextView titleText;
    }

    /**
     * Callback that receives the category of the tapped row.
     */
    public interface OnItemClickListener{
        void onClick(BlogCategory blogCategory);
    }
}
