/*
 * Fetches, by blog id, the two values the server issues for a new comment and stores them in a
 * HashInfo. createServerRequestParams sends the blog id in the query string of a GET, and
 * parseOutput copies posthash and poststarttime out of the response object.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the comment form of a blog entry. Reads {"response": {"posthash", "poststarttime"}}.
 */
public class BlogPostCommentServerRequest extends ServerRequest<HashInfo> {

    public static String BLOG_POSTCOMMENT_API_METHOD = "blog_postcomment";

    private static final String PARAM_BLOGID = "blogid";
    private static final String POSTHASH_JSON_FIELD = "posthash";
    private static final String POSTSTARTTIME_JSON_FIELD = "poststarttime";

    public BlogPostCommentServerRequest() {
        super(BLOG_POSTCOMMENT_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<HashInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // A HashInfo is returned in every case; when the response object is missing, its fields
        // are simply left unset.
        HashInfo hashInfo = new HashInfo();
        JSONObject responseJsonObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (responseJsonObject != null) {
            // Both fields are read from the same response object with JsonUtil.optString and
            // stored in HashInfo as strings.
            hashInfo.setPosthash(JsonUtil.optString(responseJsonObject, POSTHASH_JSON_FIELD));
            hashInfo.setPoststarttime(JsonUtil.optString(responseJsonObject, POSTSTARTTIME_JSON_FIELD));
        }
        return new ServerRequestResponse<HashInfo>(hashInfo, null);
    }

    public static ServerRequestParams createServerRequestParams(String blogId) {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        // No message is sent here; BlogPostPostCommentServerRequest is the request in this package
        // that sends one.
        uriParams.add(new BasicNameValuePair(PARAM_BLOGID, blogId));

        return new ServerRequestParams(uriParams, null, null);
    }
}
