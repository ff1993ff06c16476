/*
 * Reads one notification item into a NotificationBit bean, with the users involved built by
 * FriendFactory through JsonUtil's list reader. Ids and titles are kept as text, vmUser and the
 * other-users count as ints, and the closed flag as an int.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.NotificationBit;

import org.json.JSONObject;

/**
 * Creates NotificationBit items from JSON objects. Missing ids read as empty strings, since the
 * list tests their length.
 */
public class NotificationBitFactory implements ModelFactory<NotificationBit> {

    private static final String NOTIFICATIONID_JSON_FIELD = "notificationId";
    private static final String DISMISSID_JSON_FIELD = "dismissId";
    private static final String FORUMID_JSON_FIELD = "forumId";
    private static final String FORUMTITLE_JSON_FIELD = "forumTitle";
    private static final String THREADID_JSON_FIELD = "threadId";
    private static final String THREADTITLE_JSON_FIELD = "threadTitle";
    private static final String POSTID_JSON_FIELD = "postId";
    private static final String COMMENTID_JSON_FIELD = "commentId";
    private static final String VMUSER_JSON_FIELD = "vmUser";
    private static final String REPORTNODEID_JSON_FIELD = "reportNodeId";
    private static final String CLOSED_JSON_FIELD = "closed";
    private static final String REASON_JSON_FIELD = "reason";
    private static final String OTHERUSERSCOUNT_JSON_FIELD = "otherUsersCount";
    private static final String USERS_JSON_FIELD = "users";

    private static NotificationBitFactory factory = new NotificationBitFactory();

    public static NotificationBitFactory getFactory() {
        return factory;
    }

    @Override
    public NotificationBit create(JSONObject json) {
        NotificationBit bit = null;
        if (json != null) {
            bit = new NotificationBit();
            // Ids are read as text whatever their JSON type, e.g. a numeric notificationId 42
            // becomes "42".
            bit.setNotificationId(json.optString(NOTIFICATIONID_JSON_FIELD, ""));
            bit.setDismissId(json.optString(DISMISSID_JSON_FIELD, ""));
            bit.setForumId(json.optString(FORUMID_JSON_FIELD, ""));
            bit.setForumTitle(json.optString(FORUMTITLE_JSON_FIELD, ""));
            bit.setThreadId(json.optString(THREADID_JSON_FIELD, ""));
            bit.setThreadTitle(json.optString(THREADTITLE_JSON_FIELD, ""));
            bit.setPostId(json.optString(POSTID_JSON_FIELD, ""));
            bit.setCommentId(json.optString(COMMENTID_JSON_FIELD, ""));
            // vmUser is an int, 0 when missing, unlike the text ids above.
            bit.setVmUser(json.optInt(VMUSER_JSON_FIELD, 0));
            bit.setReportNodeId(json.optString(REPORTNODEID_JSON_FIELD, ""));
            // The lenient boolean reader is mapped to 1 or 0, so "yes", true or 2 all give 1 and a
            // missing key gives 0.
            bit.setClosed(JsonUtil.optBoolean(json, CLOSED_JSON_FIELD) ? 1 : 0);
            bit.setReason(json.optString(REASON_JSON_FIELD, ""));
            // 0 when missing.
            bit.setOtherUsersCount(json.optInt(OTHERUSERSCOUNT_JSON_FIELD, 0));
            // users is never null: an absent key gives an empty list, and a single user object
            // gives a one-element list.
            bit.setUsers(JsonUtil.optModelObjectList(json.opt(USERS_JSON_FIELD), FriendFactory.getFactory()));
        }
        return bit;
    }
}
