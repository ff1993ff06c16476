/*
 * Fetches all CMS categories with a GET to cms_categorylist, which takes no parameters, and turns
 * the categories array of the response into CmsCategory beans through CmsCategoryFactory. The
 * result list is never null, because a missing response or array gives an empty list.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.factories.CmsCategoryFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the CMS categories. Reads {"response": {"categories": [{cmsCategoryid, title}...]}}.
 */
public class CmsCategoryListServerRequest extends ServerRequest<List<CmsCategory>> {

    public static String CMS_CATEGORYLIST_API_METHOD = "cms_categorylist";

    private static final String CATEGORIES_JSON_FIELD = "categories";

    public CmsCategoryListServerRequest() {
        super(CMS_CATEGORYLIST_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<List<CmsCategory>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // Results are copied into this fresh list with addAll, so the list JsonUtil returns is not
        // the one handed out.
        List<CmsCategory> categories = new ArrayList<CmsCategory>();
        JSONObject responseJsonObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (responseJsonObject != null) {
            // opt passes the field on in any JSON type; JsonUtil does the conversion, and the null
            // check below covers a null answer.
            List<CmsCategory> list = JsonUtil.optModelObjectList(responseJsonObject.opt(CATEGORIES_JSON_FIELD), CmsCategoryFactory.getFactory());
            if (list != null) {
                categories.addAll(list);
            }
        }
        return new ServerRequestResponse<List<CmsCategory>>(categories, null);
    }

    /**
     * An instance method, unlike the static builders of the blog requests; no query, body or third
     * list is sent, so all three are null.
     */
    public ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }
}
