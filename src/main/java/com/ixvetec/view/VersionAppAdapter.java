/*
 * Binds a list of MenuItem options to radio-button rows. Taps on the button and on the whole row
 * go through one selection step. That step rewrites every item's checked flag in the list the
 * caller passed in, redraws all rows and then notifies the listener. The list itself holds the
 * selection, so the adapter keeps no index of its own.
 */
package com.ixvetec.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ixvetec.R;
import com.ixvetec.model.beans.MenuItem;

import java.util.ArrayList;

/**
 * Single-choice list of a radio option dialog. Tapping a row checks that item (and unchecks the
 * others) and reports it to the listener.
 */
public class VersionAppAdapter extends RecyclerView.Adapter<VersionAppAdapter.OptionHolder> {

    private final Context context;
    private final ArrayList<MenuItem> items;
    private final MenuItem.OnMenuItemClickListener listener;

    public VersionAppAdapter(Context context, ArrayList<MenuItem> items, MenuItem.OnMenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.radio_option_item, parent, false);
        return new OptionHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.radioButton.setText(item.getValue());
        holder.radioButton.setChecked(item.isChecked());
        // The position is read when the tap happens, not captured from position at bind time, so a
        // row that is reused or moved still selects the item it now shows.
        holder.radioButton.setOnClickListener(v -> select(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    private void select(int position) {
        // NO_POSITION comes back for a holder whose row was removed or is not yet laid out; going
        // on would index the list with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == position);
        }
        // Every row is rebound because the previously checked row can be anywhere. With three
        // items and item 2 checked, tapping item 0 changes both row 0 and row 2.
        notifyDataSetChanged();
        // A null listener is allowed; the selection still changes.
        if (listener != null) {
            listener.onClick(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;

        OptionHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.rb_option);
        }
    }
}
