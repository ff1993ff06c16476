/*
 * Posts a visitor message and reports true once the server answers with its visitor-message-thanks
 * redirect code. The params hold the target user id and the message text.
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
 * Posts a visitor message on a member's profile.
 */
public class VisitorMessageMessageServerRequest extends ServerRequest<Boolean> {

    public static String VISITORMESSAGE_MESSAGE_API_METHOD = "visitormessage_message";

    /**
     * Only this exact code is turned into success. Other codes, or a null code, remain errors
     * because equals on null is false.
     */
    private static final String REDIRECT_VISITORMESSAGETHANKS_CODE = "redirect_visitormessagethanks";

    private static final String PARAM_USERID = "userid";
    private static final String PARAM_MESSAGE = "message";

    public VisitorMessageMessageServerRequest() {
        super(VISITORMESSAGE_MESSAGE_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // The constant goes on the left, so a null code gives false instead of failing.
        return REDIRECT_VISITORMESSAGETHANKS_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The body is not read: any response that reaches parsing means the action was done.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    /**
     * Always sends userid then message, with no checks. An empty message is still sent.
     */
    public static ServerRequestParams createRequestParams(String userId, String message) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_USERID, userId));
        postParameters.add(new BasicNameValuePair(PARAM_MESSAGE, message));

        return new ServerRequestParams(null, postParameters, null);
    }
}
