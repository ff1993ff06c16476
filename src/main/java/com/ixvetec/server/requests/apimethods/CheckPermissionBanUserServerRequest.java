/*
 * Asks through a GET to check_permissionbanuser whether one named permission is held, and returns
 * the haspermission flag as a Boolean. Each of the two static factories sends a single permission
 * value, admin or moderator, so checking both takes two requests. parseOutput reads only the
 * haspermission field of the response object.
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
 * Asks whether the signed-in user holds a permission needed to ban members (admin control panel
 * access or the moderator ban permission): {"response": {"haspermission": bool}}.
 */
public class CheckPermissionBanUserServerRequest extends ServerRequest<Boolean> {

    public static String CHECK_PERMISSIONBANUSER_API_METHOD = "check_permissionbanuser";

    private static final String PARAM_PERMISSION = "permission";
    private static final String PERMISSION_ADMIN = "adminpermissions";
    private static final String PERMISSION_MODERATOR = "moderatorpermissions";
    private static final String HASPERMISSION_JSON_FIELD = "haspermission";

    public CheckPermissionBanUserServerRequest() {
        super(CHECK_PERMISSIONBANUSER_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Returns false for every code, null included, unlike the other requests here, which
        // accept a null code.
        return false;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The Boolean comes straight from JsonUtil.optBoolean on the response object; what it
        // gives for a missing field is decided there.
        return new ServerRequestResponse<Boolean>(JsonUtil.optBoolean(JsonUtil.optResponseObject(json), HASPERMISSION_JSON_FIELD), null);
    }

    public static ServerRequestParams createRequestParamCheckAdmin() {
        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
        // Sends permission=adminpermissions as the only query pair.
        uriParameters.add(new BasicNameValuePair(PARAM_PERMISSION, PERMISSION_ADMIN));

        return new ServerRequestParams(uriParameters, null, null);
    }

    public static ServerRequestParams createRequestParamCheckModerate() {
        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
        // Same pair shape as createRequestParamCheckAdmin; only the permission value differs.
        uriParameters.add(new BasicNameValuePair(PARAM_PERMISSION, PERMISSION_MODERATOR));

        return new ServerRequestParams(uriParameters, null, null);
    }
}
