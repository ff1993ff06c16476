/*
 * Asks for a node's reply count with a GET "get_nodeinfo" call that carries "nodeid" in the uri
 * and sets API_V to 533. parseOutput returns the first server error as an AppError with a count of
 * 0, and otherwise returns "result.totalcount".
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the number of replies (sub comments) of a node. Like the other node calls it answers
 * {"result": {"nodeid", "totalcount"}} or {"errors": [code...]}.
 */
public class GetNodeInfoServerRequest extends ServerRequest<Integer> {

    public static String GET_NODEINFO_API_METHOD = "get_nodeinfo";

    private static final String PARAM_NODEID = "nodeid";
    private static final String RESULT_JSON_FIELD = "result";
    private static final String ERRORS_JSON_FIELD = "errors";
    private static final String TOTALCOUNT_JSON_FIELD = "totalcount";

    public GetNodeInfoServerRequest() {
        super(GET_NODEINFO_API_METHOD, HTTPMethod.GET);
        // Assigned after super, so this request uses 533 rather than the inherited API_V value.
        API_V = String.valueOf(533);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only a null code counts as success.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<Integer> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // For example, {"errors":["x"]} gives 0 with AppError("x"); an empty errors array is
        // passed over.
        if (jsonObject.optJSONArray(ERRORS_JSON_FIELD) != null && jsonObject.optJSONArray(ERRORS_JSON_FIELD).length() > 0) {
            return new ServerRequestResponse<Integer>(0, new AppError(jsonObject.optJSONArray(ERRORS_JSON_FIELD).get(0).toString()));
        }
        // The count stays 0 when "result" or "totalcount" is missing, while
        // {"result":{"totalcount":7}} gives 7.
        int totalCount = 0;
        JSONObject result = jsonObject.optJSONObject(RESULT_JSON_FIELD);
        if (result != null) {
            totalCount = result.optInt(TOTALCOUNT_JSON_FIELD);
        }
        return new ServerRequestResponse<Integer>(totalCount, null);
    }

    public static ServerRequestParams createParamRequest(String nodeId) {
        // This is a GET, so nodeid goes into the uri params and the post params are null.
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        uriParams.add(new BasicNameValuePair(PARAM_NODEID, nodeId));

        return new ServerRequestParams(uriParams, null, null);
    }
}
