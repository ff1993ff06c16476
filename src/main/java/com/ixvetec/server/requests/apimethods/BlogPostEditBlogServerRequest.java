/*
 * Sends a blog id with a GET to blog_posteditblog and hands the whole JSON answer to
 * BlogPostEditBlogResponseFactory. The static createServerRequestParams builds the single blogid
 * query pair, and parseOutput does no reading of its own, so every field of the result comes from
 * the factory.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.factories.BlogPostEditBlogResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the edit form of a blog entry: its length limits and id.
 */
public class BlogPostEditBlogServerRequest extends ServerRequest<BlogPostEditBlogResponse> {

    public static String BLOG_POSTEDITBLOG_API_METHOD = "blog_posteditblog";

    private static final String PARAM_BLOGID = "blogid";

    public BlogPostEditBlogServerRequest() {
        super(BLOG_POSTEDITBLOG_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<BlogPostEditBlogResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // There is no empty default here: whatever JsonUtil.optModelObject returns for the whole
        // object, null included, becomes the result.
        return new ServerRequestResponse<BlogPostEditBlogResponse>(JsonUtil.optModelObject(jsonObject, BlogPostEditBlogResponseFactory.getFactory()), null);
    }

    public static ServerRequestParams createServerRequestParams(String blogId) {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        // The id goes in the query string, and ServerRequestParams gets null for the other two
        // lists.
        uriParams.add(new BasicNameValuePair(PARAM_BLOGID, blogId));

        return new ServerRequestParams(uriParams, null, null);
    }
}
