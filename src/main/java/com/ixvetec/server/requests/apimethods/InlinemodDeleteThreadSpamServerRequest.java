/*
 * Deletes threads as spam through two chained requests in an overridden execute. A spam thread
 * request runs first with the caller's params. Only if it had no error does a do-delete request
 * follow, with params built from the extra info on those same params.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes threads as spam in two stages: InlinemodSpamThreadServerRequest with the params, then
 * InlinemodDoDeleteSpamServerRequest with the ids stored in the params' extra info. A failing
 * first stage stops the chain.
 */
public class InlinemodDeleteThreadSpamServerRequest extends ServerRequest<Boolean> {

    public static String INLINEMOD_DELETETHREADSPAM_API_METHOD = "inlinemod_deletethreadspam";

    public InlinemodDeleteThreadSpamServerRequest() {
        super(INLINEMOD_DELETETHREADSPAM_API_METHOD, HTTPMethod.POST);
    }

    @Override
    public ServerRequestResponse<Boolean> execute(ServerRequestParams params) throws Exception {
        // A first-stage error is returned as it is, and the second stage never runs.
        ServerRequestResponse<Boolean> response = new InlinemodSpamThreadServerRequest().execute(params);
        if (response.getError() == null) {
            ServerRequestParams deleteParams = InlinemodDoDeleteSpamServerRequest.createServerRequestParamsFromExtraInfo(params);
            // When no delete params can be built (null), the first-stage response is returned
            // instead.
            if (deleteParams != null) {
                response = new InlinemodDoDeleteSpamServerRequest().execute(deleteParams);
            }
        }
        return response;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The overridden execute does not call super.execute, so this parse is not part of that
        // chain.
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }
}
