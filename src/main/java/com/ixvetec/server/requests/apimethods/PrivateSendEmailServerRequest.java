/*
 * Builds the "private_sendemail" POST call that reports a private message.
 * createServerRequestParams puts pmid and reason into the post body. isSuccessErrorCode accepts
 * only the redirect_reportthanks code, and parseOutput returns true without reading the body.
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
 * Reports a private message to the moderators with a reason.
 */
public class PrivateSendEmailServerRequest extends ServerRequest<Boolean> {

    public static String PRIVATE_SENDEMAIL_API_METHOD = "private_sendemail";

    private static final String REDIRECT_REPORTTHANKS_CODE = "redirect_reportthanks";

    private static final String PARAM_PMID = "pmid";
    private static final String PARAM_REASON = "reason";

    public PrivateSendEmailServerRequest() {
        super(PRIVATE_SENDEMAIL_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only this code answers true; any other code, including other redirect codes, answers
        // false.
        return REDIRECT_REPORTTHANKS_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The body is not read: any response that reaches parsing means the action was done.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    public static ServerRequestParams createServerRequestParams(int pmId, String reason) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // The id is sent as decimal text, so 42 becomes "42". The reason is sent as given.
        postParameters.add(new BasicNameValuePair(PARAM_PMID, String.valueOf(pmId)));
        postParameters.add(new BasicNameValuePair(PARAM_REASON, reason));

        return new ServerRequestParams(null, postParameters, null);
    }
}
