/*
 * Turns a {folderid, foldername} object into a PrivateEditFoldersItem; a null object gives null, a
 * missing id gives 0 and a missing name gives an empty string.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateEditFoldersItem;

import org.json.JSONObject;

/**
 * Creates a private message folder from {folderid, foldername}.
 */
public class PrivateEditFoldersItemFactory implements ModelFactory<PrivateEditFoldersItem> {

    private static final String FOLDERID_JSON_FIELD = "folderid";
    private static final String FOLDERNAME_JSON_FIELD = "foldername";

    private static PrivateEditFoldersItemFactory factory = new PrivateEditFoldersItemFactory();

    public static PrivateEditFoldersItemFactory getFactory() {
        return factory;
    }

    @Override
    public PrivateEditFoldersItem create(JSONObject json) {
        PrivateEditFoldersItem item = null;
        if (json != null) {
            item = new PrivateEditFoldersItem();
            // folderid is read as an int here, unlike the string ids read elsewhere; text such as
            // "abc" that cannot be parsed also gives 0.
            item.setFolderid(json.optInt(FOLDERID_JSON_FIELD, 0));
            item.setFoldername(json.optString(FOLDERNAME_JSON_FIELD, ""));
        }
        return item;
    }
}
