/*
 * Builds a Friend bean from one user JSON object; NotificationBitFactory uses it for each user of
 * a notification.
 */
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
        // A null json returns null, which the list reader drops.
        Friend friend = null;
        if (json != null) {
            friend = new Friend();
            // Unlike MemberInfoFactory, every text field here, username included, goes through
            // JsonUtil.optString, so a missing key leaves it null rather than empty; alreadyFriend
            // is false when missing.
            friend.setUserid(JsonUtil.optString(json, USERID_JSON_FIELD));
            friend.setUsername(JsonUtil.optString(json, USERNAME_JSON_FIELD));
            friend.setUsertitle(JsonUtil.optString(json, USERTITLE_JSON_FIELD));
            friend.setAvatarurl(JsonUtil.optString(json, AVATARURL_JSON_FIELD));
            friend.setAlreadyFriend(JsonUtil.optBoolean(json, ALREADYFRIEND_JSON_FIELD));
        }
        return friend;
    }
}
