package com.ixvetec.view;

import android.content.Context;

import java.util.List;

/**
 * A list adapter whose rows can be shown in moderate mode, where each row gets a check box that
 * marks its item for an inline moderation action.
 *
 * @param <E> item type
 */
public class ModerateArrayAdapter<E> extends UpdatableArrayAdapter<E> {

    private boolean moderateMode;

    public ModerateArrayAdapter(Context context, int textViewResourceId, List<E> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Switches moderate mode and redraws the rows.
     */
    public void setModerateMode(boolean moderateMode) {
        this.moderateMode = moderateMode;
        notifyDataSetChanged();
    }

    public boolean isModerateMode() {
        return moderateMode;
    }
}
