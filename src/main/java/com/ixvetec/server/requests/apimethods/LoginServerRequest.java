/*
 * Logs a user in with a POST to login_login, sending the username, the MD5 password, the Firebase
 * device token and cookieuser=true. The session's user id and session hash are then read from the
 * reply into a LoginInfo. Callers build the parameters with a createServerRequestParams overload
 * and may add an AuthenticationInfo through addExtraAuthenticationInfo, which
 * getAuthenticationInfo then prefers over the base class's. isSuccessErrorCode counts
 * ErrorCodes.REDIRECT_LOGIN_ERROR_CODE as the success code.
 */
package com.ixvetec.server.requests.apimethods;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServerRequest extends ServerRequest<LoginInfo> {

    public static String LOGIN_API_METHOD = "login_login";

    public static String USER_NAME_PARAMETER = "vb_login_username";
    public static String MD5_PASSWORD_PARAMETER = "vb_login_md5password";
    public static String MD5_PASSWORD_UTF_PARAMETER = "vb_login_md5password_utf";
    public static String COOKIE_USER_PARAMETER = "cookieuser";
    public static String COOKIE_USER_VALUE = "true";

    public static String SESSION_JSON_FIELD     = "session";
    public static String USER_ID_JSON_FIELD    	= "userid";

    private static final String DBSESSIONHASH_JSON_FIELD    = "dbsessionhash";

    /**
     * Key under which addExtraAuthenticationInfo stores, and getAuthenticationInfo reads, the
     * caller's AuthenticationInfo.
     */
    public static String AUTHENTICATION_INFO_EXTRA = "AuthenticationInfo";
    private static String PRIVACY_CONSENT_JSON_FIELD    = "privacyconsent";
    private static final String KEY_DEVICE_TOKEN                                = "devicetoken";

    public LoginServerRequest() {
        // Sent as a POST at URGENT_PRIORITY.
        super(LOGIN_API_METHOD,
                HTTPMethod.POST,
                0,
                true,
                false,
                URGENT_PRIORITY,
                10);
    }

    public static ServerRequestParams createServerRequestParams(String userName, String md5Password) {

        // The token is read when the parameters are built, not when the request runs.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();

        ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

        postParameters.add(new BasicNameValuePair(USER_NAME_PARAMETER, userName));
        postParameters.add(new BasicNameValuePair(MD5_PASSWORD_PARAMETER, md5Password));
        postParameters.add(new BasicNameValuePair(KEY_DEVICE_TOKEN, deviceToken));
        postParameters.add(new BasicNameValuePair(COOKIE_USER_PARAMETER, COOKIE_USER_VALUE));

        return new ServerRequestParams(null, postParameters, null);
    }

    /**
     * Same fields as the two-argument overload, plus privacyconsent sent as "true" or "false".
     */
    public static ServerRequestParams createServerRequestParams(String userName, String md5Password,boolean privacyConsent) {

        String deviceToken = FirebaseInstanceId.getInstance().getToken();

        ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

        postParameters.add(new BasicNameValuePair(USER_NAME_PARAMETER, userName));
        postParameters.add(new BasicNameValuePair(MD5_PASSWORD_PARAMETER, md5Password));
        postParameters.add(new BasicNameValuePair(KEY_DEVICE_TOKEN, deviceToken));
        postParameters.add(new BasicNameValuePair(COOKIE_USER_PARAMETER, COOKIE_USER_VALUE));
        postParameters.add(new BasicNameValuePair(PRIVACY_CONSENT_JSON_FIELD, String.valueOf(privacyConsent)));

        return new ServerRequestParams(null, postParameters, null);
    }

    /**
     * Replaces any extra data already on the parameters with a new map holding only the
     * authentication info.
     */
    public static void addExtraAuthenticationInfo(ServerRequestParams requestParams, AuthenticationInfo authenticationInfo) {
        Map<String, Object> extraData = new HashMap<>();
        extraData.put(AUTHENTICATION_INFO_EXTRA, authenticationInfo);
        requestParams.setExtraData(extraData);
    }

    @Override
    protected ServerRequestResponse<LoginInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        LoginInfo info = new LoginInfo();

        AppError error = null;

        // Without a session object the identifier and session stay unset, and the error is still
        // null.
        JSONObject sessionJsonObject = jsonObject.optJSONObject(SESSION_JSON_FIELD);

        if (sessionJsonObject != null) {
            // userid becomes the identifier and dbsessionhash becomes the session.
            info.setIdentifier(JsonUtil.optString(sessionJsonObject, USER_ID_JSON_FIELD));
            info.setSession(JsonUtil.optString(sessionJsonObject, DBSESSIONHASH_JSON_FIELD));
        }

        return new ServerRequestResponse<LoginInfo>(info, error);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only the redirect-login code counts as success; a null code never matches, because
        // equals on null returns false.
        return ErrorCodes.REDIRECT_LOGIN_ERROR_CODE.equals(errorCode);
    }

    @Override
    protected AuthenticationInfo getAuthenticationInfo(ServerRequestParams serverRequestParams) {
        // The lookup prefers the info stored by addExtraAuthenticationInfo and falls back to the
        // base class when there is no extra data or the key is missing.
        AuthenticationInfo authenticationInfo = null;

        Map<String, Object> extraData = serverRequestParams.getExtraData();

        if (extraData != null)
            authenticationInfo = (AuthenticationInfo) extraData.get(AUTHENTICATION_INFO_EXTRA);

        if (authenticationInfo == null)
            authenticationInfo = super.getAuthenticationInfo(serverRequestParams);

        return authenticationInfo;
    }
}
