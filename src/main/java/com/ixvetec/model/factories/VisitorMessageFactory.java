/*
 * Builds one VisitorMessage from its JSON object. Ids and the avatar go through
 * JsonUtil.optString, and the name and text get empty-string defaults. The time is converted only
 * when present. A null input gives null, and the shared instance keeps no state.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.VisitorMessage;

import org.json.JSONObject;

/**
 * Creates a visitor message from {vmid, userid, username, avatarurl, message, time}; time is in
 * unix seconds.
 */
public class VisitorMessageFactory implements ModelFactory<VisitorMessage> {

    private static final String VMID_JSON_FIELD = "vmid";
    private static final String USERID_JSON_FIELD = "userid";
    private static final String USERNAME_JSON_FIELD = "username";
    private static final String AVATARURL_JSON_FIELD = "avatarurl";
    private static final String MESSAGE_JSON_FIELD = "message";
    private static final String TIME_JSON_FIELD = "time";

    private static VisitorMessageFactory factory = new VisitorMessageFactory();

    public static VisitorMessageFactory getFactory() {
        return factory;
    }

    @Override
    public VisitorMessage create(JSONObject json) {
        VisitorMessage message = null;
        if (json != null) {
            message = new VisitorMessage();
            message.setVmid(JsonUtil.optString(json, VMID_JSON_FIELD));
            message.setUserid(JsonUtil.optString(json, USERID_JSON_FIELD));
            message.setUsername(json.optString(USERNAME_JSON_FIELD, ""));
            message.setAvatarurl(JsonUtil.optString(json, AVATARURL_JSON_FIELD));
            message.setMessage(json.optString(MESSAGE_JSON_FIELD, ""));
            // isNull covers both an absent key and JSON null and leaves time unset rather than
            // passing 0 to JsonUtil.optDate. PostFactory differs: there a present JSON null still
            // gets converted.
            if (!json.isNull(TIME_JSON_FIELD)) {
                message.setTime(JsonUtil.optDate(json.optLong(TIME_JSON_FIELD)));
            }
        }
        return message;
    }
}
