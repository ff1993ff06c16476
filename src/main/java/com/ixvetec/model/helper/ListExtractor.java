package com.ixvetec.model.helper;

import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * Picks the list items of type E out of one page of a paged response of type T.
 */
public interface ListExtractor<E, T> {
    List<E> getList(PaginableServerResponse<T> response);
}
