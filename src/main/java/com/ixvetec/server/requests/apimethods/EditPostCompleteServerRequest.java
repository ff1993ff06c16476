package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves an edited post in up to three synchronous stages: EditPostServerRequest with the params
 * (giving posthash and poststarttime), the attachments stored in the params' extra info (if any),
 * and EditUpdatePostServerRequest with the post stored in the extra info. The first failing stage
 * ends the chain with its error.
 */
public class EditPostCompleteServerRequest extends ServerRequest<Boolean> {

    public static String EDITPOST_COMPLETE_API_METHOD = "editpost_complete";

    public EditPostCompleteServerRequest() {
        super(EDITPOST_COMPLETE_API_METHOD, HTTPMethod.POST);
    }

    @Override
    public ServerRequestResponse<Boolean> execute(ServerRequestParams params) throws Exception {
        ServerRequestResponse<HashInfo> hashResponse = new EditPostServerRequest().execute(params);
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

        return new EditUpdatePostServerRequest().execute(EditUpdatePostServerRequest.createServerRequestParamsFromExtraInfo(params, hashInfo.getPoststarttime(), hashInfo.getPosthash()));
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
