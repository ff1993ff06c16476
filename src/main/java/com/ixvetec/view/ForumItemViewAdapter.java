/*
 * Renders Forum beans into forum_list_item rows and opens the forum when a row is tapped. fillView
 * writes the title and description as HTML, shows the sub-forum views only when sub-forums exist,
 * and fills a line with the thread and reply counts. The adapter itself is the click listener for
 * every row. It finds the tapped forum through getData, then opens either the forum's link or its
 * thread list.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.bbcode.HtmlHelper;

import java.util.List;

public class ForumItemViewAdapter extends ViewAdapter<Forum> implements View.OnClickListener {

    public ForumItemViewAdapter(Activity context) {
        super(R.layout.forum_list_item, context);
    }

    @Override
    protected BaseViewHolder<Forum> buildViewHolder(View convertView) {
        ViewHolder forumHolder = new ViewHolder(convertView);
        return forumHolder;
    }

    @Override
    protected View fillView(Forum forum, BaseViewHolder<Forum> baseViewHolder, View view) {
        ViewHolder forumHolder = (ViewHolder) baseViewHolder;
        HtmlHelper.htmlToView(forumHolder.titleText, forum.getTitle());
        HtmlHelper.htmlToView(forumHolder.descriptionText, forum.getDescription());

        List<Forum> subForums = forum.getSubforums();
        // A null sub-forum list is handled the same as an empty one.
        if (subForums == null || subForums.isEmpty()) {
            forumHolder.subforumTag.setVisibility(View.GONE);
            forumHolder.subforumText.setVisibility(View.GONE);
            // Forums without sub-forums hide both sub-forum views and get their title colored with
            // background_button.
            forumHolder.titleText.setColor(getContext().getResources().getColor(R.color.background_button));
        } else {
            forumHolder.subforumTag.setVisibility(View.VISIBLE);
            forumHolder.subforumText.setVisibility(View.VISIBLE);
            forumHolder.subforumText.setText(forum.getSubforumsText());
        }

        // The thread count and the reply count fill the placeholders of the format string, in that
        // order.
        forumHolder.threadsAndRepliesText.setText(getContext().getString(R.string.forum_threads_and_posts_forums_tag, forum.getThreadcount(), forum.getReplycount()));

        // One listener instance serves all rows; onClick looks up the row's forum from the view
        // instead of capturing it here.
        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
            Forum forum = getData(view);
            // Link forums open their URL; all other forums open the thread list for this forum.
            if (forum.isLink()) {
                NavigationActivityHelper.startIntentFromURL(getContext(), forum.getLink());
            } else {
                NavigationActivityHelper.startForumsThreadList(getContext(), forum);
            }
    }

    protected class ViewHolder extends BaseViewHolder<Forum> {
        @BindView(R.id.forum_title_text)
        HtmlView titleText;
        @BindView(R.id.forum_description_text)
        HtmlView descriptionText;
        @BindView(R.id.forum_sub_forum_tag)
        TextView subforumTag;
        @BindView(R.id.forum_sub_forum_text)
        TextView subforumText;
        @BindView(R.id.forum_threads_and_replies_text)
        TextView threadsAndRepliesText;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
