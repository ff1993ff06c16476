/*
 * Takes the blog entries out of one page of a blog list response.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * The blog entries of one page of a blog list.
 */
public class BlogListExtractor implements ListExtractor<Blog, BlogListResponse> {

    @Override
    public List<Blog> getList(PaginableServerResponse<BlogListResponse> response) {
        BlogListResponse content = response.getResponseContent();
        // No content gives null, not an empty list; the response must be non-null because it is
        // dereferenced without a check.
        return content != null ? content.getBlogbits() : null;
    }
}
