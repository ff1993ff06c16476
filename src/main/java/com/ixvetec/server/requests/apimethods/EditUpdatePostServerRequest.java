package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second stage of an edit: saves the post with the posthash and poststarttime the EditPost stage
 * gave. Params: "loggedinuser", "postid", "title" (only for the first post of a thread), "prefixid",
 * "message", "forumpass", "poststarttime", "posthash". Success and field errors as in
 * PostThreadServerRequest.
 */
public class EditUpdatePostServerRequest extends ServerRequest<Boolean> {

    public static String EDIT_UPDATEPOST_API_METHOD = "edit_updatepost";

    public static final String UPDATE_POST_EXTRA = "EditUpdatePostParams";

    private static final String REDIRECT_PREFIX = "redirect_";

    public EditUpdatePostServerRequest() {
        super(EDIT_UPDATEPOST_API_METHOD, HTTPMethod.POST);
    }

    /**
     * Stores the edited post as extra info on the params of the EditPost stage.
     */
    public static void addParamsAsExtraInfo(ServerRequestParams params, String loggedInUser, String postId, String title,
                                            String prefix, String message, String forumPass) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PostThreadServerRequest.PARAM_LOGGEDINUSER, loggedInUser));
        postParameters.add(new BasicNameValuePair(PostThreadServerRequest.PARAM_POSTID, postId));
        postParameters.add(new BasicNameValuePair(PostThreadServerRequest.PARAM_TITLE, title));
        postParameters.add(new BasicNameValuePair(PostThreadServerRequest.PARAM_PREFIXID, prefix));
        postParameters.add(new BasicNameValuePair(PostThreadServerRequest.PARAM_MESSAGE, message));
        postParameters.add(new BasicNameValuePair(PostThreadServerRequest.PARAM_FORUMPASS, forumPass));
        PostThreadServerRequest.putExtraParams(params, UPDATE_POST_EXTRA, postParameters);
    }

    public static ServerRequestParams createServerRequestParamsFromExtraInfo(ServerRequestParams params, String postStartTime, String postHash) {
        return PostThreadServerRequest.createParamsFromExtra(params, UPDATE_POST_EXTRA, postStartTime, postHash);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        AppError error = PostThreadServerRequest.optFieldErrors(jsonObject);
        return new ServerRequestResponse<Boolean>(error == null ? Boolean.TRUE : null, error);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode.startsWith(REDIRECT_PREFIX);
    }
}
