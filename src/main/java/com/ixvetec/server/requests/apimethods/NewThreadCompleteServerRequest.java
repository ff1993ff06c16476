package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

/**
 * Posts a new thread: NewThreadServerRequest gives the posting info, then the attachments with
 * that posthash, then PostThreadServerRequest posts the thread (see PostingCompleteServerRequest).
 */
public class NewThreadCompleteServerRequest extends PostingCompleteServerRequest {

    public static String NEWTHREAD_COMPLETE_API_METHOD = "newthread_complete";

    public NewThreadCompleteServerRequest() {
        super(NEWTHREAD_COMPLETE_API_METHOD);
    }

    @Override
    protected ServerRequest<HashInfo> createHashInfoServerRequest() {
        return new NewThreadServerRequest();
    }

    @Override
    protected ServerRequestResponse<Boolean> executePostStage(ServerRequestParams params, String postStartTime, String postHash) throws Exception {
        return new PostThreadServerRequest().execute(PostThreadServerRequest.createServerRequestParamsFromExtraInfo(params, postStartTime, postHash));
    }
}
