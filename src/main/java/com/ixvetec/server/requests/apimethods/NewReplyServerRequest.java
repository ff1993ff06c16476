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
 * Starts a reply in a thread ("threadid", "forumpass"): the answer is the posting info (HashInfo),
 * in the form NewThreadServerRequest reads.
 */
public class NewReplyServerRequest extends ServerRequest<HashInfo> {

    public static String NEWREPLY_NEWREPLY_API_METHOD = "newreply_newreply";

    private static final String PARAM_THREADID = "threadid";
    private static final String PARAM_FORUMPASS = "forumpass";

    public NewReplyServerRequest() {
        super(NEWREPLY_NEWREPLY_API_METHOD, HTTPMethod.POST);
    }

    public static ServerRequestParams createServerRequestParams(String threadId, String forumPass) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_THREADID, threadId));
        postParameters.add(new BasicNameValuePair(PARAM_FORUMPASS, forumPass));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<HashInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<HashInfo>(NewThreadServerRequest.parseHashInfo(jsonObject), null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }
}
