package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Second stage of a new thread: posts it with the posthash and poststarttime the NewThread stage
 * gave. Params: "forumid", "forumpass", "message", "subject", "prefixid", "taglist",
 * "loggedinuser", "poststarttime", "posthash" (null values left out). Success and field errors
 * as in PostingServerRequest.
 */
public class PostThreadServerRequest extends PostingServerRequest {

    public static String POST_THREAD_API_METHOD = "post_thread";

    public static final String POST_THREAD_EXTRA = "PostThreadParams";

    public PostThreadServerRequest() {
        super(POST_THREAD_API_METHOD);
    }

    /**
     * Stores the thread to post as extra info on the params of the NewThread stage.
     */
    public static void addParamsAsExtraInfo(ServerRequestParams params, String forumId, String pass, String message,
                                            String subject, String prefix, String taglist, String userId) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_FORUMID, forumId));
        postParameters.add(new BasicNameValuePair(PARAM_FORUMPASS, pass));
        postParameters.add(new BasicNameValuePair(PARAM_MESSAGE, message));
        postParameters.add(new BasicNameValuePair(PARAM_SUBJECT, subject));
        postParameters.add(new BasicNameValuePair(PARAM_PREFIXID, prefix));
        postParameters.add(new BasicNameValuePair(PARAM_TAGLIST, taglist));
        postParameters.add(new BasicNameValuePair(PARAM_LOGGEDINUSER, userId));
        putExtraParams(params, POST_THREAD_EXTRA, postParameters);
    }

    public static ServerRequestParams createServerRequestParamsFromExtraInfo(ServerRequestParams params, String postStartTime, String postHash) {
        return createParamsFromExtra(params, POST_THREAD_EXTRA, postStartTime, postHash);
    }
}
