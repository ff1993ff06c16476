/*
 * Logs in with a Facebook signed request, sent as the single signed_request POST param.
 * parseOutput takes the user id, the user name and the session hash from the "session" object when
 * there is one, and otherwise from the top level of the reply. The request is built at urgent
 * priority and answers false to canRenewAccessToken.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.LoginFacebookResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with a Facebook signed request. The result holds the forum user id and name and the
 * session hash, read from "session" (as login does) or from the top level.
 */
public class LoginFacebookServerRequest extends ServerRequest<LoginFacebookResponse> {

    public static String LOGIN_FACEBOOK_API_METHOD = "login_facebook";

    public static String SIGNED_REQUEST_PARAMETER = "signed_request";

    private static final String SESSION_JSON_FIELD = "session";
    private static final String USER_ID_JSON_FIELD = "userid";
    private static final String USER_NAME_JSON_FIELD = "username";
    private static final String SESSION_HASH_JSON_FIELD = "sessionhash";
    private static final String DBSESSIONHASH_JSON_FIELD = "dbsessionhash";

    public LoginFacebookServerRequest() {
        // Like login, Facebook login runs at urgent priority.
        super(LOGIN_FACEBOOK_API_METHOD,
                HTTPMethod.POST,
                0,
                true,
                false,
                URGENT_PRIORITY,
                10);
    }

    public static ServerRequestParams createServerRequestParams(String signedRequest) {
        ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(SIGNED_REQUEST_PARAMETER, signedRequest));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<LoginFacebookResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // optJSONObject gives null when "session" is absent or is not an object. A reply like
        // {"userid":"5","username":"ann","sessionhash":"ab"} is therefore read from the top level,
        // while {"session":{...}} is read from inside the session object.
        JSONObject session = jsonObject.optJSONObject(SESSION_JSON_FIELD);
        if (session == null) {
            session = jsonObject;
        }
        LoginFacebookResponse response = new LoginFacebookResponse();
        response.setUserid(JsonUtil.optString(session, USER_ID_JSON_FIELD));
        response.setUsername(JsonUtil.optString(session, USER_NAME_JSON_FIELD));
        // sessionhash wins when it is present. Only when that lookup gives null is dbsessionhash
        // used instead, so a session holding just {"dbsessionhash":"cd"} yields the session hash
        // "cd".
        String sessionHash = JsonUtil.optString(session, SESSION_HASH_JSON_FIELD);
        response.setSessionhash(sessionHash != null ? sessionHash : JsonUtil.optString(session, DBSESSIONHASH_JSON_FIELD));

        return new ServerRequestResponse<LoginFacebookResponse>(response, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // As for login, only the redirect-login code counts as success.
        return ErrorCodes.REDIRECT_LOGIN_ERROR_CODE.equals(errorCode);
    }

    /**
     * Answers false to the base class's canRenewAccessToken hook for this request, which is the
     * login that produces the user and session hash in the first place.
     */
    @Override
    protected boolean canRenewAccessToken() {
        return false;
    }
}
