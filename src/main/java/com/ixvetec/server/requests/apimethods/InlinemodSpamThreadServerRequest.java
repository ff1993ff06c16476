/*
 * First stage of spam deletion: it sends the thread ids as one comma separated "threadids" POST
 * value to inlinemod_spamthread and reports TRUE without reading the body. These params hold only
 * the ids. For the second stage, the same ids can be stored with
 * InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo and read back through its
 * createServerRequestParamsFromExtraInfo.
 */
package com.ixvetec.server.requests.apimethods;

import android.text.TextUtils;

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
 * First stage of deleting threads as spam: marks the given threads (comma separated in
 * "threadids") for the spam deletion that InlinemodDoDeleteSpamServerRequest then carries out.
 */
public class InlinemodSpamThreadServerRequest extends ServerRequest<Boolean> {

    public static String INLINEMOD_SPAMTHREAD_API_METHOD = "inlinemod_spamthread";

    private static final String PARAM_THREADIDS = "threadids";

    public InlinemodSpamThreadServerRequest() {
        super(INLINEMOD_SPAMTHREAD_API_METHOD, HTTPMethod.POST);
    }

    public static ServerRequestParams createServerRequestParams(List<String> threadIds) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_THREADIDS, TextUtils.join(",", threadIds)));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No error code is accepted as success here. Any code the server sends back therefore
        // fails this stage instead of passing as a redirect.
        return false;
    }
}
