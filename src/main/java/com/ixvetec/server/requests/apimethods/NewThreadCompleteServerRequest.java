package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a new thread in up to three synchronous stages: NewThreadServerRequest with the params
 * (giving posthash and poststarttime), the attachments stored in the params' extra info (if any)
 * with that posthash, and PostThreadServerRequest with the thread stored in the extra info. The
 * first failing stage ends the chain with its error.
 */
public class NewThreadCompleteServerRequest extends ServerRequest<Boolean> {

    public static String NEWTHREAD_COMPLETE_API_METHOD = "newthread_complete";

    public NewThreadCompleteServerRequest() {
        super(NEWTHREAD_COMPLETE_API_METHOD, HTTPMethod.POST);
    }

    @Override
    public ServerRequestResponse<Boolean> execute(ServerRequestParams params) throws Exception {
        ServerRequestResponse<HashInfo> hashResponse = new NewThreadServerRequest().execute(params);
        if (hashResponse.getError() != null) {
            return new ServerRequestResponse<Boolean>(null, hashResponse.getError());
        }
        HashInfo hashInfo = hashResponse.getContent();

        if (NewattachmentManageattachServerRequest.hasPostAttachments(params)) {
            ServerRequestResponse<Boolean> attachmentResponse = new NewattachmentManageattachServerRequest().execute(
                    NewattachmentManageattachServerRequest.createPostServerRequestParams(params, hashInfo.getPoststarttime(), hashInfo.getPosthash()));
            if (attachmentResponse.getError() != null) {
                return new ServerRequestResponse<Boolean>(null, attachmentResponse.getError());
            }
        }

        return new PostThreadServerRequest().execute(PostThreadServerRequest.createServerRequestParamsFromExtraInfo(params, hashInfo.getPoststarttime(), hashInfo.getPosthash()));
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }
}
