/*
 * Builds a Comment from JSON that wraps the comment data in one of three shapes. The data object
 * is taken from response, else from post inside postbit, else from message. Each field is then
 * copied only when its key is present and non-null, and the others keep the Comment's defaults. A
 * null input returns null. Input that matches none of the shapes returns a Comment with nothing
 * set.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Comment;

import org.json.JSONObject;

/**
 * This class represents a Factory for creating Comment objects from a JSON object.
 */
public class CommentFactory implements ModelFactory<Comment> {
    
    private static final String BLOGTEXTID_JSON_FIELD = "blogtextid";

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String POSTBIT_JSON_FIELD = "postbit";
    private static final String POST_JSON_FIELD = "post";
    private static final String MESSAGE_JSON_FIELD = "message";

    private static final String POST_ID_JSON_FIELD = "postid";
    private static final String COMMENT_ID_JSON_FIELD = "commentid";
    private static final String DATE_JSON_FIELD = "time";
    private static final String POST_DATE_JSON_FIELD = "postdate";
    private static final String POST_TIME_JSON_FIELD = "posttime";
    private static final String AVATARURL_JSON_FIELD = "avatarurl";
    private static final String USERID_JSON_FIELD = "userid";
    private static final String USERNAME_JSON_FIELD = "username";

    private static final String CHECKBOX_VALUE_JSON_FIELD = "checkbox_value";
    private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";
    private static final String MESSAGE_PLAIN_JSON_FIELD = "message_plain";

    /**
     * Shared, stateless instance returned by getFactory.
     */
    private static CommentFactory factory = new CommentFactory();

    public static CommentFactory getFactory() {
	return factory;
    }

    /**
     * Create a Comment object from a JSON object.
     * 
     * @param json
     *            The JSON object to create the comment from
     * @return A Comment object
     */
    @Override
    public Comment create(JSONObject json) {
	Comment comment = null;
	if (json != null) {
	    comment = new Comment();
	    JSONObject postJsonObj = null;
	    // Only the first of response, postbit and message that exists is tried. If that one cannot
	    // be read as an object, the later shapes are not considered.
	    if (!json.isNull(RESPONSE_JSON_FIELD)) {
		postJsonObj = json.optJSONObject(RESPONSE_JSON_FIELD);
		
	    }
	    else if (!json.isNull(POSTBIT_JSON_FIELD)) {
		JSONObject jsonObj = json.optJSONObject(POSTBIT_JSON_FIELD);
		if (!jsonObj.isNull(POST_JSON_FIELD)) {
		    postJsonObj = jsonObj.optJSONObject(POST_JSON_FIELD);
		}
	    }
	    else if (!json.isNull(MESSAGE_JSON_FIELD)) {
		postJsonObj = json.optJSONObject(MESSAGE_JSON_FIELD);
		
	    }
	    
	    if (postJsonObj != null) {

		if (!postJsonObj.isNull(POST_ID_JSON_FIELD)) {
		    comment.setCommentId(postJsonObj.optString(POST_ID_JSON_FIELD));
		}
		
		// Runs after postid, so when both ids are present, commentid wins.
		if (!postJsonObj.isNull(COMMENT_ID_JSON_FIELD)) {
		    comment.setCommentId(postJsonObj.optString(COMMENT_ID_JSON_FIELD));
		}


		if (!postJsonObj.isNull(AVATARURL_JSON_FIELD)) {
		    comment.setAvatarurl(postJsonObj.optString(AVATARURL_JSON_FIELD));
		}

		if (!postJsonObj.isNull(BLOGTEXTID_JSON_FIELD)) {
		    comment.setBlogtextid(postJsonObj.optString(BLOGTEXTID_JSON_FIELD));
		}

		if (!postJsonObj.isNull(CHECKBOX_VALUE_JSON_FIELD)) {
		    comment.setCheckbox_value(postJsonObj.optInt(CHECKBOX_VALUE_JSON_FIELD));
		}

		if (!postJsonObj.isNull(MESSAGE_BBCODE_JSON_FIELD)) {
		    comment.setMessage_bbcode(postJsonObj.optString(MESSAGE_BBCODE_JSON_FIELD));
		}

		if (!postJsonObj.isNull(MESSAGE_PLAIN_JSON_FIELD)) {
		    comment.setMessage_plain(postJsonObj.optString(MESSAGE_PLAIN_JSON_FIELD));
		}
		
		// Both keys write the same plain-text field, and this one runs second, so a message value
		// overrides message_plain.
		if (!postJsonObj.isNull(MESSAGE_JSON_FIELD)) {
		    comment.setMessage_plain(postJsonObj.optString(MESSAGE_JSON_FIELD));
		}
		
		// A numeric time value is preferred. Only when it is absent are the separate postdate and
		// posttime values combined through JsonUtil.optDate.
		if (!postJsonObj.isNull(DATE_JSON_FIELD)) {
		    comment.setDate(JsonUtil.optDate(postJsonObj.optLong(DATE_JSON_FIELD)));
		}
		else if (!postJsonObj.isNull(POST_DATE_JSON_FIELD)) {
		   comment.setDate(JsonUtil.optDate(postJsonObj, POST_DATE_JSON_FIELD,POST_TIME_JSON_FIELD)); 
		}

		

		if (!postJsonObj.isNull(USERID_JSON_FIELD)) {
		    comment.setUserid(postJsonObj.optString(USERID_JSON_FIELD));
		}

		if (!postJsonObj.isNull(USERNAME_JSON_FIELD)) {
		    comment.setUsername(postJsonObj.optString(USERNAME_JSON_FIELD));
		}

	    }

	}
	return comment;
    }

}
