/*
 * Renders one blog list row with the comment count, title, an author line that depends on publish
 * status, a body preview, the avatar and an optional first-attachment image. Both images load
 * asynchronously through the shared image cache, each with its own download listener. Tapping a
 * row opens the blog by its id through onClick.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class BlogViewAdapter extends ViewAdapter<Blog> implements View.OnClickListener {
    /**
     * Passed to the image cache for avatar loads.
     */
    private DownloadImageListener avatarDownloadImageListener;
    /**
     * Passed to the image cache for first-attachment loads.
     */
    private DownloadImageListener atachDownloadImageListener;

    public BlogViewAdapter(Activity context, DownloadImageListener avatarDownloadImageListener, DownloadImageListener atachDownloadImageListener) {
        super(R.layout.blog_list_item, context);
        this.avatarDownloadImageListener = avatarDownloadImageListener;
        this.atachDownloadImageListener = atachDownloadImageListener;
    }

    @Override
    protected BaseViewHolder<Blog> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.avatarImageView = (CircleImageView) convertView.findViewById(R.id.avatar);
        viewHolder.countText = (TextView) convertView.findViewById(R.id.count_text);
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        viewHolder.usernameAndDateText = (TextView) convertView.findViewById(R.id.username_and_date_text);
        viewHolder.attachImageView = (ImageView) convertView.findViewById(R.id.content_image);
        viewHolder.contentText = (TextView) convertView.findViewById(R.id.content_text);
        viewHolder.textTags = (TextView) convertView.findViewById(R.id.text_tags);

        return viewHolder;
    }

    @Override
    protected View fillView(Blog data, BaseViewHolder<Blog> viewHolder, View layout) {
        ViewHolder actualHolder = (ViewHolder) viewHolder;

        final int commentsTotal = data.getCommentsTotal();
        // Concatenating with "" calls setText with a String, so the count is not treated as a
        // resource id.
        actualHolder.countText.setText("" + commentsTotal);

        actualHolder.titleText.setText(data.getTitle());

        // Status "draft" shows a not-published line without a date, and "pending" shows a
        // will-be-published line with the post date. Any other status, null included, shows the
        // published-on line. For example, a null status fails both null checks and reaches the
        // last branch.
        if (data.getStatus() != null && data.getStatus().equals("draft")) {
            actualHolder.usernameAndDateText.setText(getContext().getString(R.string.blogs_by_username_not_published, data.getPostedby_username()));
        } else if(data.getStatus()!=null && data.getStatus().equals("pending")){
            actualHolder.usernameAndDateText.setText(getContext().getString(R.string.blogs_by_username_will_be_published_on_tag, data.getPostedby_username(), data.getLongFormattedPostDate()));
        } else {
            actualHolder.usernameAndDateText.setText(getContext().getString(R.string.blogs_by_username_published_on_tag, data.getPostedby_username(), data.getLongFormattedPostDate()));
        }

        // Plain text is preferred and the HTML body is the fallback. When both are empty the text
        // is cleared, so a reused row never keeps the previous blog's body.
        if (!StringUtils.isEmpty(data.getMessage_plain())) {
            actualHolder.contentText.setText(data.getMessage_plain());
        } else if (!StringUtils.isEmpty(data.getMessage())) {
            actualHolder.contentText.setText(Html.fromHtml(data.getMessage()));
        } else {
            actualHolder.contentText.setText("");
        }

        ServicesManager.getImageCache().asyncDownloadImage(data.getAvatarurl(), avatarDownloadImageListener, actualHolder.avatarImageView);

        String attachmentUrl = data.getFirstAttachmentUrl();
        // Visibility is set in both branches because rows are reused. A null URL hides the image
        // view so that an earlier attachment cannot remain visible.
        if (attachmentUrl != null) {
            actualHolder.attachImageView.setVisibility(View.VISIBLE);
            ServicesManager.getImageCache().asyncDownloadImage(attachmentUrl, atachDownloadImageListener, actualHolder.attachImageView);
        } else {
            actualHolder.attachImageView.setVisibility(View.GONE);
        }

        layout.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View view) {
        Blog data = getData(view);
        // getData maps the tapped row back to its Blog, and the blog activity is started with that
        // blog's id.
        NavigationActivityHelper.startBlogActivity(getContext(), data.getBlogid());
    }

    /**
     * Holds the child views looked up once per layout by buildViewHolder.
     */
    protected class ViewHolder extends BaseViewHolder<Blog> {
        CircleImageView avatarImageView;
        TextView countText;
        TextView titleText;
        TextView usernameAndDateText;
        ImageView attachImageView;
        TextView contentText;
        TextView textTags;

    }
}
