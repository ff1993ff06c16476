/*
 * Maps one search-result JSON entry to a BasicContentItem. It first takes the avatar URL and the
 * user id and name. It then checks the thread, blog, article and post keys in that order and fills
 * the item from the first one present, tagging it with type code 1, 2, 3 or 4 respectively.
 * Depending on the kind, some fields come from the nested object and others from the top-level
 * entry. The post branch also checks the API version in ServicesManager's configuration. Null
 * input gives null. An entry with none of the four keys yields an item holding only the avatar and
 * user fields.
 */
package com.ixvetec.model.factories;

import android.text.TextUtils;

import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.util.ServicesManager;

import org.json.JSONObject;

public class BasicContentItemFromSearchFactory implements ModelFactory<BasicContentItem> {

    /**
     * Used twice: as the key of the article branch, and as the last fallback source for the user
     * id and name.
     */
    private static final String TYPE_ARTICLE_VALUE = "article";

    private static final String NODEID_JSON_FIELD = "nodeid";

    private static final String BLOGTITLE_JSON_FIELD = "blogtitle";

    private static final String TYPE_BLOG_VALUE = "blog";
    /**
     * Top-level time key read for posts when the API version is below 500.
     */
    private static final String POSTTIME_JSON_FIELD = "lastpostdatetime";
    /**
     * Time key inside the post object, read when the API version is 500 or above.
     */
    private static final String POSTTIME_VB_5_JSON_FIELD = "posttime";

    private static final String LASTPOSTTIME_JSON_FIELD = "lastposttime";

    private static final String BLOGID_JSON_FIELD = "blogid";

    private static final String TYPE_POST_VALUE = "post";

    private static final String AVATAR_JSON_FIELD = "avatar";

    private static final String VIEWS_JSON_FIELD = "views";

    private static final String THREADTITLE_JSON_FIELD = "threadtitle";

    private static final String POST_TITLE_JSON = "posttitle";

    private static final String THREADID_JSON_FIELD = "threadid";

    /**
     * Key inside the avatar object under which the URL string is stored.
     */
    private static final String AVATARURL_JSON_FIELD = "0";

    private static final String USERID_JSON_FIELD = "userid";

    private static final String USERNAME_JSON_FIELD = "username";

    private static final String NEW_JSON_FIELD = "new";

    private static final String TITLE_JSON_FIELD = "title";

    private static final String TYPE_THREAD_VALUE = "thread";

    private static final String PUBLISHTIME_JSON_FIELD = "publishtime";
    
    private static final String POSTUSERNAME_JSON_FIELD = "postusername";

    private static final String REPLYCOUNT_JSON_FIELD = "replycount";

    private static final String BLOGPOSTER_JSON_FIELD = "blogposter";

    private static final String USERINFO_JSON_FIELD = "userinfo";

    private static final String STATUS_JSON_FIELD = "status";

    /**
     * Status value that marks an item as new by string comparison, separate from the boolean form.
     */
    private static final String NEW_TRUE_PARAM = "new";

    private static final String COMMENTS_TOTAL_JSON_FIELD = "comments_total";

    /**
     * Shared, stateless instance returned by getFactory.
     */
    private static BasicContentItemFromSearchFactory factory = new BasicContentItemFromSearchFactory();

    public static BasicContentItemFromSearchFactory getFactory() {
	return factory;
    }

    @Override
    public BasicContentItem create(JSONObject json) {
	BasicContentItem basicContentItem = null;
	if (json != null) {
	    basicContentItem = new BasicContentItem();

	    JSONObject avatarJsonObj = json.optJSONObject(AVATAR_JSON_FIELD);
	    if (avatarJsonObj != null) {
		basicContentItem.setAvatarurl(avatarJsonObj.optString(AVATARURL_JSON_FIELD));
	    }

	    // User data comes from the first JSON object found among userinfo, blogposter and article.
	    // A key that holds a non-object value counts as absent.
	    JSONObject userInfoJsonObj = json.optJSONObject(USERINFO_JSON_FIELD);
	    if (userInfoJsonObj == null) {
		userInfoJsonObj = json.optJSONObject(BLOGPOSTER_JSON_FIELD);
	    }
	    if (userInfoJsonObj == null) {
		userInfoJsonObj = json.optJSONObject(TYPE_ARTICLE_VALUE);
	    }
	    if (userInfoJsonObj != null) {
		basicContentItem.setUserid(userInfoJsonObj.optString(USERID_JSON_FIELD));
		basicContentItem.setUsername(userInfoJsonObj.optString(USERNAME_JSON_FIELD));
	    }

	    // isNull also covers missing keys, so this chain takes the first of thread, blog, article
	    // and post that exists. If that key holds a non-object value, the item keeps no type,
	    // because the later branches are not tried.
	    if (!json.isNull(TYPE_THREAD_VALUE)) {
		JSONObject threadObj = json.optJSONObject(TYPE_THREAD_VALUE);
		if (threadObj != null) {

		    basicContentItem.setType(1);

		    basicContentItem.setId(threadObj.optString(THREADID_JSON_FIELD));

		    // The numeric lastposttime, read as 0 when absent, is passed to JsonUtil.optDate to
		    // produce the item's time.
		    basicContentItem.setTime( JsonUtil.optDate(threadObj.optLong(LASTPOSTTIME_JSON_FIELD)));

		    basicContentItem.setReplycount(threadObj.optInt(REPLYCOUNT_JSON_FIELD));

		    basicContentItem.setTitle(threadObj.optString(THREADTITLE_JSON_FIELD));

		    // The view count comes from the top-level entry, not from the thread object.
		    basicContentItem.setViewcount(json.optInt(VIEWS_JSON_FIELD));
		    // set isnew parameter
		    JSONObject statusObj = threadObj.optJSONObject(STATUS_JSON_FIELD);
		    // The new flag is set only when status.new exists. The string new gives true, and any
		    // other value is left to JsonUtil.optBoolean.
		    if (statusObj != null && !statusObj.isNull(NEW_JSON_FIELD)) {
			if (statusObj.optString(NEW_JSON_FIELD).equals(NEW_TRUE_PARAM)) {

			    basicContentItem.setNew(true);
			} else {

			    basicContentItem.setNew(JsonUtil.optBoolean(statusObj, NEW_JSON_FIELD));
			}
		    }
		    // The postusername value is a fallback, used only when the user objects above left the
		    // name empty or missing.
		    if (TextUtils.isEmpty(basicContentItem.getUsername())) {
			if (threadObj.optString(POSTUSERNAME_JSON_FIELD) != null) {
			    basicContentItem.setUsername(threadObj.optString(POSTUSERNAME_JSON_FIELD));
			}
		    }

		}

	    } else if (!json.isNull(TYPE_BLOG_VALUE)) {

		JSONObject blogObj = json.optJSONObject(TYPE_BLOG_VALUE);

		if (blogObj != null) {
		    
		    basicContentItem.setType(2);

		    basicContentItem.setId(blogObj.optString(BLOGID_JSON_FIELD));

		    basicContentItem.setTime(JsonUtil.optDate(blogObj.optLong(LASTPOSTTIME_JSON_FIELD)));

		    basicContentItem.setTitle(blogObj.optString(BLOGTITLE_JSON_FIELD));

		    // Blogs use comments_total as their reply count and set no view count.
		    basicContentItem.setReplycount(blogObj.optInt(COMMENTS_TOTAL_JSON_FIELD));

		    if (TextUtils.isEmpty(basicContentItem.getUsername())) {
			if (blogObj.optString(POSTUSERNAME_JSON_FIELD) != null) {
			    basicContentItem.setUsername(blogObj.optString(POSTUSERNAME_JSON_FIELD));
			}
		    }
		}

	    } else if (!json.isNull(TYPE_ARTICLE_VALUE)) {

		JSONObject articleObj = json.optJSONObject(TYPE_ARTICLE_VALUE);

		if (articleObj != null) {

		    basicContentItem.setType(3);

		    // Only the node id comes from the article object. The time, title and reply count are
		    // read from the top-level entry.
		    basicContentItem.setId(articleObj.optString(NODEID_JSON_FIELD));

		    basicContentItem.setTime(JsonUtil.optDate(json.optLong(PUBLISHTIME_JSON_FIELD)));

		    basicContentItem.setTitle(json.optString(TITLE_JSON_FIELD));

		    basicContentItem.setReplycount(json.optInt(REPLYCOUNT_JSON_FIELD));

		    if (TextUtils.isEmpty(basicContentItem.getUsername())) {
			if (articleObj.optString(POSTUSERNAME_JSON_FIELD) != null) {
			    basicContentItem.setUsername(articleObj.optString(POSTUSERNAME_JSON_FIELD));
			}
		    }
		}

	    }

	    else if (!json.isNull(TYPE_POST_VALUE)) {

		JSONObject postObj = json.optJSONObject(TYPE_POST_VALUE);

		if (postObj != null) {

		    basicContentItem.setType(4);
		    // A post takes its id from the threadid field inside the post object.
		    basicContentItem.setId(postObj.optString(THREADID_JSON_FIELD));
		    
		    // correction according to the vb version
		    if(ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() >= 500) { // for vb5
			    basicContentItem.setTime(JsonUtil.optDate(postObj.optLong(POSTTIME_VB_5_JSON_FIELD))); 
			    basicContentItem.setTitle(postObj.optString(TITLE_JSON_FIELD)); 
			}
			else { //for vb4
		            basicContentItem.setTitle(postObj.optString(POST_TITLE_JSON));
		            basicContentItem.setTime( JsonUtil.optDate(json.optLong(POSTTIME_JSON_FIELD)));      
			}

		    basicContentItem.setReplycount(postObj.optInt(REPLYCOUNT_JSON_FIELD));

		    // For posts, the fallback name is the post object's username rather than postusername.
		    if (TextUtils.isEmpty(basicContentItem.getUsername())) {
			if (postObj.optString(USERNAME_JSON_FIELD) != null) {
			    basicContentItem.setUsername(postObj.optString(USERNAME_JSON_FIELD));
			}
		    }
		}

	    }

	}
	return basicContentItem;
    }
}
