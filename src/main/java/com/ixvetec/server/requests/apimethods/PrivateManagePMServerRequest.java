/*
 * Builds and parses the "private_managepm" POST call. createPrivateManagePMRequestParams puts
 * dowhat, folderid and one pm[id] pair per message into the post body. isSuccessErrorCode accepts
 * only the pm_messagesdeleted code. parseOutput copies the comma-separated ids from the response
 * object into a PrivateManagePMResponse, which a caller can pass to PrivateMovePMServerRequest to
 * finish a move.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an action on private messages: dowhat "delete" or "move". The response names the messages
 * it applies to: {"response": {"messageids": "12,13"}}; a move is finished by
 * PrivateMovePMServerRequest with those ids.
 */
public class PrivateManagePMServerRequest extends ServerRequest<PrivateManagePMResponse> {

    public static String PRIVATE_MANAGEPM_API_METHOD = "private_managepm";

    private static final String PM_MESSAGESDELETED_CODE = "pm_messagesdeleted";

    private static final String PARAM_DOWHAT = "dowhat";
    private static final String PARAM_FOLDERID = "folderid";
    /**
     * String.format fills in the message id, so id 12 gives the key "pm[12]".
     */
    private static final String PARAM_PM = "pm[%s]";

    private static final String MESSAGEIDS_JSON_FIELD = "messageids";

    public PrivateManagePMServerRequest() {
        super(PRIVATE_MANAGEPM_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only pm_messagesdeleted answers true; every other code answers false.
        return PM_MESSAGESDELETED_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<PrivateManagePMResponse> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        JSONObject content = JsonUtil.optResponseObject(json);
        PrivateManagePMResponse manageResponse = new PrivateManagePMResponse();
        // A missing "messageids" becomes an empty string rather than null.
        manageResponse.setMessageids(content.optString(MESSAGEIDS_JSON_FIELD, ""));
        return new ServerRequestResponse<PrivateManagePMResponse>(manageResponse, null);
    }

    /**
     * Each message goes as "pm[id]=id"; folderId is the target folder of a move (-2 for a
     * delete).
     */
    public static ServerRequestParams createPrivateManagePMRequestParams(String dowhat, List<Integer> pmIds, int folderId) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_DOWHAT, dowhat));
        postParameters.add(new BasicNameValuePair(PARAM_FOLDERID, String.valueOf(folderId)));
        // A null list sends no pm pairs, but dowhat and folderid are still sent.
        if (pmIds != null) {
            for (Integer pmId : pmIds) {
                // Example: pmIds [12, 13] adds pm[12]=12 and pm[13]=13. A duplicate id adds the
                // same pair twice.
                postParameters.add(new BasicNameValuePair(String.format(PARAM_PM, pmId), String.valueOf(pmId)));
            }
        }

        return new ServerRequestParams(null, postParameters, null);
    }
}
