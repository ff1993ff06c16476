/*
 * Asks through a GET to check_userbanned about the member whose id the static createRequestParams
 * puts in the query string, and returns the banned field of the response object as a Boolean.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether a member is banned: {"response": {"banned": bool}}.
 */
public class CheckUserBannedServerRequest extends ServerRequest<Boolean> {

    public static String CHECK_USERBANNED_API_METHOD = "check_userbanned";

    private static final String PARAM_USERID = "userid";
    private static final String BANNED_JSON_FIELD = "banned";

    public CheckUserBannedServerRequest() {
        super(CHECK_USERBANNED_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Returns false for every code, null included, as CheckPermissionBanUserServerRequest
        // does.
        return false;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // Only the banned field is read; JsonUtil.optBoolean decides the value when it is missing.
        return new ServerRequestResponse<Boolean>(JsonUtil.optBoolean(JsonUtil.optResponseObject(json), BANNED_JSON_FIELD), null);
    }

    public static ServerRequestParams createRequestParams(String userId) {
        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
        // The userid pair is added even for a null id.
        uriParameters.add(new BasicNameValuePair(PARAM_USERID, userId));

        return new ServerRequestParams(uriParameters, null, null);
    }
}
