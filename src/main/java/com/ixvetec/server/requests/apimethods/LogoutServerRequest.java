/*
 * Logs the user out with a POST to logout_logout that carries no params. parseOutput turns the
 * reply's "accesstoken" into the LoginInfo identifier and its "sessionhash" into the session.
 * isSuccessErrorCode accepts no error code.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the user out. The server answers with a new (anonymous) access token and session hash:
 * the result's identifier is the new access token, its session the new session hash.
 */
public class LogoutServerRequest extends ServerRequest<LoginInfo> {

    public static String LOGOUT_API_METHOD = "logout_logout";

    private static final String ACCESS_TOKEN_JSON_FIELD = "accesstoken";
    private static final String SESSION_HASH_JSON_FIELD = "sessionhash";

    public LogoutServerRequest() {
        super(LOGOUT_API_METHOD, HTTPMethod.POST);
    }

    /**
     * All three parts of the params are null, so the request sends neither uri params nor post
     * params.
     */
    public static ServerRequestParams createServerRequestParams() {
        return new ServerRequestParams(null, null, null);
    }

    @Override
    protected ServerRequestResponse<LoginInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        LoginInfo info = new LoginInfo();

        // isNull is checked before optString because org.json turns a JSON null into the text
        // "null". With the guard, a field that is absent or null gives null, while a number such
        // as 123 becomes "123".
        info.setIdentifier(jsonObject.isNull(ACCESS_TOKEN_JSON_FIELD) ? null
                : jsonObject.optString(ACCESS_TOKEN_JSON_FIELD, null));
        info.setSession(jsonObject.isNull(SESSION_HASH_JSON_FIELD) ? null
                : jsonObject.optString(SESSION_HASH_JSON_FIELD, null));

        return new ServerRequestResponse<LoginInfo>(info, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }
}
