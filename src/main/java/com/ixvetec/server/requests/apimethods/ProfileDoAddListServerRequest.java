/*
 * Builds the "profile_doaddlist" POST call. createRequestParams sends userid, userlist and the
 * friend flag as text. isSuccessErrorCode accepts three update-list codes from ErrorCodes, after
 * which parseOutput returns true without reading the body.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a member to one of the user's lists (userlist "friend" or "buddy"); with friend=1 a friend
 * request is sent as well.
 */
public class ProfileDoAddListServerRequest extends ServerRequest<Boolean> {

    public static String PROFILE_DOADDLIST_API_METHOD = "profile_doaddlist";

    private static final String PARAM_USERID = "userid";
    private static final String PARAM_USERLIST = "userlist";
    private static final String PARAM_FRIEND = "friend";

    public ProfileDoAddListServerRequest() {
        super(PROFILE_DOADDLIST_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any one of the three update-list codes answers true; every other code answers false. A
        // new outcome code that should count as success has to be added here.
        return ErrorCodes.UPDATELIST_BUDDY_ERROR_CODE.equals(errorCode) || ErrorCodes.UPDATELIST_INCOMING_ERROR_CODE.equals(errorCode) || ErrorCodes.UPDATELIST_IGNORE_ERROR_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The body is not read: any response that reaches parsing means the action was done.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    public static ServerRequestParams createRequestParams(String userId, String userList, boolean sendFriendRequest) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // userId is already a string and is sent as given, with no numeric check.
        postParameters.add(new BasicNameValuePair(PARAM_USERID, userId));
        postParameters.add(new BasicNameValuePair(PARAM_USERLIST, userList));
        // The boolean is sent as "1" or "0", so true gives friend=1 and false gives friend=0.
        postParameters.add(new BasicNameValuePair(PARAM_FRIEND, sendFriendRequest ? "1" : "0"));

        return new ServerRequestParams(null, postParameters, null);
    }
}
