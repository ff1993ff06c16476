package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.ResponseWithComments;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * The comments of one page of any response that carries comments (blog entry, article, picture).
 */
public class CommentsListExtractor<T extends ResponseWithComments> implements ListExtractor<Comment, T> {

    @Override
    public List<Comment> getList(PaginableServerResponse<T> response) {
        T content = response.getResponseContent();
        return content != null ? content.getComments() : null;
    }
}
