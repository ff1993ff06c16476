/*
 * Builds one profile field row from profile_field_item. buildViewHolder looks up the title and
 * value text views once, and fillView refills them from the field on every bind.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.ProfileField;

/**
 * Row of the profile "about" list for one field: its title and value.
 */
public class ProfileFieldViewAdapter extends ViewAdapter<ProfileField> {

    public ProfileFieldViewAdapter(Context context) {
        super(R.layout.profile_field_item, context);
    }

    @Override
    protected BaseViewHolder<ProfileField> buildViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.titleText = (TextView) view.findViewById(R.id.title_text);
        holder.valueText = (TextView) view.findViewById(R.id.value_text);
        return holder;
    }

    @Override
    protected View fillView(ProfileField field, BaseViewHolder<ProfileField> viewHolder, View view) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.titleText.setText(field.getTitle());
        // Both texts are set on every bind, so a reused row never keeps the previous field's title
        // or value.
        holder.valueText.setText(field.getValue());
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<ProfileField> {
        TextView titleText;
        TextView valueText;
    }
}
