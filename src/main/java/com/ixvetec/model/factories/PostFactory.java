/*
 * Builds a Post bean from one post JSON object, including its nested attachment lists, an optional
 * link preview and an optional event. create checks for null and hands the rest to fill, which
 * copies every field. JsonUtil.optModelObjectList builds each of the five attachment lists with
 * AttachmentFactory. Two private helpers build the link and event objects and return null when
 * their object is absent. PrivateShowPMResponseFactory reuses this factory for a message body, and
 * the shared instance keeps no state.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.LinkAttachment;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PostEvent;

import org.json.JSONObject;

/**
 * Creates a Post from its JSON object; the keys are the bean's field names. postdate and joindate
 * are unix seconds. The attachment lists are arrays of attachment objects, linkAttachment is
 * {url, title, description, image} and postEvents is {eventStartDate, eventEndDate, location}.
 */
public class PostFactory implements ModelFactory<Post> {

    private static final String POSTID_JSON_FIELD = "postid";
    private static final String USERID_JSON_FIELD = "userid";
    private static final String USERNAME_JSON_FIELD = "username";
    private static final String USERTITLE_JSON_FIELD = "usertitle";
    private static final String AVATARURL_JSON_FIELD = "avatarurl";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String MESSAGE_JSON_FIELD = "message";
    private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";
    private static final String MESSAGE_PLAIN_JSON_FIELD = "message_plain";
    private static final String SIGNATURE_JSON_FIELD = "signature";
    private static final String WARNINGS_JSON_FIELD = "warnings";
    private static final String POSTDATE_JSON_FIELD = "postdate";
    private static final String JOINDATE_JSON_FIELD = "joindate";
    private static final String CANEDIT_JSON_FIELD = "canEdit";
    private static final String CANREPLY_JSON_FIELD = "canReply";
    private static final String CANFORWARD_JSON_FIELD = "canForward";
    private static final String POSTBIT_TYPE_JSON_FIELD = "postbit_type";
    private static final String IMAGEATTACHMENTS_JSON_FIELD = "imageattachments";
    private static final String OTHERATTACHMENTS_JSON_FIELD = "otherattachments";
    private static final String THUMBNAILATTACHMENTS_JSON_FIELD = "thumbnailattachments";
    private static final String GALLERY_JSON_FIELD = "gallery";
    private static final String MODERATEDATTACHMENTS_JSON_FIELD = "moderatedattachments";
    private static final String LINKATTACHMENT_JSON_FIELD = "linkAttachment";
    private static final String DELETEDPOST_JSON_FIELD = "deletedpost";
    private static final String DEL_USERNAME_JSON_FIELD = "del_username";
    private static final String MODERATED_JSON_FIELD = "moderated";
    private static final String MODERATEDATTACHMENT_JSON_FIELD = "moderatedattachment";
    private static final String ISOP_JSON_FIELD = "isOP";
    private static final String COMMENTCOUNT_JSON_FIELD = "commentCount";
    private static final String POSTEVENTS_JSON_FIELD = "postEvents";

    private static final String URL_JSON_FIELD = "url";
    /**
     * This is the same key as TITLE_JSON_FIELD, but it is read only inside the linkAttachment
     * object, not from the post itself.
     */
    private static final String LINK_TITLE_JSON_FIELD = "title";
    private static final String DESCRIPTION_JSON_FIELD = "description";
    private static final String IMAGE_JSON_FIELD = "image";
    /**
     * The three event keys are read inside the postEvents object, and its dates stay as raw longs.
     */
    private static final String EVENTSTARTDATE_JSON_FIELD = "eventStartDate";
    private static final String EVENTENDDATE_JSON_FIELD = "eventEndDate";
    private static final String LOCATION_JSON_FIELD = "location";

    private static PostFactory factory = new PostFactory();

    public static PostFactory getFactory() {
        return factory;
    }

    @Override
    public Post create(JSONObject json) {
        Post post = null;
        if (json != null) {
            post = new Post();
            fill(post, json);
        }
        return post;
    }

    /**
     * Copies each top-level key onto the post; no step reads another's result, so their order does
     * not matter. The two dates are the only fields that may stay unset.
     */
    private void fill(Post post, JSONObject json) {
        post.setPostid(JsonUtil.optString(json, POSTID_JSON_FIELD));
        post.setUserid(JsonUtil.optString(json, USERID_JSON_FIELD));
        // Strings read with optString and a "" default never come out null when the key is absent;
        // those read through JsonUtil.optString follow that helper's own rule.
        post.setUsername(json.optString(USERNAME_JSON_FIELD, ""));
        post.setUsertitle(JsonUtil.optString(json, USERTITLE_JSON_FIELD));
        post.setAvatarurl(JsonUtil.optString(json, AVATARURL_JSON_FIELD));
        post.setTitle(JsonUtil.optString(json, TITLE_JSON_FIELD));
        post.setMessage(JsonUtil.optString(json, MESSAGE_JSON_FIELD));
        post.setMessage_bbcode(json.optString(MESSAGE_BBCODE_JSON_FIELD, ""));
        post.setMessage_plain(json.optString(MESSAGE_PLAIN_JSON_FIELD, ""));
        post.setSignature(JsonUtil.optString(json, SIGNATURE_JSON_FIELD));
        post.setWarnings(JsonUtil.optString(json, WARNINGS_JSON_FIELD));
        // Only the key's presence is tested: a key holding JSON null or non-numeric text still
        // passes, and optLong then hands 0 to JsonUtil.optDate.
        if (json.has(POSTDATE_JSON_FIELD)) {
            post.setPostdate(JsonUtil.optDate(json.optLong(POSTDATE_JSON_FIELD)));
        }
        // joindate follows the same presence rule as postdate.
        if (json.has(JOINDATE_JSON_FIELD)) {
            post.setJoindate(JsonUtil.optDate(json.optLong(JOINDATE_JSON_FIELD)));
        }
        post.setCanEdit(JsonUtil.optBoolean(json, CANEDIT_JSON_FIELD));
        post.setCanReply(JsonUtil.optBoolean(json, CANREPLY_JSON_FIELD));
        post.setCanForward(JsonUtil.optBoolean(json, CANFORWARD_JSON_FIELD));
        post.setPostbit_type(JsonUtil.optString(json, POSTBIT_TYPE_JSON_FIELD));
        // json.opt passes whatever value the key holds, or null when it is absent, and leaves its
        // shape to JsonUtil.optModelObjectList; AttachmentFactory builds each entry.
        post.setImageattachments(JsonUtil.optModelObjectList(json.opt(IMAGEATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
        post.setOtherattachments(JsonUtil.optModelObjectList(json.opt(OTHERATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
        post.setThumbnailattachments(JsonUtil.optModelObjectList(json.opt(THUMBNAILATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
        post.setGallery(JsonUtil.optModelObjectList(json.opt(GALLERY_JSON_FIELD), AttachmentFactory.getFactory()));
        post.setModeratedattachments(JsonUtil.optModelObjectList(json.opt(MODERATEDATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
        // optJSONObject gives null for an absent or non-object value, and createLinkAttachment
        // turns that into a null link attachment.
        post.setLinkAttachment(createLinkAttachment(json.optJSONObject(LINKATTACHMENT_JSON_FIELD)));
        // The key here is "deletedpost", not "deleted" as in threads.
        post.setDeleted(JsonUtil.optBoolean(json, DELETEDPOST_JSON_FIELD));
        post.setDel_username(JsonUtil.optString(json, DEL_USERNAME_JSON_FIELD));
        post.setModerated(JsonUtil.optBoolean(json, MODERATED_JSON_FIELD));
        post.setModeratedattachment(JsonUtil.optBoolean(json, MODERATEDATTACHMENT_JSON_FIELD));
        post.setOP(JsonUtil.optBoolean(json, ISOP_JSON_FIELD));
        post.setCommentCount(json.optInt(COMMENTCOUNT_JSON_FIELD));
        // postEvents is a single object, not an array, so each post gets at most one PostEvent.
        post.setPostEvents(createPostEvent(json.optJSONObject(POSTEVENTS_JSON_FIELD)));
    }

    /**
     * Returns null unless the object exists and has a url key; {"title": "x"} alone therefore
     * yields no link attachment.
     */
    private LinkAttachment createLinkAttachment(JSONObject json) {
        LinkAttachment linkAttachment = null;
        if (json != null && json.has(URL_JSON_FIELD)) {
            linkAttachment = new LinkAttachment();
            linkAttachment.setUrl(json.optString(URL_JSON_FIELD, ""));
            linkAttachment.setTitle(JsonUtil.optString(json, LINK_TITLE_JSON_FIELD));
            linkAttachment.setDescription(JsonUtil.optString(json, DESCRIPTION_JSON_FIELD));
            linkAttachment.setImage(JsonUtil.optString(json, IMAGE_JSON_FIELD));
        }
        return linkAttachment;
    }

    /**
     * Any non-null object yields a PostEvent, even an empty one, whose two dates are then 0 and
     * whose location is "".
     */
    private PostEvent createPostEvent(JSONObject json) {
        PostEvent postEvent = null;
        if (json != null) {
            postEvent = new PostEvent();
            postEvent.setEventStartDate(json.optLong(EVENTSTARTDATE_JSON_FIELD));
            postEvent.setEventEndDate(json.optLong(EVENTENDDATE_JSON_FIELD));
            postEvent.setLocation(json.optString(LOCATION_JSON_FIELD, ""));
        }
        return postEvent;
    }
}
