/*
 * Fetches one article page through a GET to cms_view. The content id and article page given to the
 * constructor are stored here and sent later by createRequestParams. The comment page comes from
 * the paging base class. parseOutput reads the whole answer with CmsViewResponseFactory and pairs
 * it with the navigation that optPageNav reads for the base class's page.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.factories.CmsViewResponseFactory;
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
 * Reads one page of an article (contentid, page: the article page, from 1) with one page of its
 * comments (pagenumber: the comment page). The answer is read by CmsViewResponseFactory.
 */
public class CmsViewServerRequest extends PaginableServerRequest<CmsViewResponse> {

    public static String CMS_VIEW_API_METHOD = "cms_view";

    private static final String PARAM_CONTENTID = "contentid";
    private static final String PARAM_PAGE = "page";

    private String contentId;
    /**
     * The article page, separate from getPage(), which parseOutput uses for the navigation.
     */
    private int page;

    public CmsViewServerRequest(String contentId, int page) {
        super(CMS_VIEW_API_METHOD, HTTPMethod.GET);
        this.contentId = contentId;
        this.page = page;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<CmsViewResponse>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        CmsViewResponse content = JsonUtil.optModelObject(jsonObject, CmsViewResponseFactory.getFactory());
        // getPage() here is the base class value, not the page field of this class.
        return new ServerRequestResponse<PaginableServerResponse<CmsViewResponse>>(
                new PaginableServerResponse<CmsViewResponse>(content, optPageNav(jsonObject, getPage())), null);
    }

    public ServerRequestParams createRequestParams() {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        uriParams.add(new BasicNameValuePair(PARAM_CONTENTID, contentId));
        // The article page is sent under the fixed name page as a decimal string, so 2 becomes
        // "2".
        uriParams.add(new BasicNameValuePair(PARAM_PAGE, String.valueOf(page)));

        return new ServerRequestParams(uriParams, null, null);
    }
}
