/*
 * Asks the server to copy one thread into another forum with a POST of the thread id and the
 * destination forum id. The answer is judged by its error code: a code starting with "redirect_"
 * is success, and parseOutput then yields TRUE without reading the body.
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
 * Copies one thread ("threadid") into the forum "destforumid". A redirect code counts as success;
 * "thread_is_already_in_the_forum" comes back as the error.
 */
public class PostingCopyThreadServerRequest extends ServerRequest<Boolean> {

    public static String POSTING_COPYTHREAD_API_METHOD = "posting_copythread";

    private static final String PARAM_THREADID = "threadid";
    private static final String PARAM_DESTFORUMID = "destforumid";
    private static final String REDIRECT_PREFIX = "redirect_";

    public PostingCopyThreadServerRequest() {
        super(POSTING_COPYTHREAD_API_METHOD, HTTPMethod.POST);
    }

    /**
     * Both ids are sent as the given strings, threadid first.
     */
    public ServerRequestParams createServerRequestParams(String threadId, String destForumId) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_THREADID, threadId));
        postParameters.add(new BasicNameValuePair(PARAM_DESTFORUMID, destForumId));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // The match is on the prefix only and is case-sensitive. For example, "redirect_anything"
        // passes, while "thread_is_already_in_the_forum" does not and stays a failure.
        return errorCode.startsWith(REDIRECT_PREFIX);
    }
}
