package com.ixvetec.server.requests;

import com.ixvetec.model.beans.PageNav;

/**
 * Content of one page of a list, with the page navigation the server sent.
 */
public class PaginableServerResponse<T> {

    private final T responseContent;
    private final PageNav pageNav;

    public PaginableServerResponse(T content, PageNav nav) {
        this.responseContent = content;
        this.pageNav = nav;
    }

    public T getResponseContent() {
        return responseContent;
    }

    public PageNav getPageNav() {
        return pageNav;
    }
}
