package com.ixvetec.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter whose whole content can be replaced at once.
 *
 * @param <E> item type
 */
public class UpdatableArrayAdapter<E> extends ArrayAdapter<E> {

    private boolean notifyOnChange = true;

    public UpdatableArrayAdapter(Context context, int textViewResourceId, List<E> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Replaces the items with a copy of the given ones; null clears the adapter.
     */
    public void onDataChanged(List<E> items) {
        // Copied first: the list may be the one this adapter holds.
        List<E> copy = items != null ? new ArrayList<E>(items) : null;
        super.setNotifyOnChange(false);
        clear();
        if (copy != null) {
            addAll(copy);
        }
        if (notifyOnChange) {
            notifyDataSetChanged();
        } else {
            super.setNotifyOnChange(false);
        }
    }

    @Override
    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
        super.setNotifyOnChange(notifyOnChange);
    }
}
