/*
 * Builds one profile section from its title and a list of {title, value} fields.
 * ProfileFieldFactory makes each field through JsonUtil.optModelObjectList. A null object gives
 * null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ProfileCategory;

import org.json.JSONObject;

/**
 * Creates a profile category from {title, fields: [{title, value}]}.
 */
public class ProfileCategoryFactory implements ModelFactory<ProfileCategory> {

    private static final String TITLE_JSON_FIELD = "title";
    private static final String FIELDS_JSON_FIELD = "fields";

    private static ProfileCategoryFactory factory = new ProfileCategoryFactory();

    public static ProfileCategoryFactory getFactory() {
        return factory;
    }

    @Override
    public ProfileCategory create(JSONObject json) {
        ProfileCategory category = null;
        if (json != null) {
            category = new ProfileCategory();
            category.setTitle(json.optString(TITLE_JSON_FIELD, ""));
            // json.opt passes the raw fields value, or null when the key is absent, so the list's
            // shape is left to JsonUtil.optModelObjectList.
            category.setFields(JsonUtil.optModelObjectList(json.opt(FIELDS_JSON_FIELD), ProfileFieldFactory.getFactory()));
        }
        return category;
    }
}
