/*
 * Turns a CMS category JSON object into a CmsCategory bean; its id key is camel case
 * (cmsCategoryid), unlike the all-lowercase blog category key.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CmsCategory;

import org.json.JSONObject;

/**
 * Creates a CmsCategory from {cmsCategoryid, title}.
 */
public class CmsCategoryFactory implements ModelFactory<CmsCategory> {

    private static final String CMSCATEGORYID_JSON_FIELD = "cmsCategoryid";
    private static final String TITLE_JSON_FIELD = "title";

    private static CmsCategoryFactory factory = new CmsCategoryFactory();

    public static CmsCategoryFactory getFactory() {
        return factory;
    }

    @Override
    public CmsCategory create(JSONObject json) {
        // A null json gives a null category.
        CmsCategory category = null;
        if (json != null) {
            category = new CmsCategory();
            // A missing id stays null, a missing title becomes the empty string.
            category.setCmsCategoryid(JsonUtil.optString(json, CMSCATEGORYID_JSON_FIELD));
            category.setTitle(json.optString(TITLE_JSON_FIELD, ""));
        }
        return category;
    }
}
