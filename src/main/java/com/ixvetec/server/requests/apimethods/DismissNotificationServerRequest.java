/*
 * Sends "dismiss_notification" as a POST with a thread id and a notification id in the body;
 * parseOutput reports TRUE for any response it is given, and no server code is taken as success.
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
 * Marks a notification as read. It is sent without waiting for its result.
 */
public class DismissNotificationServerRequest extends ServerRequest<Boolean> {

    public static String DISMISS_NOTIFICATION_API_METHOD = "dismiss_notification";

    private static final String PARAM_THREADID = "threadid";
    private static final String PARAM_DISMISSID = "dismissid";

    public DismissNotificationServerRequest() {
        super(DISMISS_NOTIFICATION_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Returns false for every code, so no error code the server sends is counted as success.
        return false;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The body is not read: any response that reaches parsing means the action was done.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    /**
     * Both ids go into the post body in this order, threadid then dismissid, exactly as given,
     * with no check for null or empty values; the uri params and the third slot are null.
     */
    public static ServerRequestParams createServerRequestParams(String threadId, String notificationId) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_THREADID, threadId));
        postParameters.add(new BasicNameValuePair(PARAM_DISMISSID, notificationId));

        return new ServerRequestParams(null, postParameters, null);
    }
}
