/*
 * Reads one custom profile field, with its choice list, into a CustomProfileField bean. The text
 * fields are copied with empty-string defaults, then the options array is walked, each option
 * object becomes an OptionData tied to the field being built, and the finished list is set on the
 * field.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CustomProfileField;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a custom profile field from {profilefieldname, title, description, type, currentvalue,
 * options: [{key, value, selected}]}.
 */
public class CustomProfileFieldFactory implements ModelFactory<CustomProfileField> {

    private static final String PROFILEFIELDNAME_JSON_FIELD = "profilefieldname";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String DESCRIPTION_JSON_FIELD = "description";
    private static final String TYPE_JSON_FIELD = "type";
    private static final String CURRENTVALUE_JSON_FIELD = "currentvalue";
    private static final String OPTIONS_JSON_FIELD = "options";
    private static final String KEY_JSON_FIELD = "key";
    private static final String VALUE_JSON_FIELD = "value";
    private static final String SELECTED_JSON_FIELD = "selected";

    private static CustomProfileFieldFactory factory = new CustomProfileFieldFactory();

    public static CustomProfileFieldFactory getFactory() {
        return factory;
    }

    @Override
    public CustomProfileField create(JSONObject json) {
        CustomProfileField field = null;
        if (json != null) {
            field = new CustomProfileField();
            // Every text field defaults to the empty string, so none of them is null on the
            // returned field.
            field.setProfilefieldname(json.optString(PROFILEFIELDNAME_JSON_FIELD, ""));
            field.setTitle(json.optString(TITLE_JSON_FIELD, ""));
            field.setDescription(json.optString(DESCRIPTION_JSON_FIELD, ""));
            field.setType(json.optString(TYPE_JSON_FIELD, ""));
            field.setCurrentvalue(json.optString(CURRENTVALUE_JSON_FIELD, ""));

            // Created even without options, so the field always receives a list, empty when
            // options is missing.
            List<CustomProfileField.OptionData> options = new ArrayList<CustomProfileField.OptionData>();
            JSONArray array = json.optJSONArray(OPTIONS_JSON_FIELD);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Non-object entries are skipped, but i still advances, so later options keep
                    // their array position as their default key.
                    JSONObject option = array.optJSONObject(i);
                    if (option != null) {
                        // OptionData is an inner class, so it is created through field.new and
                        // bound to this field. A missing key defaults to the index: for
                        // [{value:"A"}, {value:"B", key:7}] the keys are 0 and 7.
                        options.add(field.new OptionData(option.optString(VALUE_JSON_FIELD, ""),
                                option.optInt(KEY_JSON_FIELD, i), JsonUtil.optBoolean(option, SELECTED_JSON_FIELD)));
                    }
                }
            }
            field.setOptions(options);
        }
        return field;
    }
}
