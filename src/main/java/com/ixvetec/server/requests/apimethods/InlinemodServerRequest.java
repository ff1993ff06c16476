/*
 * Shared base for the inline moderation actions that send a single list of ids. A subclass fixes
 * the API method, the name of the ids param and the one error code that counts as success in its
 * constructor. Callers build params with createServerRequestParams and run the request;
 * parseOutput ignores the body and returns TRUE.
 */
package com.ixvetec.server.requests.apimethods;

import android.text.TextUtils;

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
 * An inline moderation of the given posts or threads. The ids go comma separated in one post
 * param ("postids" or "threadids"). Success is the one redirect code the server answers for the
 * action.
 */
public abstract class InlinemodServerRequest extends ServerRequest<Boolean> {

    protected static final String PARAM_POSTIDS = "postids";
    protected static final String PARAM_THREADIDS = "threadids";

    /**
     * Holds PARAM_POSTIDS or PARAM_THREADIDS, as the subclass chooses. The stick action, for
     * example, passes threadids, so ids ["3","9"] go out as threadids=3,9.
     */
    private final String idsParameterName;
    private final String successCode;

    protected InlinemodServerRequest(String apiMethod, String idsParameterName, String successCode) {
        super(apiMethod, HTTPMethod.POST);
        this.idsParameterName = idsParameterName;
        this.successCode = successCode;
    }

    public ServerRequestParams createServerRequestParams(List<String> ids) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(idsParameterName, TextUtils.join(",", ids)));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only an exact match passes. A null errorCode gives false, and a code that merely shares
        // the "redirect_inline_" prefix is not accepted.
        return successCode.equals(errorCode);
    }
}
