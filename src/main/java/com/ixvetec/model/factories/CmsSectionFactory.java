/*
 * Turns a CMS section JSON object, with a plain id key, into a CmsSection bean through one shared
 * stateless instance.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CmsSection;

import org.json.JSONObject;

/**
 * Creates a CmsSection from {id, title}.
 */
public class CmsSectionFactory implements ModelFactory<CmsSection> {

    private static final String ID_JSON_FIELD = "id";
    private static final String TITLE_JSON_FIELD = "title";

    private static CmsSectionFactory factory = new CmsSectionFactory();

    public static CmsSectionFactory getFactory() {
        return factory;
    }

    @Override
    public CmsSection create(JSONObject json) {
        CmsSection section = null;
        if (json != null) {
            section = new CmsSection();
            // id stays null when missing or JSON null and title defaults to the empty string; a
            // null json yields a null section.
            section.setId(JsonUtil.optString(json, ID_JSON_FIELD));
            section.setTitle(json.optString(TITLE_JSON_FIELD, ""));
        }
        return section;
    }
}
