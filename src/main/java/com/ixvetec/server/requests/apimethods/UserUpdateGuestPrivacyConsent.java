/*
 * Sends a guest's privacy consent choice and reads back a boolean result. The API method name is
 * given to the constructor, and API_METHOD_GUEST_UPDATE is the public name of the guest-consent
 * method. createRequestParams sends the choice as "consent".
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUpdateGuestPrivacyConsent extends ServerRequest<Boolean> {

    public static final String API_METHOD_GUEST_UPDATE = "user.updateGuestPrivacyConsent";
    private static final String CONSENT = "consent";
    private static final String RESULT = "result";

    public UserUpdateGuestPrivacyConsent(String apiMethod) {
        super(apiMethod, HTTPMethod.POST);
        API_V = String.valueOf(533);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject iJson, IHTTPRequest requestObject) throws JSONException {
        boolean result =  false;
        // A null reply, or one with no "result" key, gives false.
        if (iJson != null) {
            if (iJson.has(RESULT)) {
                // getBoolean throws JSONException if "result" is present but is not a boolean or a
                // "true"/"false" string.
                result = iJson.getBoolean(RESULT);
            }
        }
        return new ServerRequestResponse<Boolean>(result, null);
    }

    public static ServerRequestParams createRequestParams(boolean consent) {
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        // Sent as the text "true" or "false".
        param.add(new BasicNameValuePair(CONSENT, String.valueOf(consent)));
        return new ServerRequestParams(null, param, null);

    }
}
