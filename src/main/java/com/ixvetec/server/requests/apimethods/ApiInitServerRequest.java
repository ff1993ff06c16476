/*
 * Performs the API init handshake. The static createServerRequestParams puts the five client and
 * platform descriptors into the URI query. parseOutput reads the top-level JSON into an InitData
 * that pairs the credentials (AuthenticationInfo) with the server configuration. The access token
 * is checked first, and the other credential fields, the API version, the feature flags and the
 * content types are read only when it is present.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.ConfigurationInfo;
import com.ixvetec.model.beans.Features;
import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.factories.ContentTypesFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts an API session for this client. Sends the client and platform descriptors; the result
 * holds the client id, access token, secret and session hash, and the forum's configuration
 * (API version, features, content types). Runs before any credentials exist, so it is not signed
 * with them.
 */
public class ApiInitServerRequest extends ServerRequest<InitData> {

    public static String API_INIT_API_METHOD = "api_init";

    public static String CLIENT_NAME_PARAMETER = "clientname";
    public static String CLIENT_VERSION_PARAMETER = "clientversion";
    public static String PLATFORM_NAME_PARAMETER = "platformname";
    public static String PLATFORM_VERSION_PARAMETER = "platformversion";
    public static String UNIQUE_ID_PARAMETER = "uniqueid";

    private static final String CLIENT_ID_JSON_FIELD = "clientid";
    private static final String ACCESS_TOKEN_JSON_FIELD = "accesstoken";
    private static final String SECRET_JSON_FIELD = "secret";
    private static final String SESSION_HASH_JSON_FIELD = "sessionhash";
    private static final String API_VERSION_JSON_FIELD = "apiversion";
    private static final String FEATURES_JSON_FIELD = "features";
    private static final String CONTENT_TYPES_JSON_FIELD = "contenttypes";

    public ApiInitServerRequest() {
        // Not signed with credentials (there are none yet); init runs at urgent priority.
        super(API_INIT_API_METHOD,
                HTTPMethod.GET,
                1,
                false,
                false,
                URGENT_PRIORITY,
                30);
    }

    /**
     * Static, so no request instance is needed to build the params. Each argument is added as
     * given, in the order client name, client version, platform name, platform version, unique id.
     */
    public static ServerRequestParams createServerRequestParams(String clientName, String clientVersion,
            String platformName, String platformVersion, String uniqueId) {
        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();

        uriParameters.add(new BasicNameValuePair(CLIENT_NAME_PARAMETER, clientName));
        uriParameters.add(new BasicNameValuePair(CLIENT_VERSION_PARAMETER, clientVersion));
        uriParameters.add(new BasicNameValuePair(PLATFORM_NAME_PARAMETER, platformName));
        uriParameters.add(new BasicNameValuePair(PLATFORM_VERSION_PARAMETER, platformVersion));
        uriParameters.add(new BasicNameValuePair(UNIQUE_ID_PARAMETER, uniqueId));

        return new ServerRequestParams(uriParameters, null, null);
    }

    @Override
    protected ServerRequestResponse<InitData> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // Fields are read straight from the top-level object, not from a response wrapper as in
        // the album requests.
        String accessToken = JsonUtil.optString(jsonObject, ACCESS_TOKEN_JSON_FIELD);
        if (accessToken == null) {
            // An init without a token leaves the client unable to call anything.
            return new ServerRequestResponse<InitData>(null,
                    new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
        }

        // Only the token is checked. The argument order is client id, token, secret, session hash.
        AuthenticationInfo authenticationInfo = new AuthenticationInfo(
                JsonUtil.optString(jsonObject, CLIENT_ID_JSON_FIELD),
                accessToken,
                JsonUtil.optString(jsonObject, SECRET_JSON_FIELD),
                JsonUtil.optString(jsonObject, SESSION_HASH_JSON_FIELD));

        ConfigurationInfo configurationInfo = new ConfigurationInfo();
        // optInt gives 0 when apiversion is missing or not numeric.
        configurationInfo.setApiversion(jsonObject.optInt(API_VERSION_JSON_FIELD));
        // optJSONObject returns null for a missing or non-object field, and createFeatures then
        // sets no flag.
        configurationInfo.setFeatures(createFeatures(jsonObject.optJSONObject(FEATURES_JSON_FIELD)));
        // The content-types object, possibly null, is passed to the factory as is.
        configurationInfo.setContenttypes(ContentTypesFactory.getFactory().create(
                jsonObject.optJSONObject(CONTENT_TYPES_JSON_FIELD)));

        return new ServerRequestResponse<InitData>(new InitData(authenticationInfo, configurationInfo), null);
    }

    /**
     * Flags under the Features field names; a missing object or flag is false.
     */
    private static Features createFeatures(JSONObject json) {
        // Always returns a non-null Features, even for a null input.
        Features features = new Features();
        if (json != null) {
            features.setPmsenabled(JsonUtil.optBoolean(json, "pmsenabled"));
            features.setFriendsenabled(JsonUtil.optBoolean(json, "friendsenabled"));
            features.setGroupsenabled(JsonUtil.optBoolean(json, "groupsenabled"));
            features.setAlbumsenabled(JsonUtil.optBoolean(json, "albumsenabled"));
            features.setPrivacyGuestEnabled(JsonUtil.optBoolean(json, "privacyguestenabled"));
            features.setPrivacyEnabled(JsonUtil.optBoolean(json, "privacyenabled"));
            features.setVisitor_messagingenabled(JsonUtil.optBoolean(json, "visitor_messagingenabled"));
            features.setBlogenabled(JsonUtil.optBoolean(json, "blogenabled"));
            features.setCmsenabled(JsonUtil.optBoolean(json, "cmsenabled"));
            features.setFacebookenabled(JsonUtil.optBoolean(json, "facebookenabled"));
            features.setMultitypesearch(JsonUtil.optBoolean(json, "multitypesearch"));
            features.setTaggingenabled(JsonUtil.optBoolean(json, "taggingenabled"));
            features.setSearchesenabled(JsonUtil.optBoolean(json, "searchesenabled"));
            features.setVisitor_trackingenabled(JsonUtil.optBoolean(json, "visitor_trackingenabled"));
            features.setPaidsubs(JsonUtil.optBoolean(json, "paidsubs"));
            features.setCalendarenabled(JsonUtil.optBoolean(json, "calendarenabled"));
        }
        return features;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No error code is accepted as success.
        return false;
    }

    @Override
    protected boolean canRenewAccessToken() {
        // Returns false for the very request that produces the access token.
        return false;
    }
}
