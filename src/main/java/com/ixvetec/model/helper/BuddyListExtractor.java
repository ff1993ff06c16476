/*
 * Builds the friends-screen rows from one buddy list page as a new list, with incoming requests
 * ahead of friends.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the friends screen: the incoming friend requests first, then the friends.
 */
public class BuddyListExtractor implements ListExtractor<Friend, ProfileBuddylistResponse> {

    @Override
    public List<Friend> getList(PaginableServerResponse<ProfileBuddylistResponse> response) {
        List<Friend> items = new ArrayList<Friend>();
        // A null response or null content leaves the list empty rather than returning null.
        ProfileBuddylistResponse content = response != null ? response.getResponseContent() : null;
        if (content != null) {
            if (content.getIncominglist() != null) {
                // Incoming requests are added first so they sit above the friends: three requests
                // and five friends give requests at rows 0-2 and friends at rows 3-7.
                items.addAll(content.getIncominglist());
            }
            if (content.getBuddylist() != null) {
                items.addAll(content.getBuddylist());
            }
        }
        return items;
    }
}
