/*
 * Copies the messages of one private message folder page into a new list, which callers can change
 * freely.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a private message folder page.
 */
public class PrivateMessagesListExtractor implements ListExtractor<PrivateMessageListItem, PrivateMessageListResponse> {

    @Override
    public List<PrivateMessageListItem> getList(PaginableServerResponse<PrivateMessageListResponse> response) {
        List<PrivateMessageListItem> items = new ArrayList<PrivateMessageListItem>();
        // A null response, null content or null message list each leave the list empty rather than
        // returning null.
        PrivateMessageListResponse content = response != null ? response.getResponseContent() : null;
        if (content != null && content.getMessages() != null) {
            items.addAll(content.getMessages());
        }
        return items;
    }
}
