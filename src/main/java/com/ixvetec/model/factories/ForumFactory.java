/*
 * Converts one forum JSON object into a Forum bean, including its nested subforums, which this
 * same factory reads recursively, and its thread prefix groups, read by
 * ThreadPrefixOptionGroupFactory. Ids and the link and icon texts read as null when missing,
 * titles and descriptions as empty strings, counts as 0 and the permission flags as false. The
 * clean title and description fall back to the already-read title and description, so those
 * setters must run first.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Forum;

import org.json.JSONObject;

/**
 * Creates a Forum, with its subforums and prefix groups, from its JSON object. The keys are the
 * bean's field names.
 */
public class ForumFactory implements ModelFactory<Forum> {

    private static final String FORUMID_JSON_FIELD = "forumid";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String TITLE_CLEAN_JSON_FIELD = "title_clean";
    private static final String DESCRIPTION_JSON_FIELD = "description";
    private static final String DESCRIPTION_CLEAN_JSON_FIELD = "description_clean";
    private static final String CATEGORY_JSON_FIELD = "category";
    private static final String PARENTID_JSON_FIELD = "parentid";
    private static final String DEPTH_JSON_FIELD = "depth";
    private static final String THREADCOUNT_JSON_FIELD = "threadcount";
    private static final String REPLYCOUNT_JSON_FIELD = "replycount";
    private static final String STATUSICON_JSON_FIELD = "statusicon";
    private static final String SUBFORUMS_JSON_FIELD = "subforums";
    private static final String PREFIXOPTIONGROUPS_JSON_FIELD = "prefixOptionGroups";
    private static final String CANMODERATE_JSON_FIELD = "canModerate";
    private static final String CANDELETETHREADS_JSON_FIELD = "canDeleteThreads";
    private static final String CANAPPROVEUNAPPROVETHREAD_JSON_FIELD = "canApproveUnapproveThread";
    private static final String CANOPENCLOSETHREAD_JSON_FIELD = "canOpenCloseThread";
    private static final String CANDELETETHREADASSPAM_JSON_FIELD = "canDeleteThreadAsSpam";
    private static final String CANMOVETHREAD_JSON_FIELD = "canMoveThread";
    private static final String SUBSCRIBED_JSON_FIELD = "subscribed";
    private static final String ISLINK_JSON_FIELD = "isLink";
    private static final String LINK_JSON_FIELD = "link";

    /**
     * Stateless shared instance; create also passes this to the list reader for subforums.
     */
    private static ForumFactory factory = new ForumFactory();

    public static ForumFactory getFactory() {
        return factory;
    }

    @Override
    public Forum create(JSONObject json) {
        Forum forum = null;
        if (json != null) {
            forum = new Forum();
            forum.setForumid(JsonUtil.optString(json, FORUMID_JSON_FIELD));
            forum.setTitle(json.optString(TITLE_JSON_FIELD, ""));
            // Falls back to the title read just above, e.g. {title:"News"} without title_clean
            // gives title_clean "News"; moving this line above setTitle would change the fallback.
            forum.setTitle_clean(json.optString(TITLE_CLEAN_JSON_FIELD, forum.getTitle()));
            forum.setDescription(json.optString(DESCRIPTION_JSON_FIELD, ""));
            // Same fallback for the description, so setDescription must come first.
            forum.setDescription_clean(json.optString(DESCRIPTION_CLEAN_JSON_FIELD, forum.getDescription()));
            // category is read leniently: JSON true, a non-zero number or the texts 1, true, yes
            // or on make it true.
            forum.setCategory(JsonUtil.optBoolean(json, CATEGORY_JSON_FIELD));
            // parentid and depth are ints that default to 0 when missing, so 0 also stands for an
            // absent key.
            forum.setParentid(json.optInt(PARENTID_JSON_FIELD));
            forum.setDepth(json.optInt(DEPTH_JSON_FIELD));
            forum.setThreadcount(json.optInt(THREADCOUNT_JSON_FIELD));
            forum.setReplycount(json.optInt(REPLYCOUNT_JSON_FIELD));
            forum.setStatusicon(JsonUtil.optString(json, STATUSICON_JSON_FIELD));
            // Each subforum object is built by this factory, which reads its own subforums in
            // turn, so the tree depth follows the JSON nesting; a forum without subforums gets an
            // empty list.
            forum.setSubforums(JsonUtil.optModelObjectList(json.opt(SUBFORUMS_JSON_FIELD), this));
            // Prefix groups likewise become an empty list when absent.
            forum.setPrefixOptionGroups(JsonUtil.optModelObjectList(json.opt(PREFIXOPTIONGROUPS_JSON_FIELD), ThreadPrefixOptionGroupFactory.getFactory()));
            // Each permission and subscription flag is false when missing, so an answer without
            // them reads as all false.
            forum.setCanModerate(JsonUtil.optBoolean(json, CANMODERATE_JSON_FIELD));
            forum.setCanDeleteThreads(JsonUtil.optBoolean(json, CANDELETETHREADS_JSON_FIELD));
            forum.setCanApproveUnapproveThread(JsonUtil.optBoolean(json, CANAPPROVEUNAPPROVETHREAD_JSON_FIELD));
            forum.setCanOpenCloseThread(JsonUtil.optBoolean(json, CANOPENCLOSETHREAD_JSON_FIELD));
            forum.setCanDeleteThreadAsSpam(JsonUtil.optBoolean(json, CANDELETETHREADASSPAM_JSON_FIELD));
            forum.setCanMoveThread(JsonUtil.optBoolean(json, CANMOVETHREAD_JSON_FIELD));
            forum.setSubscribed(JsonUtil.optBoolean(json, SUBSCRIBED_JSON_FIELD));
            // The two setLink calls take a boolean and a String, so each goes to the overload
            // matching its argument; the link text stays null when missing.
            forum.setLink(JsonUtil.optBoolean(json, ISLINK_JSON_FIELD));
            forum.setLink(JsonUtil.optString(json, LINK_JSON_FIELD));
        }
        return forum;
    }
}
