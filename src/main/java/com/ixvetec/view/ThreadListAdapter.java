/*
 * Mixes two row kinds in one ListView. Forum items are drawn by ForumItemViewAdapter and every
 * other item is treated as a Thread, drawn by the inner ThreadItemViewAdapter; getViewTypeCount
 * and getItemViewType keep recycled views of the two kinds apart. Thread check state is stored on
 * each Thread. A row tap either toggles the check box in moderate mode or opens the thread's posts
 * with the parent forum and password key.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.NavigationActivityHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of a forum page: subforums (Forum items, drawn as in the forum list) and threads. A thread
 * row opens the thread; in moderate mode it shows a check box that marks the thread for moderation
 * and reports the change to the given listener.
 */
public class ThreadListAdapter extends ModerateArrayAdapter<Object> {

    private static final int THREAD_VIEW_TYPE = 0;
    private static final int FORUM_VIEW_TYPE = 1;
    /**
     * Twelve-hour clock with an AM/PM marker, month first.
     */
    private static final String LASTPOST_DATE_FORMAT_PATTERN = "MM/dd/yyyy hh:mm a";

    private final Activity activity;
    private final ThreadItemViewAdapter threadViewAdapter;
    private final ForumItemViewAdapter forumViewAdapter;
    private final CompoundButton.OnCheckedChangeListener checkedListener;
    private final Forum parentForum;
    /**
     * Stays null until setForumPass is called. Whatever value it holds at tap time is what the
     * opened thread receives.
     */
    private String forumPass;

    public ThreadListAdapter(Activity activity, CompoundButton.OnCheckedChangeListener checkedListener) {
        super(activity.getApplicationContext(), R.id.thread_title_text, new ArrayList<Object>());
        this.activity = activity;
        this.checkedListener = checkedListener;
        // The forum whose threads these are is the one the hosting screen shows.
        this.parentForum = (Forum) activity.getIntent().getSerializableExtra(ForumsThreadList.INTENT_EXTRA_FORUM);
        threadViewAdapter = new ThreadItemViewAdapter(activity);
        forumViewAdapter = new ForumItemViewAdapter(activity);
    }

    /**
     * The key of the forum password, passed on to the threads opened from this list.
     */
    public void setForumPass(String forumPass) {
        this.forumPass = forumPass;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns. ListView then keeps
        // one recycle pool per row kind and never hands a forum row to the thread adapter.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-Forum item counts as a thread, matching the cast in getView.
        return getItem(position) instanceof Forum ? FORUM_VIEW_TYPE : THREAD_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof Forum) {
            return forumViewAdapter.getView((Forum) item, convertView, parent);
        }
        // Items must be Forum or Thread; anything else fails this cast.
        return threadViewAdapter.getView((Thread) item, convertView, parent);
    }

    private class ThreadItemViewAdapter extends ViewAdapter<Thread> implements View.OnClickListener {

        private final DateFormat dateFormat = new SimpleDateFormat(LASTPOST_DATE_FORMAT_PATTERN);

        ThreadItemViewAdapter(Activity context) {
            super(R.layout.thread_list_item, context);
        }

        @Override
        protected BaseViewHolder<Thread> buildViewHolder(View view) {
            ThreadViewHolder holder = new ThreadViewHolder();
            holder.itemLayout = view.findViewById(R.id.thread_item_layout);
            holder.checkBox = (CheckBox) view.findViewById(R.id.thread_checkbox);
            holder.titleText = (TextView) view.findViewById(R.id.thread_title_text);
            holder.authorText = (TextView) view.findViewById(R.id.thread_author_text);
            holder.statusText = (TextView) view.findViewById(R.id.thread_status_text);
            holder.infoText = (TextView) view.findViewById(R.id.thread_info_text);
            holder.dateText = (TextView) view.findViewById(R.id.thread_date_text);
            return holder;
        }

        @Override
        protected View fillView(final Thread thread, BaseViewHolder<Thread> baseViewHolder, View view) {
            ThreadViewHolder holder = (ThreadViewHolder) baseViewHolder;

            // The rich prefix is preferred over the plain one. With a prefix, the title is
            // HTML-encoded so only the prefix markup is rendered and a "<" in the title shows
            // literally. Without one, the title is set as plain text.
            String prefix = thread.getPrefixRich() != null ? thread.getPrefixRich() : thread.getPrefix();
            if (!TextUtils.isEmpty(prefix)) {
                holder.titleText.setText(Html.fromHtml(prefix + " " + TextUtils.htmlEncode(thread.getThreadtitle())));
            } else {
                holder.titleText.setText(thread.getThreadtitle());
            }
            holder.authorText.setText(getContext().getString(R.string.thread_started_by, thread.getPostusername()));
            holder.infoText.setText(getContext().getString(R.string.thread_replies_and_views, thread.getReplycount(), thread.getViews()));
            // lastposttime is in seconds, so it is multiplied by 1000L in long arithmetic to get
            // milliseconds; for example, 1500 becomes 1500000. Zero or less leaves the date blank.
            holder.dateText.setText(thread.getLastposttime() > 0 ? dateFormat.format(new Date(thread.getLastposttime() * 1000L)) : "");

            String status = getStatusText(thread);
            holder.statusText.setText(status);
            // An empty status collapses the line to GONE.
            holder.statusText.setVisibility(status.length() > 0 ? View.VISIBLE : View.GONE);

            // Deleted outranks unapproved, so a thread that is both gets the deleted color.
            int background = R.color.white;
            if (thread.isDeleted()) {
                background = R.color.deleted;
            } else if (!thread.isApproved()) {
                background = R.color.unapproved;
            }
            holder.itemLayout.setBackgroundColor(getContext().getResources().getColor(background));

            // The listener is removed before setChecked, so binding a recycled row neither marks
            // the previous thread nor reports a change.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(thread.isCheckedForModerate());
            holder.checkBox.setVisibility(isModerateMode() ? View.VISIBLE : View.GONE);
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                thread.setCheckedForModerate(isChecked);
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(buttonView, isChecked);
                }
            });

            // The inner adapter itself is the click handler for every row; onClick finds the row's
            // thread from the view.
            view.setOnClickListener(this);
            return view;
        }

        /**
         * Joins the matching labels with a middle dot; for example, a sticky closed thread gives
         * the sticky and closed strings separated by " · ". Deleted and unapproved exclude each
         * other, and no labels give an empty string.
         */
        private String getStatusText(Thread thread) {
            ArrayList<String> status = new ArrayList<String>();
            if (thread.isSticky()) {
                status.add(getContext().getString(R.string.thread_status_sticky));
            }
            if (thread.isClosed()) {
                status.add(getContext().getString(R.string.thread_status_closed));
            }
            if (thread.isDeleted()) {
                status.add(getContext().getString(R.string.thread_status_deleted));
            } else if (!thread.isApproved()) {
                status.add(getContext().getString(R.string.thread_status_unapproved));
            }
            return TextUtils.join(" · ", status);
        }

        @Override
        public void onClick(View view) {
            Thread thread = getData(view);
            // In moderate mode a tap toggles the row's check box through performClick, which runs
            // the checked listener, instead of opening the thread.
            if (isModerateMode()) {
                ((ThreadViewHolder) getViewHolder(view)).checkBox.performClick();
            } else if (thread != null) {
                // Opens the thread's posts with the forum from the intent and the current password
                // key.
                NavigationActivityHelper.startForumsPostList(activity, thread, parentForum, forumPass);
            }
        }
    }

    private static class ThreadViewHolder extends BaseViewHolder<Thread> {
        View itemLayout;
        CheckBox checkBox;
        TextView titleText;
        TextView authorText;
        TextView statusText;
        TextView infoText;
        TextView dateText;
    }
}
