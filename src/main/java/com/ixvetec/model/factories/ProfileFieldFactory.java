/*
 * Turns one {title, value} object into a ProfileField, as used for the entries of a profile
 * category. Both parts default to an empty string when absent, and a null object gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ProfileField;

import org.json.JSONObject;

/**
 * Creates a profile field from {title, value}.
 */
public class ProfileFieldFactory implements ModelFactory<ProfileField> {

    private static final String TITLE_JSON_FIELD = "title";
    private static final String VALUE_JSON_FIELD = "value";

    private static ProfileFieldFactory factory = new ProfileFieldFactory();

    public static ProfileFieldFactory getFactory() {
        return factory;
    }

    @Override
    public ProfileField create(JSONObject json) {
        ProfileField field = null;
        if (json != null) {
            field = new ProfileField();
            field.setTitle(json.optString(TITLE_JSON_FIELD, ""));
            // value is read as text, so a number such as 5 becomes "5".
            field.setValue(json.optString(VALUE_JSON_FIELD, ""));
        }
        return field;
    }
}
