/*
 * Supplies a list row for a poll. It reuses the recycled view when it is already a PollView,
 * otherwise builds a new one, and then gives it the listener and the poll.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.model.beans.Poll;

/**
 * Row of a thread's poll: a {@link PollView} showing the poll and reporting votes to the listener.
 */
public class PollItemViewAdapter {

    private final Activity activity;
    private final PollView.PollViewListener pollViewListener;

    public PollItemViewAdapter(Activity activity, PollView.PollViewListener pollViewListener) {
        this.activity = activity;
        this.pollViewListener = pollViewListener;
    }

    public View getView(Poll poll, View convertView, ViewGroup parent) {
        PollView pollView;
        if (convertView instanceof PollView) {
            pollView = (PollView) convertView;
        } else {
            pollView = new PollView(activity);
        }
        // Both are set on every call, because a recycled PollView still holds the listener and
        // poll of the row it showed before.
        pollView.setPollViewListener(pollViewListener);
        pollView.setPoll(poll);
        return pollView;
    }
}
