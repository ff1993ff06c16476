/*
 * Builds a CurrentUserInfo from JSON by reading the eustatus number and an ignore list of user
 * ids. A null input returns null.
 */
package com.ixvetec.model.factories;

import android.util.Log;

import com.ixvetec.model.beans.CurrentUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentUserInfoFactory implements ModelFactory<CurrentUserInfo> {

    private static final String EUSTATUS = "eustatus";

    private static final String IGNORELIST = "ignorelist";

    private static CurrentUserInfoFactory factory = new CurrentUserInfoFactory();

    public static CurrentUserInfoFactory getFactory() {
	return factory;
    }

    @Override
    public CurrentUserInfo create(JSONObject json) {
	CurrentUserInfo currentUserInfo = null;
	if (json != null) {
	    currentUserInfo = new CurrentUserInfo();

	    if (!json.isNull(EUSTATUS)) {
		currentUserInfo.setEustatus(json.optInt(EUSTATUS));
	    }

	    if (!json.isNull(IGNORELIST)) {
		String[] ignoreListIds = null;
		// An ignore list given as a JSON array is only logged, and the ids stay unset.
		if (json.opt(IGNORELIST) instanceof JSONArray) {
		    Log.v("Ignore", "array");
		} else if (json.opt(IGNORELIST) instanceof String) {
		    // space-separated list of ignored user ids
		    ignoreListIds = json.optString(IGNORELIST).split(" ");
		    // Splitting on single spaces turns 12 34 into the two ids 12 and 34. An empty string
		    // yields one empty id, and doubled spaces produce empty entries.
		    currentUserInfo.setIgnoreListIds(ignoreListIds);
		}
	    }

	}
	return currentUserInfo;
    }

}
