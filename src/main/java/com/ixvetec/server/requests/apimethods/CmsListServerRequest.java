/*
 * Requests one page of CMS articles through a GET to cms_list. The constructor chosen fixes the
 * filter: no argument, a CmsSection or a CmsCategory, each kept in its matching field.
 * createRequestParams later turns that filter into a sectionid or categoryid query pair.
 * parseOutput reads the whole answer with CmsListResponseFactory and pairs it with the page
 * navigation from optPageNav.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.factories.CmsListResponseFactory;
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
 * Lists articles one page at a time: the front page, or the articles of one section (sectionid) or
 * one category (categoryid). The answer is read by CmsListResponseFactory.
 */
public class CmsListServerRequest extends PaginableServerRequest<CmsListResponse> {

    public static String CMS_LIST_API_METHOD = "cms_list";

    private static final String PARAM_SECTIONID = "sectionid";
    private static final String PARAM_CATEGORYID = "categoryid";

    /**
     * At most one of these two is set, since each constructor assigns only one; both stay null for
     * the front page.
     */
    private CmsSection section;
    private CmsCategory category;

    /**
     * The front page articles.
     */
    public CmsListServerRequest() {
        super(CMS_LIST_API_METHOD, HTTPMethod.GET);
    }

    public CmsListServerRequest(CmsSection section) {
        // this() runs the base setup first, so every constructor targets cms_list with GET.
        this();
        this.section = section;
    }

    public CmsListServerRequest(CmsCategory category) {
        this();
        this.category = category;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<CmsListResponse>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The whole JSON object goes to the factory, and its result, null included, becomes the
        // content.
        CmsListResponse content = JsonUtil.optModelObject(jsonObject, CmsListResponseFactory.getFactory());
        return new ServerRequestResponse<PaginableServerResponse<CmsListResponse>>(
                new PaginableServerResponse<CmsListResponse>(content, optPageNav(jsonObject, getPage())), null);
    }

    public ServerRequestParams createRequestParams() {
        // Unlike the blog requests, only the filters that are set are added; with no filter the
        // list is empty but still passed, not null.
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        if (section != null) {
            // The section is sent by getId() and the category by getCmsCategoryid(); a set bean
            // whose id is null still adds a pair with a null value.
            uriParams.add(new BasicNameValuePair(PARAM_SECTIONID, section.getId()));
        }
        if (category != null) {
            uriParams.add(new BasicNameValuePair(PARAM_CATEGORYID, category.getCmsCategoryid()));
        }

        return new ServerRequestParams(uriParams, null, null);
    }
}
