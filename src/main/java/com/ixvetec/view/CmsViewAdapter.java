/*
 * Builds list rows for CMS articles. Each row shows the comment count, title, author with publish
 * state, HTML message and an optional preview image. Clicking the row opens the article by its
 * node id. Clicking the count first requests page 1 of the article's CMS view from the server and,
 * on success, opens the comments list with the response. Preview images are fetched through the
 * shared image cache, which reports to the DownloadImageListener given to the constructor.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.bbcode.HtmlHelper;

/**
 * Adapter used within the list View of CMS articles. UI controls within this adapter are connected
 * through {@link CmsViewAdapter.ViewHolder}
 */
public class CmsViewAdapter extends ViewAdapter<com.ixvetec.model.beans.Article>
        implements View.OnClickListener {
    /**
     * Passed unchanged to every preview image download that fillView starts.
     */
    private DownloadImageListener downloadImageListener;

    /**
     * @param context  parent activity
     */
    public CmsViewAdapter(Activity context, DownloadImageListener downloadImageListener) {
        super(R.layout.cms_list_item, context);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected BaseViewHolder<com.ixvetec.model.beans.Article> buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    int width = 0;
    int height = 0;

    protected class ViewHolder extends BaseViewHolder<com.ixvetec.model.beans.Article> {
        @BindView(R.id.count_text)
        TextView countText;
        @BindView(R.id.title_text)
        TextView titleText;
        @BindView(R.id.username_and_date_text)
        TextView usernameAndDateText;
        @BindView(R.id.content_image)
        ImageView previewImageView;
        @BindView(R.id.content_text)
        HtmlView contentText;

        public ViewHolder(View view) {
            // Fills the five annotated fields from the row view; binding fails if any of their ids
            // is missing from cms_list_item.
            ButterKnife.bind(this, view);
        }

        /**
         * Sets the preview image's layout width and height in pixels; requestLayout makes the new
         * size apply on the next layout pass.
         */
        private void setImageSize(int width, int height) {
            previewImageView.getLayoutParams().width = width;
            previewImageView.getLayoutParams().height = height;
            previewImageView.requestLayout();
        }

    }

    @Override
    protected View fillView(com.ixvetec.model.beans.Article element,
                            BaseViewHolder<com.ixvetec.model.beans.Article> baseViewHolder,
                            View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // Captured once so the count click handler later decides with the value the row was filled
        // with, not a newer one.
        int commentsTotal = element.getCommentsTotal();
        // Concatenating with an empty string turns the int into text, because setText with a bare
        // int would be read as a string resource id.
        viewHolder.countText.setText("" + commentsTotal);

        viewHolder.countText.setOnClickListener(v -> {
            // Each click sends a fresh asynchronous request for page 1 of this article's node.
            // Errors and cancellation are ignored, so a failed request leaves the screen
            // unchanged.
            ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(new IServerRequest.ServerRequestListener<PaginableServerResponse<com.ixvetec.model.beans.CmsViewResponse>>() {
                @Override
                public void onServerRequestSuccess(PaginableServerResponse<CmsViewResponse> response) {
                    // An article with comments opens the list with the plain call, while one with
                    // zero comments passes the extra true argument.
                    if (commentsTotal > 0) {
                        NavigationActivityHelper.startCmsCommentsList(getContext(), response.getResponseContent());
                    } else {
                        NavigationActivityHelper.startCmsCommentsList(getContext(), response.getResponseContent(), true);
                    }
                }

                @Override
                public void onServerRequestError(AppError appError) {
                }

                @Override
                public void onServerRequestCanceled() {
                }
            }, element.getNodeId(), 1).asyncExecute();
        });

        viewHolder.titleText.setText(element.getTitle());

        // The published wording is used only when the article is published and has a date. An
        // unpublished article, or a published one without a date, shows only the author.
        if (element.isPublished() && element.getPublishDate() != null) {
            viewHolder.usernameAndDateText.setText(
                    getContext().getString(
                            R.string.blogs_by_username_published_on_tag,
                            element.getAuthorname(),
                            element.getFormattedPublishDate()));
        } else {
            viewHolder.usernameAndDateText.setText(
                    getContext().getString(
                            R.string.blogs_by_username_not_published,
                            element.getAuthorname()));
        }

        // With a null message the HtmlView is cleared, so a recycled row does not keep the
        // content it last showed.
        if (element.getMessage() != null) {
            HtmlHelper.htmlToView(viewHolder.contentText, element.getMessage());
        } else {
            HtmlHelper.htmlToView(viewHolder.contentText, "");
        }

        // An empty URL hides the view, so a recycled row does not keep showing another article's
        // picture. Otherwise the view is made visible again before the download starts.
        if (StringUtils.isEmpty(element.getPreviewimageUrl())) {
            viewHolder.previewImageView.setVisibility(View.GONE);
        } else {
            viewHolder.previewImageView.setVisibility(View.VISIBLE);
            ServicesManager.getImageCache().asyncDownloadImage(element.getPreviewimageUrl(), downloadImageListener, viewHolder.previewImageView);
        }

        // The adapter itself handles row clicks; onClick maps the clicked view back to its
        // article.
        view.setOnClickListener(this);

        ViewTreeObserver viewTreeObserver = viewHolder.previewImageView.getViewTreeObserver();
        // The listener removes itself on its first layout pass, so each fill registers only a
        // one-shot listener.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHolder.previewImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int measured = viewHolder.previewImageView.getMeasuredHeight();
                if (measured > 0) {
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        // getData maps the clicked row view back to its article, and that article's node id
        // selects the CMS activity to open.
        com.ixvetec.model.beans.Article element = getData(view);
        NavigationActivityHelper.startCmsActivity(getContext(), element.getNodeId());
    }
}
