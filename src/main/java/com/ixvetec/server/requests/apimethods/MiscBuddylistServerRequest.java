/*
 * Fetches a buddy list with a GET that takes no params. Each entry of "buddylist" inside
 * "response" is turned into a Friend through FriendFactory.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.factories.FriendFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the buddies of the signed-in user (the names offered as private message recipients):
 * {"response": {"buddylist": [{userid, username, ...}]}}. It takes no params.
 */
public class MiscBuddylistServerRequest extends ServerRequest<List<Friend>> {

    public static String MISC_BUDDYLIST_API_METHOD = "misc_buddylist";

    private static final String BUDDYLIST_JSON_FIELD = "buddylist";

    public MiscBuddylistServerRequest() {
        super(MISC_BUDDYLIST_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No error code passes as success, so any api code from the server counts as a failure.
        return false;
    }

    @Override
    protected ServerRequestResponse<List<Friend>> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The value at "buddylist" is handed to optModelObjectList as the raw object. Checking
        // that it is an array, and handling an absent field, are left to JsonUtil.
        JSONObject content = JsonUtil.optResponseObject(json);
        return new ServerRequestResponse<List<Friend>>(JsonUtil.optModelObjectList(content.opt(BUDDYLIST_JSON_FIELD), FriendFactory.getFactory()), null);
    }
}
