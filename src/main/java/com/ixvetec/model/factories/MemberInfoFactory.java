/*
 * Builds the MemberInfo bean for one member from a flat JSON object through a shared stateless
 * instance.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.MemberInfo;

import org.json.JSONObject;

/**
 * Creates MemberInfo from {userid, username, usertitle, avatarurl, profilepicurl, canbefriend}.
 */
public class MemberInfoFactory implements ModelFactory<MemberInfo> {

    private static final String USERID_JSON_FIELD = "userid";
    private static final String USERNAME_JSON_FIELD = "username";
    private static final String USERTITLE_JSON_FIELD = "usertitle";
    private static final String AVATARURL_JSON_FIELD = "avatarurl";
    private static final String PROFILEPICURL_JSON_FIELD = "profilepicurl";
    private static final String CANBEFRIEND_JSON_FIELD = "canbefriend";

    private static MemberInfoFactory factory = new MemberInfoFactory();

    public static MemberInfoFactory getFactory() {
        return factory;
    }

    @Override
    public MemberInfo create(JSONObject json) {
        // A null json gives a null result.
        MemberInfo memberInfo = null;
        if (json != null) {
            memberInfo = new MemberInfo();
            // userid and both image URLs stay null when missing, while username and usertitle
            // default to the empty string, so only the id and URLs need null checks.
            memberInfo.setUserid(JsonUtil.optString(json, USERID_JSON_FIELD));
            memberInfo.setUsername(json.optString(USERNAME_JSON_FIELD, ""));
            memberInfo.setUsertitle(json.optString(USERTITLE_JSON_FIELD, ""));
            memberInfo.setAvatarurl(JsonUtil.optString(json, AVATARURL_JSON_FIELD));
            memberInfo.setProfilepicurl(JsonUtil.optString(json, PROFILEPICURL_JSON_FIELD));
            // canbefriend accepts JSON true, non-zero numbers and the texts 1, true, yes and on; a
            // missing key gives false.
            memberInfo.setCanbefriend(JsonUtil.optBoolean(json, CANBEFRIEND_JSON_FIELD));
        }
        return memberInfo;
    }
}
