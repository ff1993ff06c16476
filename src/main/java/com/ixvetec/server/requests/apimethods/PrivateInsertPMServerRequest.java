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
 * Sends a private message. recipients are user names separated by ";". A reply carries the id
 * of the message it answers.
 */
public class PrivateInsertPMServerRequest extends ServerRequest<Boolean> {

    public static String PRIVATE_INSERTPM_API_METHOD = "private_insertpm";

    private static final String PM_MESSAGESENT_CODE = "pm_messagesent";

    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_RECIPIENTS = "recipients";
    private static final String PARAM_PMID = "pmid";

    public PrivateInsertPMServerRequest() {
        super(PRIVATE_INSERTPM_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return PM_MESSAGESENT_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The body is not read: any response that reaches parsing means the action was done.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    /**
     * pmid is sent only for a reply (pmid > 0).
     */
    public static ServerRequestParams createPrivateInsertPMRequestParams(String message, String title, String recipients, long pmid) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_MESSAGE, message));
        postParameters.add(new BasicNameValuePair(PARAM_TITLE, title));
        postParameters.add(new BasicNameValuePair(PARAM_RECIPIENTS, recipients));
        if (pmid > 0) {
            postParameters.add(new BasicNameValuePair(PARAM_PMID, String.valueOf(pmid)));
        }

        return new ServerRequestParams(null, postParameters, null);
    }
}
