package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogPostNewBlogResponse;
import com.ixvetec.model.factories.BlogPostNewBlogResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the new blog entry form: length limits, categories, posthash and poststarttime. A user
 * without permission gets the nopermission_loggedin/loggedout codes.
 */
public class BlogPostNewBlog extends ServerRequest<BlogPostNewBlogResponse> {

    public static String BLOG_POSTNEWBLOG_API_METHOD = "blog_postnewblog";

    private static final String PARAM_USERID = "userid";

    public BlogPostNewBlog() {
        super(BLOG_POSTNEWBLOG_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<BlogPostNewBlogResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<BlogPostNewBlogResponse>(JsonUtil.optModelObject(jsonObject, BlogPostNewBlogResponseFactory.getFactory()), null);
    }

    /**
     * A null user id is left out: the entry goes to the logged-in user's blog.
     */
    public static ServerRequestParams createServerRequestParams(String userId) {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        uriParams.add(new BasicNameValuePair(PARAM_USERID, userId));

        return new ServerRequestParams(uriParams, null, null);
    }
}
