/*
 * Reads the title and post length limits and the blog id out of a response envelope into a
 * BlogPostEditBlogResponse bean.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogPostEditBlogResponse;

import org.json.JSONObject;

/**
 * Reads {"response": {"maxTitleLength", "minPostLength", "blogid"}}; each field may be missing (an
 * update answers with the blog id only).
 */
public class BlogPostEditBlogResponseFactory implements ModelFactory<BlogPostEditBlogResponse> {

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String MAXTITLELENGTH_JSON_FIELD = "maxTitleLength";
    private static final String MINPOSTLENGTH_JSON_FIELD = "minPostLength";
    private static final String BLOGID_JSON_FIELD = "blogid";

    private static BlogPostEditBlogResponseFactory factory = new BlogPostEditBlogResponseFactory();

    public static BlogPostEditBlogResponseFactory getFactory() {
        return factory;
    }

    @Override
    public BlogPostEditBlogResponse create(JSONObject json) {
        BlogPostEditBlogResponse response = null;
        if (json != null) {
            response = new BlogPostEditBlogResponse();
            // A missing response object leaves every setter uncalled, yet a non-null bean is still
            // returned for any non-null json.
            JSONObject jsonObj = json.optJSONObject(RESPONSE_JSON_FIELD);
            if (jsonObj != null) {
                // optInt gives 0 for a missing limit, so an answer that carries only blogid yields
                // 0 for both lengths, and 0 cannot be told apart from an absent value.
                response.setMaxTitleLength(jsonObj.optInt(MAXTITLELENGTH_JSON_FIELD));
                response.setMinPostLength(jsonObj.optInt(MINPOSTLENGTH_JSON_FIELD));
                // blogid stays null when missing, unlike the limits.
                response.setBlogid(JsonUtil.optString(jsonObj, BLOGID_JSON_FIELD));
            }
        }
        return response;
    }
}
