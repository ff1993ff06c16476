/*
 * Copies a fixed set of content-type names from a JSON object into a ContentTypes bean, one string
 * field per key. Keys that are missing or null leave the matching setter uncalled. A null input
 * returns null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ContentTypes;

import org.json.JSONObject;

public class ContentTypesFactory implements ModelFactory<ContentTypes> {

    /**
     * This class generates ContentTypes objects from a JSON response.
     */

    private static final String ALBUM_JSON_FIELD = "Album";

    private static final String BLOGENTRY_JSON_FIELD = "BlogEntry";

    private static final String FORUM_JSON_FIELD = "Forum";

    private static final String VISITORMESSAGE_JSON_FIELD = "VisitorMessage";

    private static final String POST_JSON_FIELD = "Post";

    private static final String ARTICLE_JSON_FIELD = "Article";

    private static final String PICTURE_JSON_FIELD = "Picture";

    private static final String BLOGCOMMENT_JSON_FIELD = "BlogComment";

    /**
     * Shared, stateless instance returned by getFactory.
     */
    private static ContentTypesFactory factory = new ContentTypesFactory();

    public static ContentTypesFactory getFactory() {
	return factory;
    }

    @Override
    public ContentTypes create(JSONObject json) {

	ContentTypes contentTypes = null;
	// Key lookups are case-sensitive, so a lowercase album key would not match the Album field.
	if (json != null) {
	    contentTypes = new ContentTypes();

	    // optString renders non-string values as text, so a numeric value 5 is stored as the
	    // string 5.
	    if (!json.isNull(ALBUM_JSON_FIELD)) {
		contentTypes.setAlbum(json.optString(ALBUM_JSON_FIELD));
	    }
	    if (!json.isNull(ARTICLE_JSON_FIELD)) {
		contentTypes.setArticle(json.optString(ARTICLE_JSON_FIELD));
	    }
	    if (!json.isNull(BLOGCOMMENT_JSON_FIELD)) {
		contentTypes.setBlogComment(json.optString(BLOGCOMMENT_JSON_FIELD));
	    }
	    if (!json.isNull(BLOGENTRY_JSON_FIELD)) {
		contentTypes.setBlogEntry(json.optString(BLOGENTRY_JSON_FIELD));
	    }
	    if (!json.isNull(FORUM_JSON_FIELD)) {
		contentTypes.setForum(json.optString(FORUM_JSON_FIELD));
	    }
	    if (!json.isNull(PICTURE_JSON_FIELD)) {
		contentTypes.setPicture(json.optString(PICTURE_JSON_FIELD));
	    }
	    if (!json.isNull(POST_JSON_FIELD)) {
		contentTypes.setPost(json.optString(POST_JSON_FIELD));
	    }
	    if (!json.isNull(VISITORMESSAGE_JSON_FIELD)) {
		contentTypes.setVisitorMessage(json.optString(VISITORMESSAGE_JSON_FIELD));
	    }
	}
	return contentTypes;

    }

}
