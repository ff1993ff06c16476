package com.ixvetec.server.requests.apimethods;

import android.text.TextUtils;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second stage of deleting threads as spam: deletes the threads marked by
 * InlinemodSpamThreadServerRequest. Its ids travel as extra info on the first stage's params.
 */
public class InlinemodDoDeleteSpamServerRequest extends ServerRequest<Boolean> {

    public static String INLINEMOD_DODELETESPAM_API_METHOD = "inlinemod_dodeletespam";

    public static final String DO_DELETE_SPAM_EXTRA = "InlinemodDoDeleteSpamIds";

    private static final String PARAM_THREADIDS = "threadids";

    public InlinemodDoDeleteSpamServerRequest() {
        super(INLINEMOD_DODELETESPAM_API_METHOD, HTTPMethod.POST);
    }

    /**
     * Adds the ids to the params' extra data, keeping what is already there.
     */
    public static void addParamsAsExtraInfo(ServerRequestParams params, List<String> ids) {
        Map<String, Object> extraData = params.getExtraData();
        if (extraData == null) {
            extraData = new HashMap<String, Object>();
            params.setExtraData(extraData);
        }
        extraData.put(DO_DELETE_SPAM_EXTRA, new ArrayList<String>(ids));
    }

    /**
     * The params of this stage, from the ids stored by addParamsAsExtraInfo; null when there are
     * none.
     */
    @SuppressWarnings("unchecked")
    public static ServerRequestParams createServerRequestParamsFromExtraInfo(ServerRequestParams params) {
        Map<String, Object> extraData = params.getExtraData();
        if (extraData == null || !(extraData.get(DO_DELETE_SPAM_EXTRA) instanceof List)) {
            return null;
        }
        List<String> ids = (List<String>) extraData.get(DO_DELETE_SPAM_EXTRA);
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_THREADIDS, TextUtils.join(",", ids)));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE.equals(errorCode);
    }
}
