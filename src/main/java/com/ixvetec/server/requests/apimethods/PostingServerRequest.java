package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second stage of a post: posts it with the posthash and poststarttime the first stage gave,
 * from the post params the first stage's params carry as extra info. A redirect code (e.g.
 * "redirect_postthanks") is success; field errors come as {"response": {"errors": [["code",
 * "extra"], ...]}} and are returned as one AppError holding all of them.
 */
public abstract class PostingServerRequest extends ServerRequest<Boolean> {

    static final String PARAM_FORUMID = "forumid";
    static final String PARAM_THREADID = "threadid";
    static final String PARAM_POSTID = "postid";
    static final String PARAM_FORUMPASS = "forumpass";
    static final String PARAM_MESSAGE = "message";
    static final String PARAM_SUBJECT = "subject";
    static final String PARAM_TITLE = "title";
    static final String PARAM_PREFIXID = "prefixid";
    static final String PARAM_TAGLIST = "taglist";
    static final String PARAM_LOGGEDINUSER = "loggedinuser";
    static final String PARAM_SUBSCRIBED = "subscribed";
    static final String PARAM_POSTSTARTTIME = "poststarttime";
    static final String PARAM_POSTHASH = "posthash";

    private static final String ERRORS_JSON_FIELD = "errors";
    private static final String REDIRECT_PREFIX = "redirect_";

    protected PostingServerRequest(String apiMethod) {
        super(apiMethod, HTTPMethod.POST);
    }

    /**
     * Adds the stage's post params to the params' extra data under key, keeping what is there.
     */
    static void putExtraParams(ServerRequestParams params, String key, List<BasicNameValuePair> postParameters) {
        Map<String, Object> extraData = params.getExtraData();
        if (extraData == null) {
            extraData = new HashMap<String, Object>();
            params.setExtraData(extraData);
        }
        extraData.put(key, postParameters);
    }

    /**
     * The params of a second stage: the post params stored under key plus poststarttime and
     * posthash.
     */
    @SuppressWarnings("unchecked")
    static ServerRequestParams createParamsFromExtra(ServerRequestParams params, String key, String postStartTime, String postHash) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        Map<String, Object> extraData = params.getExtraData();
        if (extraData != null && extraData.get(key) instanceof List) {
            postParameters.addAll((List<BasicNameValuePair>) extraData.get(key));
        }
        postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, postStartTime));
        postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, postHash));
        return new ServerRequestParams(null, postParameters, null);
    }

    /**
     * The field errors of a posting response, or null when there are none. Each entry of
     * response.errors is an array [code, extra] (or just a code).
     */
    static AppError optFieldErrors(JSONObject jsonObject) {
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        JSONArray errors = response == null ? null : response.optJSONArray(ERRORS_JSON_FIELD);
        if (errors == null || errors.length() == 0) {
            return null;
        }
        Map<String, String> errorMap = new LinkedHashMap<String, String>();
        String firstCode = null;
        String firstExtra = null;
        for (int i = 0; i < errors.length(); i++) {
            JSONArray entry = errors.optJSONArray(i);
            String code = entry != null ? entry.optString(0, null) : errors.optString(i, null);
            String extra = entry != null && entry.length() > 1 ? entry.optString(1, null) : null;
            if (code != null) {
                if (firstCode == null) {
                    firstCode = code;
                    firstExtra = extra;
                }
                errorMap.put(code, extra);
            }
        }
        return firstCode == null ? null : new AppError(errorMap, firstCode, firstExtra, null);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        AppError error = optFieldErrors(jsonObject);
        return new ServerRequestResponse<Boolean>(error == null ? Boolean.TRUE : null, error);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode.startsWith(REDIRECT_PREFIX);
    }
}
