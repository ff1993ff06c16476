/*
 * Chains the edit-post flow on PostingCompleteServerRequest: the first stage comes from
 * createHashInfoServerRequest, and executePostStage runs the save with the start time and hash
 * that stage produced.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

/**
 * Saves an edited post: EditPostServerRequest gives the posting info, then the attachments, then
 * EditUpdatePostServerRequest saves the post (see PostingCompleteServerRequest).
 */
public class EditPostCompleteServerRequest extends PostingCompleteServerRequest {

    public static String EDITPOST_COMPLETE_API_METHOD = "editpost_complete";

    public EditPostCompleteServerRequest() {
        super(EDITPOST_COMPLETE_API_METHOD);
    }

    @Override
    protected ServerRequest<HashInfo> createHashInfoServerRequest() {
        // EditPostServerRequest answers with the HashInfo whose hash and start time the save stage
        // needs.
        return new EditPostServerRequest();
    }

    @Override
    protected ServerRequestResponse<Boolean> executePostStage(ServerRequestParams params, String postStartTime, String postHash) throws Exception {
        // Rebuilds the save params from the extra info stored on params, adds the start time and
        // hash, then runs the update.
        return new EditUpdatePostServerRequest().execute(EditUpdatePostServerRequest.createServerRequestParamsFromExtraInfo(params, postStartTime, postHash));
    }
}
