/*
 * Converts one blog entry JSON object into a Blog bean, copying each key into its setter and
 * handing the attachments value to AttachmentFactory through JsonUtil's list reader. Text fields
 * fall into two groups: ids, the avatar URL, message and status read as null when missing, while
 * titles, the plain and bbcode messages and the poster name fall back to the empty string.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Blog;

import org.json.JSONObject;

/**
 * Creates a Blog entry from its JSON object; the keys are the bean's field names. postdate is in
 * unix seconds and attachments is an array of attachment objects.
 */
public class BlogFactory implements ModelFactory<Blog> {

    private static final String BLOGID_JSON_FIELD = "blogid";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String BLOGTITLE_JSON_FIELD = "blogtitle";
    private static final String MESSAGE_JSON_FIELD = "message";
    private static final String MESSAGE_PLAIN_JSON_FIELD = "message_plain";
    private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";
    private static final String POSTEDBY_USERID_JSON_FIELD = "postedby_userid";
    private static final String POSTEDBY_USERNAME_JSON_FIELD = "postedby_username";
    private static final String AVATARURL_JSON_FIELD = "avatarurl";
    private static final String POSTDATE_JSON_FIELD = "postdate";
    private static final String STATUS_JSON_FIELD = "status";
    private static final String COMMENTSTOTAL_JSON_FIELD = "commentsTotal";
    private static final String CANPOSTCOMMENT_JSON_FIELD = "canPostcomment";
    private static final String ATTACHMENTS_JSON_FIELD = "attachments";

    private static BlogFactory factory = new BlogFactory();

    public static BlogFactory getFactory() {
        return factory;
    }

    @Override
    public Blog create(JSONObject json) {
        // Stays null when json is null, so callers must check for it; JsonUtil's list reader drops
        // such nulls.
        Blog blog = null;
        if (json != null) {
            blog = new Blog();
            blog.setBlogid(JsonUtil.optString(json, BLOGID_JSON_FIELD));
            blog.setTitle(json.optString(TITLE_JSON_FIELD, ""));
            blog.setBlogtitle(json.optString(BLOGTITLE_JSON_FIELD, ""));
            // message stays null when absent: the entry view then shows message_plain as text.
            blog.setMessage(JsonUtil.optString(json, MESSAGE_JSON_FIELD));
            blog.setMessage_plain(json.optString(MESSAGE_PLAIN_JSON_FIELD, ""));
            blog.setMessage_bbcode(json.optString(MESSAGE_BBCODE_JSON_FIELD, ""));
            blog.setPostedby_userid(JsonUtil.optString(json, POSTEDBY_USERID_JSON_FIELD));
            blog.setPostedby_username(json.optString(POSTEDBY_USERNAME_JSON_FIELD, ""));
            blog.setAvatarurl(JsonUtil.optString(json, AVATARURL_JSON_FIELD));
            // isNull is true for a missing key as well as for JSON null, so postdate is left unset
            // in both cases instead of becoming the epoch that optLong's 0 would give.
            if (!json.isNull(POSTDATE_JSON_FIELD)) {
                // optDate multiplies the seconds by 1000 for the millisecond Date constructor,
                // e.g. 1234567890 becomes 1234567890000 ms.
                blog.setPostdate(JsonUtil.optDate(json.optLong(POSTDATE_JSON_FIELD)));
            }
            blog.setStatus(JsonUtil.optString(json, STATUS_JSON_FIELD));
            // A missing count reads as 0.
            blog.setCommentsTotal(json.optInt(COMMENTSTOTAL_JSON_FIELD));
            // Read leniently: JSON true, a non-zero number or the texts 1, true, yes or on give
            // true; anything else, including a missing key, gives false.
            blog.setCanPostcomment(JsonUtil.optBoolean(json, CANPOSTCOMMENT_JSON_FIELD));
            // Always yields a list, empty when attachments is missing, and accepts an array, an
            // index-keyed object or a single object.
            blog.setAttachments(JsonUtil.optModelObjectList(json.opt(ATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
        }
        return blog;
    }
}
