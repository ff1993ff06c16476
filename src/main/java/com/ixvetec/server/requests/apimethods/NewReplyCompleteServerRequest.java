/*
 * Completes a reply through the shared posting flow. The hash info stage runs
 * NewReplyServerRequest, and executePostStage then sends the reply with
 * NewReplyPostReplyServerRequest.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

/**
 * Posts a reply: NewReplyServerRequest gives the posting info, then the attachments, then
 * NewReplyPostReplyServerRequest posts the reply (see PostingCompleteServerRequest).
 */
public class NewReplyCompleteServerRequest extends PostingCompleteServerRequest {

    public static String NEWREPLY_COMPLETE_API_METHOD = "newreply_complete";

    public NewReplyCompleteServerRequest() {
        super(NEWREPLY_COMPLETE_API_METHOD);
    }

    @Override
    protected ServerRequest<HashInfo> createHashInfoServerRequest() {
        return new NewReplyServerRequest();
    }

    @Override
    protected ServerRequestResponse<Boolean> executePostStage(ServerRequestParams params, String postStartTime, String postHash) throws Exception {
        // The post stage's params are rebuilt from the extra info on the incoming params, plus the
        // post start time and hash from the earlier stage. Any exception from execute propagates
        // to the caller.
        return new NewReplyPostReplyServerRequest().execute(NewReplyPostReplyServerRequest.createServerRequestParamsFromExtraInfo(params, postStartTime, postHash));
    }
}
