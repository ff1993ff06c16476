/*
 * Edits the text of a node with the "edit_subcomment" POST, sending "nodeid" and "data[rawtext]"
 * in the body and setting API_V to 533 in the constructor. parseOutput maps the first entry of a
 * non-empty "errors" array to an AppError with FALSE, and anything else to TRUE.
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
 * Replaces the text of a sub comment node. Like the other node calls it answers {"result": ...}
 * or {"errors": [code...]}.
 */
public class EditSubCommentServerRequest extends ServerRequest<Boolean> {

    public static String EDIT_SUBCOMMENT_API_METHOD = "edit_subcomment";

    private static final String PARAM_NODEID = "nodeid";
    private static final String DATA_RAWTEXT = "data[rawtext]";
    private static final String ERRORS_JSON_FIELD = "errors";

    public EditSubCommentServerRequest() {
        super(EDIT_SUBCOMMENT_API_METHOD, HTTPMethod.POST);
        // Assigned after super, so this request uses 533 instead of the inherited API_V value.
        API_V = String.valueOf(533);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only a null code counts as success; any code the server sends is treated as an error.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // For example, {"errors":["x"]} gives FALSE with AppError("x"), while an absent "errors"
        // or {"errors":[]} falls through to TRUE.
        if (jsonObject.optJSONArray(ERRORS_JSON_FIELD) != null && jsonObject.optJSONArray(ERRORS_JSON_FIELD).length() > 0) {
            return new ServerRequestResponse<Boolean>(Boolean.FALSE, new AppError(jsonObject.optJSONArray(ERRORS_JSON_FIELD).get(0).toString()));
        }
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    public static ServerRequestParams createRequestParams(String nodeId, String message) {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair(PARAM_NODEID, nodeId));
        // The message is sent as raw text under the bracketed key "data[rawtext]".
        postParams.add(new BasicNameValuePair(DATA_RAWTEXT, message));

        return new ServerRequestParams(null, postParams, null);
    }
}
