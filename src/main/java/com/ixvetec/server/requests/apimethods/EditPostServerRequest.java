package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequestParams;

/**
 * Starts editing a post ("postid", "forumpass"): the answer is the posting info (HashInfo).
 */
public class EditPostServerRequest extends PostingInfoServerRequest {

    public static String EDITPOST_EDITPOST_API_METHOD = "editpost_editpost";

    private static final String PARAM_POSTID = "postid";

    public EditPostServerRequest() {
        super(EDITPOST_EDITPOST_API_METHOD);
    }

    public static ServerRequestParams createServerRequestParams(String postId, String forumPass) {
        return createPostingInfoParams(PARAM_POSTID, postId, forumPass);
    }
}
