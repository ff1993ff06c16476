/*
 * Fetches one page of a forum with a "forum_display" POST. createForumDisplayRequestParams puts
 * the forum id and password in the body. parseOutput reads the forum info, its subforums and its
 * thread list from "response", then pairs them with the page navigation for the current page.
 * Unlike the other builders here, that builder is an instance method, so it needs a
 * ForumDisplayServerRequest object.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.factories.ForumFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ThreadFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a forum's threads. Params: "forumid", "forumpass" (left out when null) and the page
 * number. Response: {"response": {"foruminfo": forum, "subforums": [forum, ...], "threadbits":
 * [thread, ...]}, "pagenav": {...}}. A password protected forum answers "forumpasswordmissing".
 */
public class ForumDisplayServerRequest extends PaginableServerRequest<ForumDisplayResponse> {

    public static String FORUM_DISPLAY_API_METHOD = "forum_display";

    private static final String PARAM_FORUMID = "forumid";
    private static final String PARAM_FORUMPASS = "forumpass";

    private static final String FORUMINFO_JSON_FIELD = "foruminfo";
    private static final String SUBFORUMS_JSON_FIELD = "subforums";
    private static final String THREADBITS_JSON_FIELD = "threadbits";

    public ForumDisplayServerRequest() {
        super(FORUM_DISPLAY_API_METHOD, HTTPMethod.POST);
    }

    public ServerRequestParams createForumDisplayRequestParams(String forumId, String pass) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_FORUMID, forumId));
        postParameters.add(new BasicNameValuePair(PARAM_FORUMPASS, pass));
        return new ServerRequestParams(null, postParameters, null);
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<ForumDisplayResponse>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        ForumDisplayResponse forumDisplayResponse = new ForumDisplayResponse();
        // A missing "response" leaves all three fields of the result unset, but a result with page
        // navigation is still returned.
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (response != null) {
            // foruminfo is a single object while subforums and threadbits are lists, hence
            // optModelObject for the first and optModelObjectList for the other two.
            forumDisplayResponse.setForuminfo(JsonUtil.optModelObject(response.optJSONObject(FORUMINFO_JSON_FIELD), ForumFactory.getFactory()));
            forumDisplayResponse.setSubforums(JsonUtil.optModelObjectList(response.opt(SUBFORUMS_JSON_FIELD), ForumFactory.getFactory()));
            forumDisplayResponse.setThreadbits(JsonUtil.optModelObjectList(response.opt(THREADBITS_JSON_FIELD), ThreadFactory.getFactory()));
        }
        // Page navigation is read from the outer JSON, not from "response", for the page getPage()
        // reports.
        return new ServerRequestResponse<PaginableServerResponse<ForumDisplayResponse>>(
                new PaginableServerResponse<ForumDisplayResponse>(forumDisplayResponse, optPageNav(jsonObject, getPage())), null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Returns false for every code, so an answer such as "forumpasswordmissing" is not taken
        // as success.
        return false;
    }
}
