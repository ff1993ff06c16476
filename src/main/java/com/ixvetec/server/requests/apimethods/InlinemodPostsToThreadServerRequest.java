/*
 * Base for the inline moderation actions that gather posts into a new thread, such as copy and
 * move. A subclass passes its API method name and decides in isSuccessErrorCode which error codes
 * it accepts. Every subclass shares the POST params built here and the parse step, which ignores
 * the body and reports TRUE.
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
 * Takes the given posts (comma separated in "postids") into a new thread titled "title" in the
 * forum "destforumid". Which redirect codes count as success is up to the action.
 */
public abstract class InlinemodPostsToThreadServerRequest extends ServerRequest<Boolean> {

    private static final String PARAM_POSTIDS = "postids";
    private static final String PARAM_DESTFORUMID = "destforumid";
    private static final String PARAM_TITLE = "title";

    protected InlinemodPostsToThreadServerRequest(String apiMethod) {
        super(apiMethod, HTTPMethod.POST);
    }

    /**
     * The params are post params only, in the order postids, destforumid, title. Post ids
     * ["5","8"] become "5,8". The title is passed through unchanged, so the caller must supply the
     * new thread's title here; no null or empty check is made.
     */
    public ServerRequestParams createServerRequestParams(List<String> postIds, String destForumId, String threadTitle) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_POSTIDS, TextUtils.join(",", postIds)));
        postParameters.add(new BasicNameValuePair(PARAM_DESTFORUMID, destForumId));
        postParameters.add(new BasicNameValuePair(PARAM_TITLE, threadTitle));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }
}
