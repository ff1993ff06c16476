package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves private messages to a folder. messageids are the ids given back by the "move" manage
 * action, separated by commas.
 */
public class PrivateMovePMServerRequest extends ServerRequest<Boolean> {

    public static String PRIVATE_MOVEPM_API_METHOD = "private_movepm";

    private static final String PM_MESSAGESMOVED_CODE = "pm_messagesmoved";

    private static final String PARAM_MESSAGEIDS = "messageids";
    private static final String PARAM_FOLDERID = "folderid";

    public PrivateMovePMServerRequest() {
        super(PRIVATE_MOVEPM_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return PM_MESSAGESMOVED_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The body is not read: any response that reaches parsing means the action was done.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    public static ServerRequestParams createPrivateMovePMRequestParams(String messageIds, int folderId) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_MESSAGEIDS, messageIds));
        postParameters.add(new BasicNameValuePair(PARAM_FOLDERID, String.valueOf(folderId)));

        return new ServerRequestParams(null, postParameters, null);
    }
}
