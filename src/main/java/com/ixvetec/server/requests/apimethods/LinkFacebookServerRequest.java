/*
 * Sends the Facebook user id, the Facebook name and the signed request as three POST params to
 * link_facebook. A reply that reaches parseOutput always yields true, because its body is not
 * read. isSuccessErrorCode accepts no code, so every api code the server returns ends as a
 * failure.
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

/**
 * Links the logged-in forum account to a Facebook account. Any api_code is a failure (e.g.
 * facebook_already_registered).
 */
public class LinkFacebookServerRequest extends ServerRequest<Boolean> {

    public static String LINK_FACEBOOK_API_METHOD = "link_facebook";

    private static final String PARAM_FBUSERID = "fbuserid";
    private static final String PARAM_FBNAME = "fbname";
    private static final String PARAM_SIGNED_REQUEST = "signed_request";

    public LinkFacebookServerRequest() {
        super(LINK_FACEBOOK_API_METHOD, HTTPMethod.POST);
    }

    /**
     * The params are post params only, in the order fbuserid, fbname, signed_request. No null or
     * empty check is made on any of the three values.
     */
    public static ServerRequestParams createServerRequestParams(String fbUserId, String fbUsername, String signedRequest) {
        ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_FBUSERID, fbUserId));
        postParameters.add(new BasicNameValuePair(PARAM_FBNAME, fbUsername));
        postParameters.add(new BasicNameValuePair(PARAM_SIGNED_REQUEST, signedRequest));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<Boolean>(true, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Returning false means that not even a redirect code counts as success for linking.
        return false;
    }
}
