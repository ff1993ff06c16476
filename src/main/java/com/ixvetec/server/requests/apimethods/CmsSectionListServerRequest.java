/*
 * Fetches all CMS sections with a GET to cms_sectionlist that has no parameters, and maps the
 * sections array of the response to CmsSection beans through CmsSectionFactory. When the response
 * or the array is missing it returns an empty list, never null.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.factories.CmsSectionFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the CMS sections. Reads {"response": {"sections": [{id, title}...]}}.
 */
public class CmsSectionListServerRequest extends ServerRequest<List<CmsSection>> {

    public static String CMS_SECTIONLIST_API_METHOD = "cms_sectionlist";

    private static final String SECTIONS_JSON_FIELD = "sections";

    public CmsSectionListServerRequest() {
        super(CMS_SECTIONLIST_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<List<CmsSection>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // Created up front and returned in every case; parsed sections are copied in with addAll.
        List<CmsSection> sections = new ArrayList<CmsSection>();
        JSONObject responseJsonObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (responseJsonObject != null) {
            // opt passes the field on in whatever JSON type it has, and JsonUtil does the
            // conversion with the factory.
            List<CmsSection> list = JsonUtil.optModelObjectList(responseJsonObject.opt(SECTIONS_JSON_FIELD), CmsSectionFactory.getFactory());
            if (list != null) {
                sections.addAll(list);
            }
        }
        return new ServerRequestResponse<List<CmsSection>>(sections, null);
    }

    /**
     * No parameters of any kind, so all three lists are null.
     */
    public ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }
}
