/*
 * Sends a comment on a blog entry as a POST to blog_postpostcomment. createServerRequestParams
 * places message, blogid and a fixed wysiwyg flag in the body list, and parseOutput returns TRUE
 * without reading the answer.
 */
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
 * Posts a comment on a blog entry. Flood, too-short and too-long refusals come back as error codes
 * (postfloodcheck, tooshort, toolong).
 */
public class BlogPostPostCommentServerRequest extends ServerRequest<Boolean> {

    public static String BLOG_POSTPOSTCOMMENT_API_METHOD = "blog_postpostcomment";

    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_BLOGID = "blogid";
    private static final String PARAM_WYSIWYG = "wysiwyg";

    public BlogPostPostCommentServerRequest() {
        // POST, so the parameters travel in the body list that createServerRequestParams fills.
        super(BLOG_POSTPOSTCOMMENT_API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The JSON is not inspected: once parsing is reached the result is TRUE, so a refusal can
        // only show up through the error code check above.
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    public static ServerRequestParams createServerRequestParams(String message, String blogId) {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
        postParams.add(new BasicNameValuePair(PARAM_BLOGID, blogId));
        // wysiwyg is always the string "0"; callers have no argument to change it.
        postParams.add(new BasicNameValuePair(PARAM_WYSIWYG, "0"));

        // The query list is null because every value goes in the POST body.
        return new ServerRequestParams(null, postParams, null);
    }
}
