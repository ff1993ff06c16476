/*
 * Singleton factory that copies six attachment keys into a new Attachment and returns null for a
 * null input; ArticleFactory calls it for each element of its attachment arrays.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Attachment;

import org.json.JSONObject;

/**
 * Creates an Attachment from its JSON object; the keys are the bean's field names.
 */
public class AttachmentFactory implements ModelFactory<Attachment> {

    private static final String ATTACHMENTID_JSON_FIELD = "attachmentid";
    private static final String FILENAME_JSON_FIELD = "filename";
    private static final String FILESIZE_JSON_FIELD = "filesize";
    private static final String URL_JSON_FIELD = "url";
    private static final String PICTUREURL_JSON_FIELD = "pictureurl";
    private static final String ATTACHMENTEXTENSION_JSON_FIELD = "attachmentextension";

    private static AttachmentFactory factory = new AttachmentFactory();

    public static AttachmentFactory getFactory() {
        return factory;
    }

    @Override
    public Attachment create(JSONObject json) {
        Attachment attachment = null;
        if (json != null) {
            attachment = new Attachment();
            // The id, url and pictureurl go through JsonUtil.optString, while filename, filesize
            // and extension use org.json's optString with an empty default, so the two groups can
            // differ when a key is missing.
            attachment.setAttachmentid(JsonUtil.optString(json, ATTACHMENTID_JSON_FIELD));
            attachment.setFilename(json.optString(FILENAME_JSON_FIELD, ""));
            // The file size is kept as a String and is not parsed as a number.
            attachment.setFilesize(json.optString(FILESIZE_JSON_FIELD, ""));
            attachment.setUrl(JsonUtil.optString(json, URL_JSON_FIELD));
            attachment.setPictureurl(JsonUtil.optString(json, PICTUREURL_JSON_FIELD));
            attachment.setAttachmentextension(json.optString(ATTACHMENTEXTENSION_JSON_FIELD, ""));
        }
        return attachment;
    }
}
