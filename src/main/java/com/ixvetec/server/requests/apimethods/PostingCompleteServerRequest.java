package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts in up to three synchronous stages: the request giving the posting info (posthash and
 * poststarttime) with the params, the attachments stored in the params' extra info (if any), and
 * the posting request with the post stored in the extra info. The first failing stage ends the
 * chain with its error.
 */
public abstract class PostingCompleteServerRequest extends ServerRequest<Boolean> {

    protected PostingCompleteServerRequest(String apiMethod) {
        super(apiMethod, HTTPMethod.POST);
    }

    /**
     * The first stage, answering the posting info.
     */
    protected abstract ServerRequest<HashInfo> createHashInfoServerRequest();

    /**
     * The last stage: posts what the params' extra info holds with poststarttime and posthash.
     */
    protected abstract ServerRequestResponse<Boolean> executePostStage(ServerRequestParams params, String postStartTime, String postHash) throws Exception;

    @Override
    public ServerRequestResponse<Boolean> execute(ServerRequestParams params) throws Exception {
        ServerRequestResponse<HashInfo> hashResponse = createHashInfoServerRequest().execute(params);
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

        return executePostStage(params, hashInfo.getPoststarttime(), hashInfo.getPosthash());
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
