/*
 * Shows forums as single-line titles indented by depth, so a forum can be picked from a flat list.
 * buildViewHolder finds the views by id once, and fillView sets the clean title and a left
 * padding. Taps pass through this adapter to an optional ItemClickListener.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.Forum;

public class ForumSimpleItemViewAdapter extends ViewAdapter<Forum> implements View.OnClickListener {

    /**
     * Pixels of left padding added for each depth level.
     */
    private static final int INDENTATION_FACTOR = 20;

    private ItemClickListener itemClickListener;

    public ForumSimpleItemViewAdapter(Activity context) {
        super(R.layout.forum_simple_list_item, context);
    }

    public interface ItemClickListener {
        void onClick(Forum forum);
    }

    @Override
    protected BaseViewHolder<Forum> buildViewHolder(View convertView) {
        ViewHolder forumHolder = new ViewHolder();
        forumHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
        forumHolder.titleText = (TextView) convertView.findViewById(R.id.forum_title_text);
        return forumHolder;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ForumSimpleItemViewAdapter setItemClickListener(ItemClickListener listener){
        itemClickListener = listener;
        return this;
    }

    @Override
    protected View fillView(Forum forum, BaseViewHolder<Forum> baseViewHolder, View view) {
        ViewHolder forumHolder = (ViewHolder) baseViewHolder;
        forumHolder.titleText.setText(forum.getTitle_clean());
        // Left padding is depth times INDENTATION_FACTOR; depth 2 gives 40 pixels and depth 0
        // gives none.
        forumHolder.titleText.setPadding(forum.getDepth() * INDENTATION_FACTOR, 0, 0, 0);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        Forum forum = getData(view);
        // Taps are ignored while no listener is set.
        if (itemClickListener != null) {
            itemClickListener.onClick(forum);
        }
    }

    protected class ViewHolder extends BaseViewHolder<Forum> {
        RelativeLayout itemLayout;
        TextView titleText;
    }
}
