package com.ixvetec.server.requests;

import com.ixvetec.model.beans.PageNav;

import java.io.Serializable;

/**
 * Content of one page of a list, with the page navigation the server sent. Serializable, as screens hand
 * a page on to the next screen in an intent extra.
 */
public class PaginableServerResponse<T> implements Serializable {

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
