/*
 * Builds the BlogHeader bean that BlogListResponseFactory places on a blog list, reading the
 * owner's id, name, blog title and avatar from one JSON object.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogHeader;

import org.json.JSONObject;

/**
 * Creates a BlogHeader from its JSON object; the keys are the bean's field names.
 */
public class BlogHeaderFactory implements ModelFactory<BlogHeader> {

    private static final String USERID_JSON_FIELD = "userid";
    private static final String USERNAME_JSON_FIELD = "username";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String AVATARURL_JSON_FIELD = "avatarurl";

    /**
     * Shared stateless instance; BlogListResponseFactory obtains it through getFactory.
     */
    private static BlogHeaderFactory factory = new BlogHeaderFactory();

    public static BlogHeaderFactory getFactory() {
        return factory;
    }

    @Override
    public BlogHeader create(JSONObject json) {
        // A null json returns null, which BlogListResponseFactory passes on when blogHeader is
        // absent.
        BlogHeader header = null;
        if (json != null) {
            header = new BlogHeader();
            // userid and avatarurl stay null when missing, whereas username and title default to
            // the empty string, so only the latter can be shown without a null check.
            header.setUserid(JsonUtil.optString(json, USERID_JSON_FIELD));
            header.setUsername(json.optString(USERNAME_JSON_FIELD, ""));
            header.setTitle(json.optString(TITLE_JSON_FIELD, ""));
            header.setAvatarurl(JsonUtil.optString(json, AVATARURL_JSON_FIELD));
        }
        return header;
    }
}
