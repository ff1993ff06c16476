/*
 * Builds and parses the GET request for the blog_categorylist method. The static
 * createRequestParams puts the user id in the query string, and parseOutput turns the categorybits
 * array of the response into BlogCategory beans through BlogCategoryFactory.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.factories.BlogCategoryFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the blog categories, those of one user when a user id is given. Reads
 * {"response": {"categorybits": [{blogcategoryid, title}...]}}.
 */
public class BlogCategoryListServerRequest extends ServerRequest<List<BlogCategory>> {

    public static String BLOG_CATEGORYLIST_API_METHOD = "blog_categorylist";

    private static final String PARAM_USERID = "userid";
    private static final String CATEGORYBITS_JSON_FIELD = "categorybits";

    public BlogCategoryListServerRequest() {
        super(BLOG_CATEGORYLIST_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // A null code is the only value that counts as success; any code string returns false.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<List<BlogCategory>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The list is created up front and returned in every case, so a missing response object or
        // categorybits field gives an empty list, not null.
        List<BlogCategory> categories = new ArrayList<BlogCategory>();
        JSONObject responseJsonObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (responseJsonObject != null) {
            // opt passes the field on in whatever JSON type it has; JsonUtil converts it with the
            // factory, and the null check below covers a null answer.
            List<BlogCategory> list = JsonUtil.optModelObjectList(responseJsonObject.opt(CATEGORYBITS_JSON_FIELD), BlogCategoryFactory.getFactory());
            if (list != null) {
                categories.addAll(list);
            }
        }
        return new ServerRequestResponse<List<BlogCategory>>(categories, null);
    }

    /**
     * A null user id lists every category.
     */
    public static ServerRequestParams createRequestParams(String userId) {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        // The userid pair is added even when userId is null, and the pair then carries the null
        // value.
        uriParams.add(new BasicNameValuePair(PARAM_USERID, userId));

        return new ServerRequestParams(uriParams, null, null);
    }
}
