/*
 * Base of the first posting stage. It sends an id under a name the subclass picks, plus
 * "forumpass", and turns the answer into a HashInfo. That HashInfo holds the posthash and
 * poststarttime a later stage must send back, along with the form's limits and prefix options.
 * Subclasses give only the API method and the id's param name, such as "threadid" or "forumid". No
 * error code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ThreadPrefixOptionGroupFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a posting form (an id param and "forumpass"): the answer is the posting info (HashInfo)
 * {"response": {"posthash", "poststarttime", "tagOption", "titleMaxChars", "postMinChars",
 * "prefixOptionGroups": [...], "prefixRequired", "maxTags"}}. A missing titleMaxChars means no
 * limit; a missing maxTags means 25.
 */
public abstract class PostingInfoServerRequest extends ServerRequest<HashInfo> {

    private static final String PARAM_FORUMPASS = "forumpass";

    private static final String POSTHASH_JSON_FIELD = "posthash";
    private static final String POSTSTARTTIME_JSON_FIELD = "poststarttime";
    private static final String TAGOPTION_JSON_FIELD = "tagOption";
    private static final String TITLEMAXCHARS_JSON_FIELD = "titleMaxChars";
    private static final String POSTMINCHARS_JSON_FIELD = "postMinChars";
    private static final String PREFIXOPTIONGROUPS_JSON_FIELD = "prefixOptionGroups";
    private static final String PREFIXREQUIRED_JSON_FIELD = "prefixRequired";
    private static final String MAXTAGS_JSON_FIELD = "maxTags";
    private static final int DEFAULT_MAX_TAGS = 25;

    protected PostingInfoServerRequest(String apiMethod) {
        super(apiMethod, HTTPMethod.POST);
    }

    /**
     * The post params: the id under idParameterName, then "forumpass".
     */
    static ServerRequestParams createPostingInfoParams(String idParameterName, String id, String forumPass) {
        // Only the first param's name varies; NewReplyServerRequest, for example, yields threadid
        // and then forumpass.
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(idParameterName, id));
        postParameters.add(new BasicNameValuePair(PARAM_FORUMPASS, forumPass));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<HashInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        HashInfo hashInfo = new HashInfo();
        // If "response" is absent or not an object, the result is still a HashInfo with no error,
        // its fields left as the constructor set them.
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (response != null) {
            hashInfo.setPosthash(JsonUtil.optString(response, POSTHASH_JSON_FIELD));
            hashInfo.setPoststarttime(JsonUtil.optString(response, POSTSTARTTIME_JSON_FIELD));
            hashInfo.setTagOption(JsonUtil.optBoolean(response, TAGOPTION_JSON_FIELD));
            // org.json's optInt falls back when the field is absent or not a number.
            // Integer.MAX_VALUE then stands for no title limit.
            hashInfo.setTitleMaxChars(response.optInt(TITLEMAXCHARS_JSON_FIELD, Integer.MAX_VALUE));
            // With no fallback given, optInt yields 0, so a missing postMinChars means no minimum
            // length.
            hashInfo.setPostMinChars(response.optInt(POSTMINCHARS_JSON_FIELD));
            hashInfo.setPrefixOptionGroups(JsonUtil.optModelObjectList(response.opt(PREFIXOPTIONGROUPS_JSON_FIELD), ThreadPrefixOptionGroupFactory.getFactory()));
            hashInfo.setPrefixRequired(JsonUtil.optBoolean(response, PREFIXREQUIRED_JSON_FIELD));
            // For example, {"maxTags": 10} gives 10, and an absent field gives DEFAULT_MAX_TAGS,
            // 25.
            hashInfo.setMaxTags(response.optInt(MAXTAGS_JSON_FIELD, DEFAULT_MAX_TAGS));
        }
        return new ServerRequestResponse<HashInfo>(hashInfo, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Every error code fails here, "redirect_" ones included, unlike PostingServerRequest.
        return false;
    }
}
