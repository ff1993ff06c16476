/*
 * Turns an article's JSON object into an Article, or into its ArticlePublishOptions subclass when
 * a section or categories key is present, and then fills the shared fields in one step. Nested
 * section, category and attachment objects go to their own factories, and JsonUtil helpers read
 * the optional strings, booleans, lists and the publish date. A null input gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;

import org.json.JSONObject;

/**
 * Creates an Article from its JSON object; the keys are the bean's field names (node is the node
 * id, publishDate is in unix seconds, the attachment lists are arrays of attachment objects). An
 * object that also has "section" or "categories" gives an ArticlePublishOptions, so an edit form
 * can start from the article's section and categories.
 */
public class ArticleFactory implements ModelFactory<Article> {

    private static final String MESSAGE_JSON_FIELD = "message";
    private static final String MESSAGE_PLAIN_JSON_FIELD = "message_plain";
    private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String NODE_JSON_FIELD = "node";
    private static final String PREVIEWIMAGE_JSON_FIELD = "previewimage";
    private static final String THUMBNAILATTACHMENTS_JSON_FIELD = "thumbnailattachments";
    private static final String IMAGEATTACHMENTS_JSON_FIELD = "imageattachments";
    private static final String OTHERATTACHMENTS_JSON_FIELD = "otherattachments";
    private static final String CONTENTID_JSON_FIELD = "contentId";
    private static final String AVATARURL_JSON_FIELD = "avatarurl";
    private static final String PAGEURL_JSON_FIELD = "pageUrl";
    private static final String PUBLISHDATE_JSON_FIELD = "publishDate";
    private static final String PUBLISHED_JSON_FIELD = "published";
    private static final String CANEDIT_JSON_FIELD = "canEdit";
    private static final String AUTHORID_JSON_FIELD = "authorid";
    private static final String AUTHORNAME_JSON_FIELD = "authorname";
    private static final String COMMENTSENABLED_JSON_FIELD = "commentsEnabled";
    private static final String COMMENTSTOTAL_JSON_FIELD = "commentsTotal";
    private static final String SHOWPUBLISHDATE_JSON_FIELD = "showPublishDate";
    private static final String SECTION_JSON_FIELD = "section";
    private static final String CATEGORIES_JSON_FIELD = "categories";

    /**
     * One shared instance serves every caller; the factory has no instance fields, so no state
     * carries over between calls.
     */
    private static ArticleFactory factory = new ArticleFactory();

    public static ArticleFactory getFactory() {
        return factory;
    }

    @Override
    public Article create(JSONObject json) {
        Article article = null;
        if (json != null) {
            // has is true even for an explicit JSON null, so {"section": null} still yields
            // ArticlePublishOptions, and CmsSectionFactory is then called with null.
            if (json.has(SECTION_JSON_FIELD) || json.has(CATEGORIES_JSON_FIELD)) {
                ArticlePublishOptions options = new ArticlePublishOptions();
                options.setSection(CmsSectionFactory.getFactory().create(json.optJSONObject(SECTION_JSON_FIELD)));
                options.setCategories(JsonUtil.optModelObjectList(json.opt(CATEGORIES_JSON_FIELD), CmsCategoryFactory.getFactory()));
                // Upcasting lets the shared fill step below set the Article fields on both kinds
                // of object.
                article = options;
            } else {
                article = new Article();
            }
            fill(article, json);
        }
        return article;
    }

    /**
     * Sets the fields common to Article and ArticlePublishOptions; it only writes to the article
     * and reads nothing back from it.
     */
    private void fill(Article article, JSONObject json) {
        // message stays null when absent: the article view then shows message_plain as text.
        article.setMessage(JsonUtil.optString(json, MESSAGE_JSON_FIELD));
        // The plain and BBCode texts fall back to an empty string when their keys are missing.
        article.setMessage_plain(json.optString(MESSAGE_PLAIN_JSON_FIELD, ""));
        article.setMessage_bbcode(json.optString(MESSAGE_BBCODE_JSON_FIELD, ""));
        article.setTitle(json.optString(TITLE_JSON_FIELD, ""));
        article.setNodeId(JsonUtil.optString(json, NODE_JSON_FIELD));
        article.setPreviewimage(JsonUtil.optString(json, PREVIEWIMAGE_JSON_FIELD));
        // Each of the three attachment arrays is mapped element by element by AttachmentFactory.
        article.setThumbnailattachments(JsonUtil.optModelObjectList(json.opt(THUMBNAILATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
        article.setImageattachments(JsonUtil.optModelObjectList(json.opt(IMAGEATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
        article.setOtherattachments(JsonUtil.optModelObjectList(json.opt(OTHERATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
        article.setContentId(JsonUtil.optString(json, CONTENTID_JSON_FIELD));
        article.setAvatarurl(JsonUtil.optString(json, AVATARURL_JSON_FIELD));
        article.setPageUrl(JsonUtil.optString(json, PAGEURL_JSON_FIELD));
        // isNull is true for a missing key as well as for an explicit null, so the publish date is
        // set only from a real value; optDate receives unix seconds, for example 1500000000.
        if (!json.isNull(PUBLISHDATE_JSON_FIELD)) {
            article.setPublishDate(JsonUtil.optDate(json.optLong(PUBLISHDATE_JSON_FIELD)));
        }
        article.setPublished(JsonUtil.optBoolean(json, PUBLISHED_JSON_FIELD));
        article.setCanEdit(JsonUtil.optBoolean(json, CANEDIT_JSON_FIELD));
        article.setAuthorid(JsonUtil.optString(json, AUTHORID_JSON_FIELD));
        article.setAuthorname(json.optString(AUTHORNAME_JSON_FIELD, ""));
        article.setCommentsEnabled(JsonUtil.optBoolean(json, COMMENTSENABLED_JSON_FIELD));
        // optInt gives 0 when commentsTotal is missing or is not a number.
        article.setCommentsTotal(json.optInt(COMMENTSTOTAL_JSON_FIELD));
        // Uses has rather than isNull, so an explicit null still calls the setter with whatever
        // JsonUtil.optBoolean returns, while a missing key leaves Article's default in place.
        if (json.has(SHOWPUBLISHDATE_JSON_FIELD)) {
            article.setShowPublishDate(JsonUtil.optBoolean(json, SHOWPUBLISHDATE_JSON_FIELD));
        }
    }
}
