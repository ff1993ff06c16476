/*
 * Parses the paged "profile_buddylist" GET call. Both arrays in the response object go through
 * FriendFactory. parseOutput then sets a flag on every entry so that one Friend type can describe
 * both lists: true for the buddy list and false for incoming requests. The two lists are stored on
 * a ProfileBuddylistResponse, which is paired with the page navigation from the top-level json.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.factories.FriendFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists one page of the signed-in user's friends and the friend requests waiting for an answer:
 * {"response": {"buddylist": [...], "incominglist": [...]}, "pagenav": {...}}. It takes no params.
 */
public class ProfileBuddylistServerRequest extends PaginableServerRequest<ProfileBuddylistResponse> {

    public static String PROFILE_BUDDYLIST_API_METHOD = "profile_buddylist";

    private static final String BUDDYLIST_JSON_FIELD = "buddylist";
    private static final String INCOMINGLIST_JSON_FIELD = "incominglist";

    public ProfileBuddylistServerRequest() {
        super(PROFILE_BUDDYLIST_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No response code counts as success: false for every code.
        return false;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<ProfileBuddylistResponse>> parseOutput(JSONObject json, IHTTPRequest request)
            throws JSONException {
        JSONObject content = JsonUtil.optResponseObject(json);
        ProfileBuddylistResponse buddylistResponse = new ProfileBuddylistResponse();

        List<Friend> buddies = JsonUtil.optModelObjectList(content.opt(BUDDYLIST_JSON_FIELD), FriendFactory.getFactory());
        // Every buddylist entry is marked as already a friend, whatever value the factory gave it.
        for (Friend buddy : buddies) {
            buddy.setAlreadyFriend(true);
        }
        buddylistResponse.setBuddylist(buddies);

        List<Friend> incoming = JsonUtil.optModelObjectList(content.opt(INCOMINGLIST_JSON_FIELD), FriendFactory.getFactory());
        // Incoming entries are requests that have not been answered, so their flag is cleared.
        for (Friend friendRequest : incoming) {
            friendRequest.setAlreadyFriend(false);
        }
        buddylistResponse.setIncominglist(incoming);

        // optPageNav reads the top-level "pagenav" with this request's page from getPage().
        return new ServerRequestResponse<PaginableServerResponse<ProfileBuddylistResponse>>(
                new PaginableServerResponse<ProfileBuddylistResponse>(buddylistResponse, optPageNav(json, getPage())), null);
    }
}
