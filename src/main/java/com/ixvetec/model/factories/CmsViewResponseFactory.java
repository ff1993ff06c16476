/*
 * Builds the view of one CMS article from the response envelope: its ids, the article content
 * through ArticleFactory, the page list through ArticlePageInfoFactory and the comments through
 * CommentFactory. Each part is read on its own, so any one can be missing without affecting the
 * others.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CmsViewResponse;

import org.json.JSONObject;

/**
 * Reads {"response": {"contentId", "threadId", "content": {article...}, "articlePages": [...],
 * "comments": [...]}}. Each comment is read by CommentFactory, so each item wraps its fields, e.g.
 * {"postbit": {"post": {...}}}.
 */
public class CmsViewResponseFactory implements ModelFactory<CmsViewResponse> {

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String CONTENTID_JSON_FIELD = "contentId";
    private static final String THREADID_JSON_FIELD = "threadId";
    private static final String CONTENT_JSON_FIELD = "content";
    private static final String ARTICLEPAGES_JSON_FIELD = "articlePages";
    private static final String COMMENTS_JSON_FIELD = "comments";

    private static CmsViewResponseFactory factory = new CmsViewResponseFactory();

    public static CmsViewResponseFactory getFactory() {
        return factory;
    }

    @Override
    public CmsViewResponse create(JSONObject json) {
        CmsViewResponse response = null;
        if (json != null) {
            response = new CmsViewResponse();
            // A missing response object returns a bean with no setter called.
            JSONObject jsonObj = json.optJSONObject(RESPONSE_JSON_FIELD);
            if (jsonObj != null) {
                // Both ids are kept as text and stay null when missing; numeric values come back
                // as their text.
                response.setContentId(JsonUtil.optString(jsonObj, CONTENTID_JSON_FIELD));
                response.setThreadId(JsonUtil.optString(jsonObj, THREADID_JSON_FIELD));
                // optJSONObject gives null for an absent or non-object content, and that null goes
                // straight to ArticleFactory.create.
                response.setContent(ArticleFactory.getFactory().create(jsonObj.optJSONObject(CONTENT_JSON_FIELD)));
                response.setArticlePages(JsonUtil.optModelObjectList(jsonObj.opt(ARTICLEPAGES_JSON_FIELD), ArticlePageInfoFactory.getFactory()));
                // Neither list is ever null: an absent key gives an empty list and null items from
                // a factory are dropped.
                response.setComments(JsonUtil.optModelObjectList(jsonObj.opt(COMMENTS_JSON_FIELD), CommentFactory.getFactory()));
            }
        }
        return response;
    }
}
