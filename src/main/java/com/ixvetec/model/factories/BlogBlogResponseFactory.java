/*
 * Singleton factory that builds a BlogBlogResponse by passing the blog, blogHeader and comments
 * parts of the response object to their own factories.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogBlogResponse;

import org.json.JSONObject;

/**
 * Reads {"response": {"blog": {...}, "blogHeader": {...}, "comments": [...]}}. Each comment is read
 * by CommentFactory, so each item wraps its fields, e.g. {"postbit": {"post": {...}}}.
 */
public class BlogBlogResponseFactory implements ModelFactory<BlogBlogResponse> {

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String BLOG_JSON_FIELD = "blog";
    private static final String BLOGHEADER_JSON_FIELD = "blogHeader";
    private static final String COMMENTS_JSON_FIELD = "comments";

    private static BlogBlogResponseFactory factory = new BlogBlogResponseFactory();

    public static BlogBlogResponseFactory getFactory() {
        return factory;
    }

    @Override
    public BlogBlogResponse create(JSONObject json) {
        BlogBlogResponse response = null;
        if (json != null) {
            // The response is created before the inner object is checked, so JSON without a
            // response key still gives a non-null BlogBlogResponse whose fields are left unset.
            response = new BlogBlogResponse();
            JSONObject jsonObj = json.optJSONObject(RESPONSE_JSON_FIELD);
            if (jsonObj != null) {
                // The blog and the header are each passed null when their key is missing or does
                // not hold an object; what that produces depends on their factories.
                response.setBlog(BlogFactory.getFactory().create(jsonObj.optJSONObject(BLOG_JSON_FIELD)));
                response.setBlogHeader(BlogHeaderFactory.getFactory().create(jsonObj.optJSONObject(BLOGHEADER_JSON_FIELD)));
                response.setComments(JsonUtil.optModelObjectList(jsonObj.opt(COMMENTS_JSON_FIELD), CommentFactory.getFactory()));
            }
        }
        return response;
    }
}
