/*
 * Turns one blog category JSON object into a BlogCategory bean, reached through one shared
 * instance from getFactory so the list readers can pass it along.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogCategory;

import org.json.JSONObject;

/**
 * Creates a BlogCategory from {blogcategoryid, title}.
 */
public class BlogCategoryFactory implements ModelFactory<BlogCategory> {

    private static final String BLOGCATEGORYID_JSON_FIELD = "blogcategoryid";
    private static final String TITLE_JSON_FIELD = "title";

    /**
     * Eagerly created single instance; create keeps no state, so all callers can share it without
     * setup.
     */
    private static BlogCategoryFactory factory = new BlogCategoryFactory();

    public static BlogCategoryFactory getFactory() {
        return factory;
    }

    @Override
    public BlogCategory create(JSONObject json) {
        BlogCategory category = null;
        if (json != null) {
            category = new BlogCategory();
            // A missing blogcategoryid stays null through JsonUtil.optString, while a missing
            // title becomes the empty string; a null json gives a null category.
            category.setBlogcategoryid(JsonUtil.optString(json, BLOGCATEGORYID_JSON_FIELD));
            category.setTitle(json.optString(TITLE_JSON_FIELD, ""));
        }
        return category;
    }
}
