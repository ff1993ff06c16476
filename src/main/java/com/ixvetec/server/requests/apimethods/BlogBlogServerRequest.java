/*
 * Fetches one blog entry and a page of its comments. createRequestParams puts the blog id in the
 * URI query of a GET. parseOutput hands the whole top-level object to BlogBlogResponseFactory
 * through JsonUtil, then pairs the result with the page navigation for the requested page.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.factories.BlogBlogResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one blog entry with one page of its comments (the page is the comment page). The answer is
 * read by BlogBlogResponseFactory.
 */
public class BlogBlogServerRequest extends PaginableServerRequest<BlogBlogResponse> {

    public static String BLOG_BLOG_API_METHOD = "blog_blog";

    private static final String PARAM_BLOGID = "blogid";

    public BlogBlogServerRequest() {
        super(BLOG_BLOG_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Success only when no error code came back.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<BlogBlogResponse>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The whole object goes to the factory, not an inner response object, unlike the album
        // requests, which unwrap it first.
        BlogBlogResponse content = JsonUtil.optModelObject(jsonObject, BlogBlogResponseFactory.getFactory());
        return new ServerRequestResponse<PaginableServerResponse<BlogBlogResponse>>(
                new PaginableServerResponse<BlogBlogResponse>(content, optPageNav(jsonObject, getPage())), null);
    }

    /**
     * blogId is a String and goes as given. It is the only parameter; the page is not added here.
     */
    public static ServerRequestParams createRequestParams(String blogId) {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        uriParams.add(new BasicNameValuePair(PARAM_BLOGID, blogId));

        return new ServerRequestParams(uriParams, null, null);
    }
}
