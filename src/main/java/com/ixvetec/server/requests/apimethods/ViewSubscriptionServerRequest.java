/*
 * Lists the user's subscriptions through "subscription_viewsubscription". The two
 * createRequestParams overloads build identical POST pairs, except for the page number, which is
 * fixed at "1" or supplied by the caller. Both send 20 results per page, sorted by "lastpost" in
 * descending order. parseOutput turns the reply into a ViewSubscriptionResponse by passing it to
 * JsonUtil.optModelObject with its factory. Only a missing error code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ViewSubscriptionResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewSubscriptionServerRequest extends ServerRequest<ViewSubscriptionResponse> {

    private static final String API_METHOD = "subscription_viewsubscription";

    /**
     * "all" is the fallback for both folderid and searchType. "forum" and "blog" are the only
     * values passed through as given.
     */
    public static final String PARAM_SEARCHALL_VALUE = "all";
    /**
     * Not recognised by createRequestParams, so passing this value falls back to "all".
     */
    public static final String PARAM_SUBCRIBLED = "subscribled";
    public static final String PARAM_SEARCHBLOG_VALUE = "blog";
    public static final String PARAM_SEARCHFORUM_VALUE = "forum";
    private static final String PARAM_SEARCHTYPE = "searchType";
    private static final String PARAM_PAGENUMBER = "pagenumber";
    private static final String PARAM_FOLDERID = "folderid";
    private static final String PARAM_PERPAGE = "perpage";
    private static final String PARAM_SORTFIELD = "sortfield";
    private static final String PARAM_SORTORDER = "sortorder";
    private static final String PARAM_PERPAGE_VALUE = "20";
    private static final String PARAM_PAGENUMBER_VALUE = "1";
    private static final String PARAM_SORTFIELD_VALUE = "lastpost";
    private static final String PARAM_SORTORDER_VALUE = "desc";

    public ViewSubscriptionServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String error_code) {
        // Only a null error code counts as success. Every non-null code is reported as an error.
        return error_code == null;
    }

    @Override
    protected ServerRequestResponse<ViewSubscriptionResponse> parseOutput(JSONObject iJson, IHTTPRequest requestObject)
        throws JSONException {
        // How a missing or invalid reply is handled is left to JsonUtil.optModelObject and the
        // factory.
        ServerRequestResponse<ViewSubscriptionResponse> serverResponse = new ServerRequestResponse<ViewSubscriptionResponse>(JsonUtil.optModelObject(iJson, ViewSubscriptionResponseFactory.getFactory()), null);
        return serverResponse;
    }

    /**
     * Always asks for the first page. Use the overload below to fetch later pages.
     */
    public static ServerRequestParams createRequestParams(String searchType) {

        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

        //Always ad per Page, Page number, SortField , SortOrder
        postParameters.add(new BasicNameValuePair(PARAM_PERPAGE, PARAM_PERPAGE_VALUE));
        postParameters.add(new BasicNameValuePair(PARAM_PAGENUMBER, PARAM_PAGENUMBER_VALUE));
        postParameters.add(new BasicNameValuePair(PARAM_SORTFIELD, PARAM_SORTFIELD_VALUE));
        postParameters.add(new BasicNameValuePair(PARAM_SORTORDER, PARAM_SORTORDER_VALUE));

        // Forum and blog use their own folder; anything else searches all
        if (PARAM_SEARCHFORUM_VALUE.equals(searchType) || PARAM_SEARCHBLOG_VALUE.equals(searchType)) {
            // For "forum", both folderid and searchType are sent as "forum". For "blog", both are
            // "blog".
            postParameters.add(new BasicNameValuePair(PARAM_FOLDERID, searchType));
            postParameters.add(new BasicNameValuePair(PARAM_SEARCHTYPE, searchType));
        } else {
            // Any other searchType, including "all", "subscribled" and null, sends "all" for both
            // fields.
            postParameters.add(new BasicNameValuePair(PARAM_FOLDERID, PARAM_SEARCHALL_VALUE));
            postParameters.add(new BasicNameValuePair(PARAM_SEARCHTYPE, PARAM_SEARCHALL_VALUE));
        }

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);
        return serverRequestParams;
    }

    /**
     * Same pairs as the single-argument overload, but with the caller's page number. The page is
     * not checked, so 0 or a negative number is sent as given.
     */
    public static ServerRequestParams createRequestParams(String searchType, int page) {

        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

        //Always ad per Page, Page number, SortField , SortOrder
        postParameters.add(new BasicNameValuePair(PARAM_PERPAGE, PARAM_PERPAGE_VALUE));
        // For example, page 3 is sent as "pagenumber" = "3".
        postParameters.add(new BasicNameValuePair(PARAM_PAGENUMBER, String.valueOf(page)));
        postParameters.add(new BasicNameValuePair(PARAM_SORTFIELD, PARAM_SORTFIELD_VALUE));
        postParameters.add(new BasicNameValuePair(PARAM_SORTORDER, PARAM_SORTORDER_VALUE));

        // Forum and blog use their own folder; anything else searches all
        if (PARAM_SEARCHFORUM_VALUE.equals(searchType) || PARAM_SEARCHBLOG_VALUE.equals(searchType)) {
            postParameters.add(new BasicNameValuePair(PARAM_FOLDERID, searchType));
            postParameters.add(new BasicNameValuePair(PARAM_SEARCHTYPE, searchType));
        } else {
            postParameters.add(new BasicNameValuePair(PARAM_FOLDERID, PARAM_SEARCHALL_VALUE));
            postParameters.add(new BasicNameValuePair(PARAM_SEARCHTYPE, PARAM_SEARCHALL_VALUE));
        }

        // All pairs go in the second argument of ServerRequestParams, as in the other POST
        // requests here.
        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);
        return serverRequestParams;
    }

}
