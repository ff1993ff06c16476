/*
 * Issues the "dismiss_notificationvisitormessage" POST with no identifying params, because the
 * call covers the signed-in user's visitor message notifications as a whole; parseOutput answers
 * TRUE for any response that reaches it.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks the visitor message notifications of the signed-in user as read.
 */
public class DismissNotificationVisitorMessageServerRequest extends ServerRequest<Boolean> {

    public static String DISMISS_NOTIFICATION_VISITOR_MESSAGE_API_METHOD = "dismiss_notificationvisitormessage";

    public DismissNotificationVisitorMessageServerRequest() {
        super(DISMISS_NOTIFICATION_VISITOR_MESSAGE_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Returns false for every code, so no error code counts as success.
        return false;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The body is not read: any response that reaches parsing means the action was done.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    /**
     * An empty post list is passed rather than null, and nothing is added to it; the uri params
     * and the third slot are null.
     */
    public static ServerRequestParams createServerRequestParams() {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

        return new ServerRequestParams(null, postParameters, null);
    }
}
