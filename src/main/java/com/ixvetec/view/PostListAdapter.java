/*
 * Backs a thread's list view, in which each row is either a post or a poll, by handing every row
 * to one of two view adapters built in the constructor. The post adapter also owns sub-comment
 * loading, checked sub-comments, moderation mode, thread, page and forum password. Most public
 * methods just forward to it, so that state is shared by every post row. getItemViewType and
 * getView test the item's type the same way, so a recycled view only reaches the adapter that
 * built it.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Poll;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.presenters.SubCommentPresenter;
import com.ixvetec.util.listener.PostActionListener;

import java.util.ArrayList;
import java.util.List;

public class PostListAdapter extends ModerateArrayAdapter<Post> {
	private ShowThreadItemViewAdapter postViewAdapter;
	private PollItemViewAdapter pollViewAdapter;

	public PostListAdapter(Activity activity, com.ixvetec.model.beans.Thread thread, DownloadImageListener avatarDownloadImageListener, 
						   CompoundButton.OnCheckedChangeListener checkedListener, PollView.PollViewListener pollViewListener) {
		// Starts from an empty list, so the adapter shows no rows until items are added.
		this(activity, thread, avatarDownloadImageListener, new ArrayList<>(), checkedListener, pollViewListener);
	}

	public PostListAdapter(Activity activity, com.ixvetec.model.beans.Thread thread, DownloadImageListener avatarDownloadImageListener, List<Post> items,
			CompoundButton.OnCheckedChangeListener checkedListener, PollView.PollViewListener pollViewListener) {
		// Only the application context goes up to the base adapter; the activity itself is kept by
		// the two child view adapters.
		super(activity.getApplicationContext(), R.id.title_text, items);

		postViewAdapter = new ShowThreadItemViewAdapter(activity, avatarDownloadImageListener, thread, checkedListener);
		pollViewAdapter = new PollItemViewAdapter(activity, pollViewListener);
	}

	public void setPostActionListener(PostActionListener postActionListener){
		if (postViewAdapter != null){
			postViewAdapter.setPostActionListener(postActionListener);
		}
	}

	public SubCommentItemViewAdapter getCommentAdapter() {
		return postViewAdapter.getCommentAdapter();
	}

	public List<SubComment> getSubCommentsChecked() {
		return postViewAdapter.getSubCommentsChecked();
	}

	public boolean getPostActionListener() {
		return postViewAdapter.getPostActionListener();
	}

	public void reloadComment(){
		postViewAdapter.requestLoadComment();
	}

	public void setReloadCommentListener(SubCommentPresenter.OnLoadSubCommentListener reloadCommentListener){
		postViewAdapter.setOnLoadSubCommentListener(reloadCommentListener);
	}

	public void setSubCommentItemClickListener(SubCommentItemViewAdapter.SubCommentItemClickListener subCommentItemClickListener) {
		postViewAdapter.setSubCommentItemClickListener(subCommentItemClickListener);
	}

	// Poll rows and post rows are built by different view adapters, so they must not be recycled
	// into each other.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks a poll and 0 any other item, matching the count of 2 above; a list of post,
		// poll, post gives types 0, 1, 0.
		return getItem(position) instanceof Poll ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object details = getItem(position);
		View view = convertView;

		// The poll test comes first because a poll held in this list of posts would also pass the
		// post test.
		if (details instanceof Poll) {
			view = pollViewAdapter.getView((Poll) details, convertView, parent);
		} else if (details instanceof Post) {
			// The flag is written on every bind, so a post that moves away from position 0 loses
			// it again.
			if (position == 0) {
				((Post) details).setRootPost(true);//the first post is the thread's root post
			} else {
				((Post) details).setRootPost(false);
			}

			view = postViewAdapter.getView((Post) details, convertView, parent);
		}

		// When the item is neither a poll nor a post, convertView is returned unchanged.
		return view;
	}

	@Override
	public void setModerateMode(boolean moderateMode) {
		// Moderation mode lives only in the post adapter, so poll rows are not affected by it.
		this.postViewAdapter.setModerateMode(moderateMode);
	}

	@Override
	public boolean isModerateMode() {
		return postViewAdapter.isModerateMode();
	}

	public void setThread(com.ixvetec.model.beans.Thread thread, int currentPage) {
		postViewAdapter.setThread(thread, currentPage);
	}

    public void setForumPass(String forumPass) {
		postViewAdapter.setForumPass(forumPass);
    }
}
