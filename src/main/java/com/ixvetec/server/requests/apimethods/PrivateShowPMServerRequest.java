/*
 * Builds and parses the "private_showpm" GET call for a single message.
 * createPrivateShowPMRequestParams puts pmid in the URI query. parseOutput hands the whole json to
 * JsonUtil.optModelObject with PrivateShowPMResponseFactory and returns the PrivateShowPMResponse
 * it builds.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PrivateShowPMResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one private message (and marks it read): {"response": {pmid, title, fromusername,
 * recipients, body}}, where body is a post.
 */
public class PrivateShowPMServerRequest extends ServerRequest<PrivateShowPMResponse> {

    public static String PRIVATE_SHOWPM_API_METHOD = "private_showpm";

    private static final String PARAM_PMID = "pmid";

    public PrivateShowPMServerRequest() {
        super(PRIVATE_SHOWPM_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No response code counts as success: false for every code.
        return false;
    }

    @Override
    protected ServerRequestResponse<PrivateShowPMResponse> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The full json is passed here, not the "response" object that the list requests first
        // take out with optResponseObject.
        return new ServerRequestResponse<PrivateShowPMResponse>(JsonUtil.optModelObject(json, PrivateShowPMResponseFactory.getFactory()), null);
    }

    public static ServerRequestParams createPrivateShowPMRequestParams(int pmId) {
        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
        // Example: message 57 is requested as pmid=57 in the query string.
        uriParameters.add(new BasicNameValuePair(PARAM_PMID, String.valueOf(pmId)));

        return new ServerRequestParams(uriParameters, null, null);
    }
}
