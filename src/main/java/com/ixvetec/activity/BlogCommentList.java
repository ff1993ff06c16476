/*
 * Adapts the generic CommentList to blog entries. Comments are paged through a blog-detail server
 * request keyed by the entry's content id, and a new comment opens the comment publish screen with
 * that same id.
 */
package com.ixvetec.activity;

import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class BlogCommentList extends CommentList<BlogBlogResponse> {
    public static final String INTENT_EXTRA_BLOG_DATA = "INTENT_EXTRA_BLOG_DATA";

    @Override
    protected PaginableServerRequest<BlogBlogResponse> getServerRequest(final IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> listener, BlogBlogResponse response) {
        return ServicesManager.getServerRequestBuilder().buildBlogBlogServerRequest(listener, response.getContentId());
    }

    @Override
    protected void onNewComment(BlogBlogResponse response) {
        NavigationActivityHelper.startCommentPublish(this, response.getContentId(), INTENT_EXTRA_BLOG_DATA);
    }

    @Override
    protected boolean canComment() {
        // Uses the response field inherited from CommentList; this returns false until a response
        // is loaded, and after that it returns the blog's own permission.
        return response!= null && response.getBlog().canPostcomment();
    }

}
