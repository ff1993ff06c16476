/*
 * Requests one page of blog entries through a GET to blog_list. The static createRequestParams
 * builds the five filter pairs for the query string, while PaginableServerRequest supplies the
 * page. parseOutput reads the whole answer with BlogListResponseFactory and pairs it with the page
 * navigation that optPageNav extracts for the current page. The parsed content and the navigation
 * travel together in one PaginableServerResponse.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.factories.BlogListResponseFactory;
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
 * Lists blog entries, one page at a time. Each filter is sent only when given: type ("recent" or
 * "best"), category id, user id, username or tag. The answer is read by BlogListResponseFactory.
 */
public class BlogListServerRequest extends PaginableServerRequest<BlogListResponse> {

    public static String BLOG_LIST_API_METHOD = "blog_list";

    private static final String PARAM_TYPE = "type";
    private static final String PARAM_BLOGCATEGORYID = "blogcategoryid";
    private static final String PARAM_USERID = "userid";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_TAG = "tag";

    public BlogListServerRequest() {
        super(BLOG_LIST_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<BlogListResponse>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The factory gets the whole JSON object, not just its response field, and whatever
        // JsonUtil.optModelObject returns, null included, is wrapped unchanged.
        BlogListResponse content = JsonUtil.optModelObject(jsonObject, BlogListResponseFactory.getFactory());
        // getPage() passes this request's page to optPageNav along with the full object.
        return new ServerRequestResponse<PaginableServerResponse<BlogListResponse>>(
                new PaginableServerResponse<BlogListResponse>(content, optPageNav(jsonObject, getPage())), null);
    }

    /**
     * Null arguments are left out of the request.
     */
    public static ServerRequestParams createRequestParams(String type, String categoryId, String userId, String username, String tag) {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        // The five pairs are added in this order every time, with null values kept as they are; a
        // caller passes null for each filter it does not use.
        uriParams.add(new BasicNameValuePair(PARAM_TYPE, type));
        uriParams.add(new BasicNameValuePair(PARAM_BLOGCATEGORYID, categoryId));
        uriParams.add(new BasicNameValuePair(PARAM_USERID, userId));
        uriParams.add(new BasicNameValuePair(PARAM_USERNAME, username));
        uriParams.add(new BasicNameValuePair(PARAM_TAG, tag));

        return new ServerRequestParams(uriParams, null, null);
    }
}
