/*
 * Builds one labelled group of thread prefix choices from its label and its options array. Each
 * object entry becomes one ThreadPrefixOptionGroupOption, in array order. A null object gives
 * null, and the shared instance keeps no state.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ThreadPrefixOptionGroup;
import com.ixvetec.model.beans.ThreadPrefixOptionGroupOption;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a prefix group: {"label": "...", "options": [{"value": "1", "title": "..."}]}.
 */
public class ThreadPrefixOptionGroupFactory implements ModelFactory<ThreadPrefixOptionGroup> {

    private static final String LABEL_JSON_FIELD = "label";
    private static final String OPTIONS_JSON_FIELD = "options";
    private static final String VALUE_JSON_FIELD = "value";
    private static final String TITLE_JSON_FIELD = "title";

    private static ThreadPrefixOptionGroupFactory factory = new ThreadPrefixOptionGroupFactory();

    public static ThreadPrefixOptionGroupFactory getFactory() {
        return factory;
    }

    @Override
    public ThreadPrefixOptionGroup create(JSONObject json) {
        ThreadPrefixOptionGroup group = null;
        if (json != null) {
            group = new ThreadPrefixOptionGroup();
            group.setLabel(json.optString(LABEL_JSON_FIELD, ""));
            List<ThreadPrefixOptionGroupOption> options = new ArrayList<ThreadPrefixOptionGroupOption>();
            // An absent or non-array options value leaves the group with an empty list rather than
            // null.
            JSONArray jsonOptions = json.optJSONArray(OPTIONS_JSON_FIELD);
            if (jsonOptions != null) {
                for (int i = 0; i < jsonOptions.length(); i++) {
                    JSONObject jsonOption = jsonOptions.optJSONObject(i);
                    // Non-object entries are skipped, so [{"value": "1"}, "x"] yields one option.
                    if (jsonOption != null) {
                        ThreadPrefixOptionGroupOption option = new ThreadPrefixOptionGroupOption();
                        // value goes through JsonUtil.optString and stays a string such as "1"; a
                        // missing title becomes an empty string.
                        option.setValue(JsonUtil.optString(jsonOption, VALUE_JSON_FIELD));
                        option.setTitle(jsonOption.optString(TITLE_JSON_FIELD, ""));
                        options.add(option);
                    }
                }
            }
            group.setOptions(options);
        }
        return group;
    }
}
