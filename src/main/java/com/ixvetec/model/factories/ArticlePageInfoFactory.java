/*
 * Singleton factory that maps one page entry's JSON to an ArticlePageInfo and returns null for a
 * null input.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ArticlePageInfo;

import org.json.JSONObject;

/**
 * Creates an ArticlePageInfo from {number, title, selected}.
 */
public class ArticlePageInfoFactory implements ModelFactory<ArticlePageInfo> {

    private static final String NUMBER_JSON_FIELD = "number";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String SELECTED_JSON_FIELD = "selected";

    private static ArticlePageInfoFactory factory = new ArticlePageInfoFactory();

    public static ArticlePageInfoFactory getFactory() {
        return factory;
    }

    @Override
    public ArticlePageInfo create(JSONObject json) {
        ArticlePageInfo pageInfo = null;
        if (json != null) {
            pageInfo = new ArticlePageInfo();
            // A missing or non-numeric number gives page 0.
            pageInfo.setNumber(json.optInt(NUMBER_JSON_FIELD));
            // The title falls back to an empty string when the key is absent.
            pageInfo.setTitle(json.optString(TITLE_JSON_FIELD, ""));
            // Read with JsonUtil.optBoolean rather than json.optBoolean, so JsonUtil's conversion
            // rules, not org.json's, decide the flag.
            pageInfo.setSelected(JsonUtil.optBoolean(json, SELECTED_JSON_FIELD));
        }
        return pageInfo;
    }
}
