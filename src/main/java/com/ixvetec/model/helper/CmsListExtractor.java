/*
 * Takes the articles out of one page of an article list response.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * The articles of one page of an article list.
 */
public class CmsListExtractor implements ListExtractor<Article, CmsListResponse> {

    @Override
    public List<Article> getList(PaginableServerResponse<CmsListResponse> response) {
        CmsListResponse content = response.getResponseContent();
        // No content gives null, not an empty list; a null response throws NullPointerException.
        return content != null ? content.getArticles() : null;
    }
}
