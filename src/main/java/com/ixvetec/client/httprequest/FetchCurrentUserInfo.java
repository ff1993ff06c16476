/*
 * Server request that fetches the current user's information with an HTTP GET to the
 * user.fetchCurrentUserinfo method and turns the returned JSON into a CurrentUserInfo bean through
 * its factory.
 */
package com.ixvetec.client.httprequest;

import com.ixvetec.model.beans.CurrentUserInfo;
import com.ixvetec.model.factories.CurrentUserInfoFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchCurrentUserInfo extends ServerRequest<CurrentUserInfo> {

    final private static String API_METHOD = "user.fetchCurrentUserinfo"; //$NON-NLS-1$

    public FetchCurrentUserInfo() {
        super(API_METHOD, ServerRequest.HTTPMethod.GET);
        // Sets the inherited API_V string to 533 after the superclass constructor has run.
        API_V =  String.valueOf(533);
    }

    /**
     * Returning false means no error code is treated as a success.
     */
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }

    public static ServerRequestParams createRequestParams() {
        // The request carries no parameters, so all three constructor arguments are null.
        ServerRequestParams out = new ServerRequestParams(null, (String) null, null);
        return out;
    }

    protected ServerRequestResponse<CurrentUserInfo> parseOutput(final JSONObject jsonData,
            final IHTTPRequest httpRequest) throws JSONException {
        // The bean built from the whole JSON object is the result; the second response value is
        // null.
        return new ServerRequestResponse<CurrentUserInfo>(CurrentUserInfoFactory.getFactory().create(jsonData), null);
    }

}
