package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Friend;

import org.json.JSONObject;

/**
 * Creates Friend objects from JSON objects.
 */
public class FriendFactory implements ModelFactory<Friend> {

    private static final String USERID_JSON_FIELD = "userid";
    private static final String USERNAME_JSON_FIELD = "username";
    private static final String USERTITLE_JSON_FIELD = "usertitle";
    private static final String AVATARURL_JSON_FIELD = "avatarurl";
    private static final String ALREADYFRIEND_JSON_FIELD = "alreadyFriend";

    private static FriendFactory factory = new FriendFactory();

    public static FriendFactory getFactory() {
        return factory;
    }

    @Override
    public Friend create(JSONObject json) {
        Friend friend = null;
        if (json != null) {
            friend = new Friend();
            friend.setUserid(json.optString(USERID_JSON_FIELD, null));
            friend.setUsername(json.optString(USERNAME_JSON_FIELD, null));
            friend.setUsertitle(json.optString(USERTITLE_JSON_FIELD, null));
            friend.setAvatarurl(json.optString(AVATARURL_JSON_FIELD, null));
            friend.setAlreadyFriend(JsonUtil.optBoolean(json, ALREADYFRIEND_JSON_FIELD));
        }
        return friend;
    }
}
