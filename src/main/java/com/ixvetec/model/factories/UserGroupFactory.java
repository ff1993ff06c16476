/*
 * Turns one {usergroupid, title} object into a UserGroup; a null object gives null, and missing
 * fields become 0 and an empty string.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.UserGroup;

import org.json.JSONObject;

/**
 * Creates a user group from {usergroupid, title}.
 */
public class UserGroupFactory implements ModelFactory<UserGroup> {

    private static final String USERGROUPID_JSON_FIELD = "usergroupid";
    private static final String TITLE_JSON_FIELD = "title";

    private static UserGroupFactory factory = new UserGroupFactory();

    public static UserGroupFactory getFactory() {
        return factory;
    }

    @Override
    public UserGroup create(JSONObject json) {
        UserGroup userGroup = null;
        if (json != null) {
            userGroup = new UserGroup();
            // The id is read as an int: a numeric string such as "6" is parsed, while text that
            // cannot be parsed gives 0.
            userGroup.setUsergroupid(json.optInt(USERGROUPID_JSON_FIELD, 0));
            userGroup.setTitle(json.optString(TITLE_JSON_FIELD, ""));
        }
        return userGroup;
    }
}
