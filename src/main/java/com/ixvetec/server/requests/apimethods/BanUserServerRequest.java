/*
 * Sends a POST that bans one or more members. The static createParamRequest puts the user ids, the
 * target group id and the reason in the form body. The server's redirect_banned code is accepted
 * by isSuccessErrorCode, and the body is never read, so the result is true whenever parsing is
 * reached.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bans members: moves them to a banned user group, with a reason.
 */
public class BanUserServerRequest extends ServerRequest<Boolean> {

    public static String BAN_USER_API_METHOD = "ban_user";

    private static final String REDIRECT_BANNED_CODE = "redirect_banned";

    private static final String PARAM_USERIDS = "userids";
    private static final String PARAM_USERGROUPID = "usergroupid";
    private static final String PARAM_REASON = "reason";

    public BanUserServerRequest() {
        super(BAN_USER_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Calling equals on the constant also handles a null errorCode, which gives false here,
        // unlike the album requests, where null is success.
        return REDIRECT_BANNED_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The body is not read: any response that reaches parsing means the action was done.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    /**
     * userIds may hold several ids separated by commas.
     */
    public static ServerRequestParams createParamRequest(String userIds, String userGroupId, String reason) {
        // All three values go as given. userGroupId is a String, such as a usergroupid listed by
        // BannedUserGroupServerRequest.
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_USERIDS, userIds));
        postParameters.add(new BasicNameValuePair(PARAM_USERGROUPID, userGroupId));
        postParameters.add(new BasicNameValuePair(PARAM_REASON, reason));

        return new ServerRequestParams(null, postParameters, null);
    }
}
