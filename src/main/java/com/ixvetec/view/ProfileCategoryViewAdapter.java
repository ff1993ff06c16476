/*
 * Builds a category header row from profile_category_item. buildViewHolder looks up the title view
 * once per row, and fillView writes the category title into it on every bind.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.ProfileCategory;

/**
 * Header row of the profile "about" list for one category.
 */
public class ProfileCategoryViewAdapter extends ViewAdapter<ProfileCategory> {

    public ProfileCategoryViewAdapter(Context context) {
        super(R.layout.profile_category_item, context);
    }

    @Override
    protected BaseViewHolder<ProfileCategory> buildViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.titleText = (TextView) view.findViewById(R.id.title_text);
        return holder;
    }

    @Override
    protected View fillView(ProfileCategory category, BaseViewHolder<ProfileCategory> viewHolder, View view) {
        // This cast holds only because the holder is the one buildViewHolder created for this
        // layout.
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.titleText.setText(category.getTitle());
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<ProfileCategory> {
        TextView titleText;
    }
}
