/*
 * Shows thread prefix options in a RecyclerView. Each row inflates simple_single_list_item and
 * shows the option's toString text; a tap passes that option to the listener given at
 * construction. The list passed in is kept, not copied, so its size drives getItemCount directly.
 */
package com.ixvetec.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.ThreadPrefixOptionGroupOption;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per option, showing its title; a tap reports the option to the listener.
 */
public class SimpleSingleListAdapter extends RecyclerView.Adapter<SimpleSingleListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ThreadPrefixOptionGroupOption item);
    }

    private final Context context;
    private final List<ThreadPrefixOptionGroupOption> items;
    private final OnItemClickListener listener;

    public SimpleSingleListAdapter(Context context, List<ThreadPrefixOptionGroupOption> items, OnItemClickListener listener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.items = items != null ? items : new ArrayList<ThreadPrefixOptionGroupOption>();
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.simple_single_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ThreadPrefixOptionGroupOption item = items.get(position);
        holder.titleText.setText(item.toString());
        // The click handler is replaced on every bind, so a recycled row reports the option it now
        // shows. With a null listener, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
        }
    }
}
