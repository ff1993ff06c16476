package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Second stage of an edit: saves the post with the posthash and poststarttime the EditPost stage
 * gave. Params: "loggedinuser", "postid", "title" (only for the first post of a thread), "prefixid",
 * "message", "forumpass", "poststarttime", "posthash". Success and field errors as in
 * PostingServerRequest.
 */
public class EditUpdatePostServerRequest extends PostingServerRequest {

    public static String EDIT_UPDATEPOST_API_METHOD = "edit_updatepost";

    public static final String UPDATE_POST_EXTRA = "EditUpdatePostParams";

    public EditUpdatePostServerRequest() {
        super(EDIT_UPDATEPOST_API_METHOD);
    }

    /**
     * Stores the edited post as extra info on the params of the EditPost stage.
     */
    public static void addParamsAsExtraInfo(ServerRequestParams params, String loggedInUser, String postId, String title,
                                            String prefix, String message, String forumPass) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_LOGGEDINUSER, loggedInUser));
        postParameters.add(new BasicNameValuePair(PARAM_POSTID, postId));
        postParameters.add(new BasicNameValuePair(PARAM_TITLE, title));
        postParameters.add(new BasicNameValuePair(PARAM_PREFIXID, prefix));
        postParameters.add(new BasicNameValuePair(PARAM_MESSAGE, message));
        postParameters.add(new BasicNameValuePair(PARAM_FORUMPASS, forumPass));
        putExtraParams(params, UPDATE_POST_EXTRA, postParameters);
    }

    public static ServerRequestParams createServerRequestParamsFromExtraInfo(ServerRequestParams params, String postStartTime, String postHash) {
        return createParamsFromExtra(params, UPDATE_POST_EXTRA, postStartTime, postHash);
    }
}
