/*
 * Renders one row of a mixed content feed, where the item's type code (1 thread, 2 blog, 3
 * article, 4 post) picks the username prefix, the count-tap target and the row-tap target. The
 * four prefix strings are read once in the constructor and shared by every row. buildViewHolder
 * caches the child views of a new layout, and fillView then binds an item into them. Tapping the
 * reply count opens that item's comments or posts, and tapping the avatar or the username opens
 * the author's profile. Tapping anywhere else on the row goes to onClick, which resolves the item
 * from the tapped view and opens it.
 */
package com.ixvetec.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class BasicContentItemViewAdapter extends ViewAdapter<BasicContentItem> implements View.OnClickListener {

	private static final String TAG = BasicContentItemViewAdapter.class.getSimpleName();
	/**
	 * Single listener handed to the image cache for every avatar download this adapter starts.
	 */
	private DownloadImageListener avatarDownloadImageListener;
	/**
	 * The four by-username prefixes are kept in fields and matched to type codes by the second
	 * switch in fillView.
	 */
	private String usernameThreadPrefix;
	private String usernameBlogPrefix;
	private String getUsernamePostPrefix;
	private String usernameArticlePrefix;

	public BasicContentItemViewAdapter(Context context, DownloadImageListener avatarDownloadImageListener) {
		super(R.layout.basic_content_list_item, context);
		this.avatarDownloadImageListener = avatarDownloadImageListener;

		// getContext() is usable here only because the super call above has already received the
		// context.
		usernameThreadPrefix = getContext().getString(R.string.by_username_thread_prefix);
		usernameBlogPrefix = getContext().getString(R.string.by_username_blog_prefix);
		getUsernamePostPrefix = getContext().getString(R.string.by_username_post_prefix);
		usernameArticlePrefix = getContext().getString(R.string.by_username_article_prefix);
	}

	@Override
	protected BaseViewHolder<BasicContentItem> buildViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
		viewHolder.username = (TextView) convertView.findViewById(R.id.by_username);
		viewHolder.countText = (TextView) convertView.findViewById(R.id.count_text);
		viewHolder.avatarImageView = (CircleImageView) convertView.findViewById(R.id.avatar);
		viewHolder.textViewDate = (TextView) convertView.findViewById(R.id.date_text);

		return viewHolder;
	}

	@Override
	protected View fillView(BasicContentItem data, BaseViewHolder<BasicContentItem> viewHolder, View layout) {
		ViewHolder actualHolder = (ViewHolder) viewHolder;

		actualHolder.titleText.setText(data.getTitle());
		// Normal weight is set on every bind before the new-item check because rows can be reused.
		// Without it, a reused row that last showed a new item would stay bold for an old one.
		actualHolder.titleText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		if (data.isNew()) {
			actualHolder.titleText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		}
		final int repliesTotal = data.getReplycount();
		// Concatenating with "" passes a String to setText. A bare int would go to the
		// setText(int) overload, which treats the number as a string resource id.
		actualHolder.countText.setText("" + repliesTotal);
		// item types: 1 thread, 2 blog, 3 article, 4 post
		switch (data.getType()) {
			case 1:
				// Threads and posts (case 4) open the same forum post list by item id.
				actualHolder.countText.setOnClickListener(v -> {
					NavigationActivityHelper.startForumsPostList(getContext(), data.getId(), null);
				});
				break;
			case 2:
				actualHolder.countText.setOnClickListener(v -> {
					// Only the blog id is set on the Blog, and it is wrapped in a BlogBlogResponse
					// because that is the type the navigation helper takes.
					Blog blog = new Blog();
					blog.setBlogid(data.getId());
					// repliesTotal is captured when the row is bound. A row bound with count 0
					// takes the else branch and calls the overload with the extra true argument.
					if (repliesTotal > 0) {
						BlogBlogResponse blogBlogResponse = new BlogBlogResponse();
						blogBlogResponse.setBlog(blog);
						NavigationActivityHelper.startBlogCommentsList(getContext(), blogBlogResponse);
					} else {
						BlogBlogResponse blogBlogResponse = new BlogBlogResponse();
						blogBlogResponse.setBlog(blog);
						NavigationActivityHelper.startBlogCommentsList(getContext(), blogBlogResponse, true);
					}

				});
				break;
			case 3:
				actualHolder.countText.setOnClickListener(v -> {
					// An article first fetches its CMS view from the server with the item id and
					// 1. Only on success does it open the comments list with the response content.
					// Errors and cancels do nothing, so a failed request leaves the tap without a
					// visible result.
					ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>>() {
						@Override
						public void onServerRequestSuccess(PaginableServerResponse<CmsViewResponse> response) {
							if (repliesTotal > 0) {
								NavigationActivityHelper.startCmsCommentsList(BasicContentItemViewAdapter.this.getContext(), response.getResponseContent());
							} else {
								NavigationActivityHelper.startCmsCommentsList(BasicContentItemViewAdapter.this.getContext(), response.getResponseContent(), true);
							}
						}

						@Override
						public void onServerRequestError(AppError error) {

						}

						@Override
						public void onServerRequestCanceled() {

						}
					}, data.getId(), 1).asyncExecute();

				});
				break;
			case 4:
				actualHolder.countText.setOnClickListener(v -> {
					NavigationActivityHelper.startForumsPostList(getContext(), data.getId(), null);
				});
				break;
			default:
				// An unknown type only logs, and no count-tap listener is set for it in this bind.
				Log.e(TAG, "Undefined BasicContentItem type!");
		}

		// One listener is shared by the avatar and the username. It starts the profile with the
		// global context from ServicesManager, not the adapter's context.
		View.OnClickListener avatarOrUsernameClicked = v -> {
			NavigationActivityHelper.startProfile(ServicesManager.getGlobalContext(), data.getUserid());
		};
		actualHolder.avatarImageView.setOnClickListener(avatarOrUsernameClicked);
		actualHolder.username.setOnClickListener(avatarOrUsernameClicked);

		// A type outside 1–4 matches no case and keeps this empty prefix when the username line is
		// formatted.
		String byUsernamePrefix = "";
		switch (data.getType()) {
			case 1:
				byUsernamePrefix = usernameThreadPrefix;
				break;
			case 2:
				byUsernamePrefix = usernameBlogPrefix;
				break;
			case 3:
				byUsernamePrefix = usernameArticlePrefix;
				break;
			case 4:
				byUsernamePrefix = getUsernamePostPrefix;
		}

		// The format resource takes two arguments in this order: the type prefix, then the
		// username.
		actualHolder.username.setText(getContext().getString(R.string.by_username, byUsernamePrefix, data.getUsername()));
		actualHolder.textViewDate.setText(data.getLongFormattedPostDate());
		// The avatar loads asynchronously into the holder's image view through the shared image
		// cache.
		ServicesManager.getImageCache().asyncDownloadImage(data.getAvatarurl(), avatarDownloadImageListener, actualHolder.avatarImageView);
		layout.setOnClickListener(this);
		return layout;
	}

	@Override
	public void onClick(View view) {
		BasicContentItem data = getData(view);

		switch (data.getType()) {
			case 1:
				NavigationActivityHelper.startForumsPostList(getContext(), data.getId(), null);
				break;
			case 2:
				NavigationActivityHelper.startBlogActivity(getContext(), data.getId());
				break;
			case 3:
				NavigationActivityHelper.startCmsActivity(getContext(), data.getId());
				break;
			case 4:
				NavigationActivityHelper.startForumsPostList(getContext(), data.getId(), null);
				break;

		}
	}

	/**
	 * Holds the child views found by buildViewHolder so that fillView can reuse them across binds.
	 */
	protected class ViewHolder extends BaseViewHolder<BasicContentItem> {
		TextView titleText;
		TextView countText;
		TextView username;
		CircleImageView avatarImageView;
		TextView textViewDate;
	}
}
