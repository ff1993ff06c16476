/*
 * Caches a thread's sub-comments grouped by the id of their parent post. getComments with a thread
 * clears the cache, fetches the thread's content nodes, sorts each into its parent's list and then
 * calls the listener's onSuccess. getComments with a post and getCheckedComments read that cache
 * afterwards. A canceled request reaches the listener as onError(null).
 */
package com.ixvetec.presenters;

import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubCommentPresenter {

	/**
	 * Keyed by SubComment.getParentId, which getComments(Post) looks up with Post.getPostid.
	 */
	private HashMap<String, List<SubComment>> mapPost;

	public interface OnLoadSubCommentListener {
		public void onSuccess();

		public void onError(AppError error);
	}

	public SubCommentPresenter() {
		mapPost = new HashMap<String, List<SubComment>>();
	}

	public void getComments(com.ixvetec.model.beans.Thread thread,
			final OnLoadSubCommentListener loadSubComment) {
		// Clearing before the request makes a reload replace the old grouping, and reads during
		// the request see empty lists.
		mapPost.clear();
		ServicesManager.getServerRequestBuilder().buildListContentNodeServerRequest(
				thread.getThreadid(), 2,
				new IServerRequest.ServerRequestListener<List<SubComment>>() {

					@Override
					public void onServerRequestSuccess(List<SubComment> result) {
						for (SubComment sc : result) {
							// For example, three results with parent "p1" end up as one list of
							// three under "p1", in the order received.
							if (mapPost.containsKey(sc.getParentId())) {
								List<SubComment> subComments = mapPost.get(sc
										.getParentId());
								subComments.add(sc);
								mapPost.put(sc.getParentId(), subComments);
							} else {
								List<SubComment> subComments = new ArrayList<SubComment>();
								subComments.add(sc);
								mapPost.put(sc.getParentId(), subComments);
							}
						}
						loadSubComment.onSuccess();
					}

					@Override
					public void onServerRequestError(AppError error) {
						loadSubComment.onError(error);
					}

					@Override
					public void onServerRequestCanceled() {
						// The null error is how listeners can tell a cancellation apart from a
						// failure.
						loadSubComment.onError(null);
					}

				}).asyncExecute();

	}
	
	public List<SubComment> getComments(Post post) {
		List<SubComment> listSubComment;
		if (mapPost.containsKey(post.getPostid())) {
			listSubComment = mapPost.get(post.getPostid());
			if (listSubComment != null) {
				return listSubComment;
			}
		} 
		// Never returns null: an unknown post gets a new empty list that is not stored in the
		// cache.
		listSubComment = new ArrayList<SubComment>();
		return listSubComment;
	}
	
	/**
	 * The checked comments of every post.
	 */
	public List<SubComment> getCheckedComments() {
		List<SubComment> checked = new ArrayList<SubComment>();
		// Order follows HashMap iteration across posts, not the thread's post order.
		for (List<SubComment> subComments : mapPost.values()) {
			for (SubComment subComment : subComments) {
				if (subComment.isChecked()) {
					checked.add(subComment);
				}
			}
		}
		return checked;
	}

	public void clear() {
		mapPost.clear();
	}
}
