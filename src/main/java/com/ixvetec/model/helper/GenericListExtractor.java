package com.ixvetec.model.helper;

import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * For responses whose content is the list itself.
 */
public class GenericListExtractor<E> implements ListExtractor<E, List<E>> {

    @Override
    public List<E> getList(PaginableServerResponse<List<E>> response) {
        return response == null ? null : response.getResponseContent();
    }
}
