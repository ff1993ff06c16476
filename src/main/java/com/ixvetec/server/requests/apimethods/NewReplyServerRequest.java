package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequestParams;

/**
 * Starts a reply in a thread ("threadid", "forumpass"): the answer is the posting info
 * (HashInfo).
 */
public class NewReplyServerRequest extends PostingInfoServerRequest {

    public static String NEWREPLY_NEWREPLY_API_METHOD = "newreply_newreply";

    private static final String PARAM_THREADID = "threadid";

    public NewReplyServerRequest() {
        super(NEWREPLY_NEWREPLY_API_METHOD);
    }

    public static ServerRequestParams createServerRequestParams(String threadId, String forumPass) {
        return createPostingInfoParams(PARAM_THREADID, threadId, forumPass);
    }
}
