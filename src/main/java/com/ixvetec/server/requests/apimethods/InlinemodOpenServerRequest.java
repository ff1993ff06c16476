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
 * Opens the given threads. The ids go comma separated in "threadids". Success is the server's
 * "redirect_inline_opened" code.
 */
public class InlinemodOpenServerRequest extends ServerRequest<Boolean> {

    public static String INLINEMOD_OPEN_API_METHOD = "inlinemod_open";

    private static final String PARAM_IDS = "threadids";

    public InlinemodOpenServerRequest() {
        super(INLINEMOD_OPEN_API_METHOD, HTTPMethod.POST);
    }

    public ServerRequestParams createServerRequestParams(List<String> threadIds) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_IDS, TextUtils.join(",", threadIds)));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return ErrorCodes.REDIRECT_INLINE_OPENED_ERROR_CODE.equals(errorCode);
    }
}
