package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequestParams;

/**
 * Starts a new thread in a forum ("forumid", "forumpass"): the answer is the posting info
 * (HashInfo), read as PostingInfoServerRequest says.
 */
public class NewThreadServerRequest extends PostingInfoServerRequest {

    public static String NEWTHREAD_NEWTHREAD_API_METHOD = "newthread_newthread";

    private static final String PARAM_FORUMID = "forumid";

    public NewThreadServerRequest() {
        super(NEWTHREAD_NEWTHREAD_API_METHOD);
    }

    public static ServerRequestParams createServerRequestParams(String forumId, String forumPass) {
        return createPostingInfoParams(PARAM_FORUMID, forumId, forumPass);
    }
}
