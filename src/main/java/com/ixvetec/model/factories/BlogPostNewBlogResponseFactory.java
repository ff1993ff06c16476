/*
 * Reads the length limits, the category list and the posthash and poststarttime values from the
 * response envelope into a BlogPostNewBlogResponse bean, building each category with
 * BlogCategoryFactory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogPostNewBlogResponse;

import org.json.JSONObject;

/**
 * Reads {"response": {"maxTitleLength", "minPostLength", "categories": [...], "posthash",
 * "poststarttime"}}.
 */
public class BlogPostNewBlogResponseFactory implements ModelFactory<BlogPostNewBlogResponse> {

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String MAXTITLELENGTH_JSON_FIELD = "maxTitleLength";
    private static final String MINPOSTLENGTH_JSON_FIELD = "minPostLength";
    private static final String CATEGORIES_JSON_FIELD = "categories";
    private static final String POSTHASH_JSON_FIELD = "posthash";
    private static final String POSTSTARTTIME_JSON_FIELD = "poststarttime";

    private static BlogPostNewBlogResponseFactory factory = new BlogPostNewBlogResponseFactory();

    public static BlogPostNewBlogResponseFactory getFactory() {
        return factory;
    }

    @Override
    public BlogPostNewBlogResponse create(JSONObject json) {
        BlogPostNewBlogResponse response = null;
        if (json != null) {
            response = new BlogPostNewBlogResponse();
            // No response object means no setter runs; the returned bean is still non-null.
            JSONObject jsonObj = json.optJSONObject(RESPONSE_JSON_FIELD);
            if (jsonObj != null) {
                // Both limits read as 0 when missing.
                response.setMaxTitleLength(jsonObj.optInt(MAXTITLELENGTH_JSON_FIELD));
                response.setMinPostLength(jsonObj.optInt(MINPOSTLENGTH_JSON_FIELD));
                // The category list is empty, never null, when categories is missing or neither an
                // array nor an object.
                response.setCategories(JsonUtil.optModelObjectList(jsonObj.opt(CATEGORIES_JSON_FIELD), BlogCategoryFactory.getFactory()));
                // posthash stays null when missing, so callers must handle null.
                response.setPosthash(JsonUtil.optString(jsonObj, POSTHASH_JSON_FIELD));
                // Read as an int, so a missing value becomes 0.
                response.setPoststarttime(jsonObj.optInt(POSTSTARTTIME_JSON_FIELD));
            }
        }
        return response;
    }
}
