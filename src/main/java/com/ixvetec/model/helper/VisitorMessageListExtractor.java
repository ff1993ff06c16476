/*
 * Copies a member profile's visitor messages into a new list; missing data gives an empty list,
 * never null.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The visitor messages of a member profile page.
 */
public class VisitorMessageListExtractor implements ListExtractor<VisitorMessage, MemberResponse> {

    @Override
    public List<VisitorMessage> getList(PaginableServerResponse<MemberResponse> response) {
        List<VisitorMessage> items = new ArrayList<VisitorMessage>();
        // It reads the same MemberResponse as the friend extractor, so one profile page can feed
        // both lists.
        MemberResponse content = response != null ? response.getResponseContent() : null;
        if (content != null && content.getVisitorMessages() != null) {
            items.addAll(content.getVisitorMessages());
        }
        return items;
    }
}
