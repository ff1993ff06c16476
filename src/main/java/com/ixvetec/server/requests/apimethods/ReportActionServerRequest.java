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
 * Acts on reports (flagged posts). The caller gives the API method: report_open, report_close or
 * report_delete.
 */
public class ReportActionServerRequest extends ServerRequest<Boolean> {

    private static final String PARAM_REPORTNODEIDS = "reportnodeids[]";

    public ReportActionServerRequest(String apiMethod) {
        super(apiMethod, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The body is not read: any response that reaches parsing means the action was done.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    /**
     * Each report node id is sent as one "reportnodeids[]" value.
     */
    public static ServerRequestParams createServerRequestParams(List<Integer> reportNodeIds) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        if (reportNodeIds != null) {
            for (Integer reportNodeId : reportNodeIds) {
                postParameters.add(new BasicNameValuePair(PARAM_REPORTNODEIDS, String.valueOf(reportNodeId)));
            }
        }

        return new ServerRequestParams(null, postParameters, null);
    }
}
