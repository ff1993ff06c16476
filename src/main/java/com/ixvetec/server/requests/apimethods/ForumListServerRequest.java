/*
 * Loads the forum index with a parameterless "forum_list" POST and returns the "forumbits" array
 * inside "response" as Forum objects built by ForumFactory.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.factories.ForumFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The forum index: the top level forums and categories, each with its subforums nested under
 * "subforums". Response: {"response": {"forumbits": [forum, ...]}}. Takes no params.
 */
public class ForumListServerRequest extends ServerRequest<List<Forum>> {

    public static String FORUM_LIST_API_METHOD = "forum_list";

    private static final String FORUMBITS_JSON_FIELD = "forumbits";

    public ForumListServerRequest() {
        super(FORUM_LIST_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<List<Forum>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The list stays null until one is parsed, and the check below turns every null case into
        // an empty list.
        List<Forum> forums = null;
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (response != null) {
            forums = JsonUtil.optModelObjectList(response.opt(FORUMBITS_JSON_FIELD), ForumFactory.getFactory());
        }
        // Callers get an empty list, never null, when "response" or "forumbits" is absent or the
        // list parse yields null.
        if (forums == null) {
            forums = new ArrayList<Forum>();
        }
        return new ServerRequestResponse<List<Forum>>(forums, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Returns false for every code, so no error code is treated as success.
        return false;
    }
}
