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
 * Starts editing a post ("postid", "forumpass"): the answer is the posting info (HashInfo),
 * in the form NewThreadServerRequest reads.
 */
public class EditPostServerRequest extends ServerRequest<HashInfo> {

    public static String EDITPOST_EDITPOST_API_METHOD = "editpost_editpost";

    private static final String PARAM_POSTID = "postid";
    private static final String PARAM_FORUMPASS = "forumpass";

    public EditPostServerRequest() {
        super(EDITPOST_EDITPOST_API_METHOD, HTTPMethod.POST);
    }

    public static ServerRequestParams createServerRequestParams(String postId, String forumPass) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_POSTID, postId));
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
