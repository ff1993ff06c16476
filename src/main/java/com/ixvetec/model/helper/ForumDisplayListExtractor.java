/*
 * Merges a forum page's subforums and threads into one list of Object, so a single list holds both
 * kinds of row.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a forum page: its subforums (Forum items) first, then its threads (Thread items).
 */
public class ForumDisplayListExtractor implements ListExtractor<Object, ForumDisplayResponse> {

    @Override
    public List<Object> getList(PaginableServerResponse<ForumDisplayResponse> response) {
        List<Object> items = new ArrayList<Object>();
        ForumDisplayResponse content = response.getResponseContent();
        if (content != null) {
            if (content.getSubforums() != null) {
                // Subforums go before threads: two subforums and ten threads give subforums at
                // rows 0-1 and threads at rows 2-11.
                items.addAll(content.getSubforums());
            }
            if (content.getThreadbits() != null) {
                items.addAll(content.getThreadbits());
            }
        }
        return items;
    }
}
