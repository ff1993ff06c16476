package com.ixvetec.server.requests.apimethods;

import android.text.TextUtils;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Approves the given moderated posts. The ids go comma separated in "postids". Success is the
 * server's "redirect_inline_approvedposts" code.
 */
public class InlinemodApprovePostServerRequest extends ServerRequest<Boolean> {

    public static String INLINEMOD_APPROVEPOST_API_METHOD = "inlinemod_approvepost";

    private static final String PARAM_IDS = "postids";

    public InlinemodApprovePostServerRequest() {
        super(INLINEMOD_APPROVEPOST_API_METHOD, HTTPMethod.POST);
    }

    public ServerRequestParams createServerRequestParams(List<String> postIds) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_IDS, TextUtils.join(",", postIds)));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return ErrorCodes.REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE.equals(errorCode);
    }
}
