package com.ixvetec.activity;

import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

/**
 * Comments of one article. They are loaded with the article's first page; a new comment is a
 * reply to the article's thread.
 */
public class CmsCommentList extends CommentList<CmsViewResponse> {

    @Override
    protected PaginableServerRequest<CmsViewResponse> getServerRequest(final IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> listener, CmsViewResponse response) {
        return ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(listener, response.getContentId(), 1);
    }

    @Override
    protected void onNewComment(CmsViewResponse response) {
        NavigationActivityHelper.startCommentPublish(this, response.getThreadId(), CommentPublishFormActivity.INTENT_EXTRA_ARTICLE_DATA);
    }

    @Override
    protected boolean canComment() {
        // Commenting is offered only once the article has loaded and has comments enabled.
        return response != null && response.getContent() != null && response.getContent().isCommentsEnabled();
    }
}
