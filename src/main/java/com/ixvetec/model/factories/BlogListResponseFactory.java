/*
 * Assembles a blog list page from the envelope's response object, handing the header to
 * BlogHeaderFactory and the blog and category lists to BlogFactory and BlogCategoryFactory through
 * JsonUtil's list reader.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogListResponse;

import org.json.JSONObject;

/**
 * Reads {"response": {"blogHeader": {...}, "blogbits": [blog...], "categorybits": [category...]}}.
 * Each part may be missing.
 */
public class BlogListResponseFactory implements ModelFactory<BlogListResponse> {

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String BLOGHEADER_JSON_FIELD = "blogHeader";
    private static final String BLOGBITS_JSON_FIELD = "blogbits";
    private static final String CATEGORYBITS_JSON_FIELD = "categorybits";

    private static BlogListResponseFactory factory = new BlogListResponseFactory();

    public static BlogListResponseFactory getFactory() {
        return factory;
    }

    @Override
    public BlogListResponse create(JSONObject json) {
        BlogListResponse response = null;
        if (json != null) {
            response = new BlogListResponse();
            // Without a response object the bean comes back with none of its setters called, so
            // its fields keep whatever the bean starts with.
            JSONObject jsonObj = json.optJSONObject(RESPONSE_JSON_FIELD);
            if (jsonObj != null) {
                // optJSONObject gives null when blogHeader is absent and the header factory then
                // returns null, so the header may be null while both lists are set.
                response.setBlogHeader(BlogHeaderFactory.getFactory().create(jsonObj.optJSONObject(BLOGHEADER_JSON_FIELD)));
                // Neither list is null here: a missing or non-object value yields an empty list.
                response.setBlogbits(JsonUtil.optModelObjectList(jsonObj.opt(BLOGBITS_JSON_FIELD), BlogFactory.getFactory()));
                response.setCategorybits(JsonUtil.optModelObjectList(jsonObj.opt(CATEGORYBITS_JSON_FIELD), BlogCategoryFactory.getFactory()));
            }
        }
        return response;
    }
}
