/*
 * Builds one thread row of a listing from its JSON object: ids and user names, title, prefix,
 * preview, last-post time, counters and a set of status flags. create copies each key straight
 * onto the bean in turn, and no step depends on another. Only canModerate is guarded by a presence
 * check, so an absent key leaves it at whatever default the bean gives it. A null input gives
 * null, and the shared instance keeps no state.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Thread;

import org.json.JSONObject;

/**
 * Creates a Thread from its JSON object; the keys are the bean's field names. lastposttime is in
 * unix seconds. canModerate is left unset when absent.
 */
public class ThreadFactory implements ModelFactory<Thread> {

    private static final String THREADID_JSON_FIELD = "threadid";
    private static final String REALTHREADID_JSON_FIELD = "realthreadid";
    private static final String THREADTITLE_JSON_FIELD = "threadtitle";
    private static final String PREFIX_JSON_FIELD = "prefix";
    private static final String PREFIXRICH_JSON_FIELD = "prefixRich";
    private static final String POSTUSERID_JSON_FIELD = "postuserid";
    private static final String POSTUSERNAME_JSON_FIELD = "postusername";
    private static final String AVATAR_JSON_FIELD = "avatar";
    private static final String PREVIEW_JSON_FIELD = "preview";
    private static final String LASTPOSTTIME_JSON_FIELD = "lastposttime";
    private static final String LASTREADPOST_JSON_FIELD = "lastReadPost";
    private static final String REPLYCOUNT_JSON_FIELD = "replycount";
    private static final String VIEWS_JSON_FIELD = "views";
    private static final String RATING_JSON_FIELD = "rating";
    private static final String APPROVED_JSON_FIELD = "approved";
    private static final String DELETED_JSON_FIELD = "deleted";
    private static final String SUBSCRIBED_JSON_FIELD = "subscribed";
    private static final String REPLIED_JSON_FIELD = "replied";
    private static final String MOVED_JSON_FIELD = "moved";
    private static final String ISNEW_JSON_FIELD = "isNew";
    private static final String HOT_JSON_FIELD = "hot";
    private static final String CLOSED_JSON_FIELD = "closed";
    private static final String STICKY_JSON_FIELD = "sticky";
    private static final String CANMODERATE_JSON_FIELD = "canModerate";

    private static ThreadFactory factory = new ThreadFactory();

    public static ThreadFactory getFactory() {
        return factory;
    }

    @Override
    public Thread create(JSONObject json) {
        Thread thread = null;
        if (json != null) {
            thread = new Thread();
            // Ids are kept as strings read through JsonUtil.optString, not parsed as numbers.
            thread.setThreadid(JsonUtil.optString(json, THREADID_JSON_FIELD));
            thread.setRealthreadid(JsonUtil.optString(json, REALTHREADID_JSON_FIELD));
            // Title, poster name and preview default to an empty string when absent, so they are
            // never null in that case.
            thread.setThreadtitle(json.optString(THREADTITLE_JSON_FIELD, ""));
            thread.setPrefix(JsonUtil.optString(json, PREFIX_JSON_FIELD));
            thread.setPrefixRich(JsonUtil.optString(json, PREFIXRICH_JSON_FIELD));
            thread.setPostuserid(JsonUtil.optString(json, POSTUSERID_JSON_FIELD));
            thread.setPostusername(json.optString(POSTUSERNAME_JSON_FIELD, ""));
            thread.setAvatar(JsonUtil.optString(json, AVATAR_JSON_FIELD));
            thread.setPreview(json.optString(PREVIEW_JSON_FIELD, ""));
            // lastposttime stays a raw long of unix seconds and is not turned into a date here,
            // unlike postdate in PostFactory; a missing value gives 0.
            thread.setLastposttime(json.optLong(LASTPOSTTIME_JSON_FIELD));
            thread.setLastReadPost(JsonUtil.optString(json, LASTREADPOST_JSON_FIELD));
            // Counters fall back to 0 when missing or not numeric, so a 0 cannot be told apart
            // from an absent key.
            thread.setReplycount(json.optInt(REPLYCOUNT_JSON_FIELD));
            thread.setViews(json.optInt(VIEWS_JSON_FIELD));
            thread.setRating(json.optInt(RATING_JSON_FIELD));
            thread.setApproved(JsonUtil.optBoolean(json, APPROVED_JSON_FIELD));
            thread.setDeleted(JsonUtil.optBoolean(json, DELETED_JSON_FIELD));
            thread.setSubscribed(JsonUtil.optBoolean(json, SUBSCRIBED_JSON_FIELD));
            thread.setReplied(JsonUtil.optBoolean(json, REPLIED_JSON_FIELD));
            thread.setMoved(JsonUtil.optBoolean(json, MOVED_JSON_FIELD));
            thread.setNew(JsonUtil.optBoolean(json, ISNEW_JSON_FIELD));
            thread.setHot(JsonUtil.optBoolean(json, HOT_JSON_FIELD));
            thread.setClosed(JsonUtil.optBoolean(json, CLOSED_JSON_FIELD));
            thread.setSticky(JsonUtil.optBoolean(json, STICKY_JSON_FIELD));
            // has is true even for JSON null, and canModerate is read as an int, not a boolean;
            // {"canModerate": null} or a non-numeric value therefore sets 0.
            if (json.has(CANMODERATE_JSON_FIELD)) {
                thread.setCanModerate(json.optInt(CANMODERATE_JSON_FIELD));
            }
        }
        return thread;
    }
}
