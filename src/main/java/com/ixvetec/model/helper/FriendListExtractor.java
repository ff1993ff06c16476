/*
 * Copies a member profile's friends into a new list and never returns null.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends of a member profile page.
 */
public class FriendListExtractor implements ListExtractor<Friend, MemberResponse> {

    @Override
    public List<Friend> getList(PaginableServerResponse<MemberResponse> response) {
        List<Friend> items = new ArrayList<Friend>();
        // A null response, null content or null friend list each give an empty list, so callers
        // need no null check.
        MemberResponse content = response != null ? response.getResponseContent() : null;
        if (content != null && content.getFriends() != null) {
            items.addAll(content.getFriends());
        }
        return items;
    }
}
