/*
 * Copies the notification items of one page into a new list, which is empty rather than null when
 * anything is missing.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.NotificationBit;
import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification items of a page.
 */
public class NotificationBitListExtractor implements ListExtractor<NotificationBit, NotificationResponse> {

    @Override
    public List<NotificationBit> getList(PaginableServerResponse<NotificationResponse> response) {
        List<NotificationBit> items = new ArrayList<NotificationBit>();
        NotificationResponse content = response != null ? response.getResponseContent() : null;
        if (content != null && content.getNotificationBits() != null) {
            // addAll copies the elements into the new list, so changing the result leaves the
            // response's own list untouched.
            items.addAll(content.getNotificationBits());
        }
        return items;
    }
}
