/*
 * Fetches the section and categories an article is filed under, using the node id of the
 * ArticlePublishOptions given to the constructor. That one options object serves both steps.
 * createRequestParams reads its node id for the query string of the GET. parseOutput copies that
 * id into a new ArticlePublishOptions, then fills in the section and categories with
 * CmsSectionFactory and CmsCategoryFactory.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.factories.CmsCategoryFactory;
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
 * Reads the publish options of an article being edited (by its node id):
 * {"response": {"section": {id, title}, "categories": [...]}}. The result holds the section and
 * categories found; the options given are not changed.
 */
public class CmsEditArticleGetOptionsServerRequest extends ServerRequest<ArticlePublishOptions> {

    public static String CMS_EDITARTICLEGETOPTIONS_API_METHOD = "cms_editarticlegetoptions";

    private static final String PARAM_NODEID = "nodeid";
    private static final String SECTION_JSON_FIELD = "section";
    private static final String CATEGORIES_JSON_FIELD = "categories";

    /**
     * Must not be null: both createRequestParams and parseOutput call getNodeId() on it.
     */
    private ArticlePublishOptions options;

    public CmsEditArticleGetOptionsServerRequest(ArticlePublishOptions options) {
        super(CMS_EDITARTICLEGETOPTIONS_API_METHOD, HTTPMethod.GET);
        this.options = options;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<ArticlePublishOptions> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // A new object is built rather than the given one filled in, so only the node id carries
        // over from the caller's options.
        ArticlePublishOptions result = new ArticlePublishOptions();
        result.setNodeId(options.getNodeId());
        JSONObject responseJsonObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        // With no response object the result holds just the node id, and section and categories
        // stay unset.
        if (responseJsonObject != null) {
            // optJSONObject yields null when section is missing or not an object, and that null is
            // passed to the factory's create as is.
            result.setSection(CmsSectionFactory.getFactory().create(responseJsonObject.optJSONObject(SECTION_JSON_FIELD)));
            // The list from JsonUtil is stored as returned, with no empty-list fallback; whatever
            // it gives, null included, becomes the categories.
            result.setCategories(JsonUtil.optModelObjectList(responseJsonObject.opt(CATEGORIES_JSON_FIELD), CmsCategoryFactory.getFactory()));
        }
        return new ServerRequestResponse<ArticlePublishOptions>(result, null);
    }

    public ServerRequestParams createRequestParams() {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        uriParams.add(new BasicNameValuePair(PARAM_NODEID, options.getNodeId()));

        return new ServerRequestParams(uriParams, null, null);
    }
}
