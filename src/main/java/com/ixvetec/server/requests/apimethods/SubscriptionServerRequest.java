/*
 * Sends a subscribe or unsubscribe call for a forum or thread, depending on the api method a
 * subclass passes. Its Boolean result is the state that subclass fixed at construction; the
 * response body is never read.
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
 * Changes the user's subscription to a forum ("forumid") or a thread ("threadid"); the other id is
 * null and left out. The result is the new subscription state. A redirect code counts as success.
 */
public abstract class SubscriptionServerRequest extends ServerRequest<Boolean> {

    private static final String PARAM_FORUMID = "forumid";
    private static final String PARAM_THREADID = "threadid";
    private static final String PARAM_FORUMPASS = "forumpass";
    private static final String REDIRECT_PREFIX = "redirect_";

    /**
     * Returned as the result of every successful call, whatever the server body holds.
     */
    private final Boolean subscribed;

    protected SubscriptionServerRequest(String apiMethod, Boolean subscribed) {
        super(apiMethod, HTTPMethod.POST);
        this.subscribed = subscribed;
    }

    /**
     * Always adds forumid, threadid and forumpass in that order, so one builder serves both forum
     * and thread subscriptions.
     */
    public ServerRequestParams createServerRequestParams(String forumId, String threadId, String forumPass) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_FORUMID, forumId));
        postParameters.add(new BasicNameValuePair(PARAM_THREADID, threadId));
        postParameters.add(new BasicNameValuePair(PARAM_FORUMPASS, forumPass));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The result does not depend on the body. Reaching this point counts as the change having
        // been applied.
        return new ServerRequestResponse<Boolean>(subscribed, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any code starting with redirect_ is taken as success; other codes stay errors.
        return errorCode.startsWith(REDIRECT_PREFIX);
    }
}
