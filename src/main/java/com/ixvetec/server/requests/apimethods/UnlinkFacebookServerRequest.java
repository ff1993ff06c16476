/*
 * Calls unlink_facebook with no parameters and reports true on success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes the link between the logged-in forum account and Facebook. Sends no parameters.
 */
public class UnlinkFacebookServerRequest extends ServerRequest<Boolean> {

    public static String UNLINK_FACEBOOK_API_METHOD = "unlink_facebook";

    public UnlinkFacebookServerRequest() {
        super(UNLINK_FACEBOOK_API_METHOD, HTTPMethod.POST);
    }

    /**
     * All three parameter lists are null because the call needs no input.
     */
    public static ServerRequestParams createServerRequestParams() {
        return new ServerRequestParams(null, null, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // Any response that reaches parsing counts as a successful unlink.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No error code is treated as success.
        return false;
    }
}
