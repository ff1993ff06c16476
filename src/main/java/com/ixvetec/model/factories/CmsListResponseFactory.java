/*
 * Unwraps the response envelope of an article list and builds each article with ArticleFactory
 * through JsonUtil's list reader.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CmsListResponse;

import org.json.JSONObject;

/**
 * Reads {"response": {"articles": [article...]}}.
 */
public class CmsListResponseFactory implements ModelFactory<CmsListResponse> {

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String ARTICLES_JSON_FIELD = "articles";

    private static CmsListResponseFactory factory = new CmsListResponseFactory();

    public static CmsListResponseFactory getFactory() {
        return factory;
    }

    @Override
    public CmsListResponse create(JSONObject json) {
        CmsListResponse response = null;
        if (json != null) {
            response = new CmsListResponse();
            // Without a response object the articles setter is never called and the bean is
            // returned as constructed.
            JSONObject jsonObj = json.optJSONObject(RESPONSE_JSON_FIELD);
            if (jsonObj != null) {
                // An array, an index-keyed object or a single object all produce a list; anything
                // else produces an empty one.
                response.setArticles(JsonUtil.optModelObjectList(jsonObj.opt(ARTICLES_JSON_FIELD), ArticleFactory.getFactory()));
            }
        }
        return response;
    }
}
