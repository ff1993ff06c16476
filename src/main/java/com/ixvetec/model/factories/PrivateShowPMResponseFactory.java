/*
 * Builds the view of one private message: its id, title, sender, recipients and body, where
 * PostFactory parses the body. A null input gives null, and the shared instance keeps no state.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateShowPMResponse;

import org.json.JSONObject;

/**
 * Creates a PrivateShowPMResponse from {"response": {pmid, title, fromusername, recipients,
 * body}}, where body is a post object.
 */
public class PrivateShowPMResponseFactory implements ModelFactory<PrivateShowPMResponse> {

    private static final String PMID_JSON_FIELD = "pmid";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String FROMUSERNAME_JSON_FIELD = "fromusername";
    private static final String RECIPIENTS_JSON_FIELD = "recipients";
    private static final String BODY_JSON_FIELD = "body";

    private static PrivateShowPMResponseFactory factory = new PrivateShowPMResponseFactory();

    public static PrivateShowPMResponseFactory getFactory() {
        return factory;
    }

    @Override
    public PrivateShowPMResponse create(JSONObject json) {
        PrivateShowPMResponse response = null;
        if (json != null) {
            // The fields are read from the object that JsonUtil.optResponseObject returns, not
            // from json directly.
            JSONObject content = JsonUtil.optResponseObject(json);
            response = new PrivateShowPMResponse();
            response.setPmid(content.optInt(PMID_JSON_FIELD, 0));
            response.setTitle(content.optString(TITLE_JSON_FIELD, ""));
            response.setFromusername(content.optString(FROMUSERNAME_JSON_FIELD, ""));
            // recipients stays a single string here, not a list as in the folder rows.
            response.setRecipients(content.optString(RECIPIENTS_JSON_FIELD, ""));
            // A missing or non-object body reaches JsonUtil.optModelObject as null.
            response.setBody(JsonUtil.optModelObject(content.optJSONObject(BODY_JSON_FIELD), PostFactory.getFactory()));
        }
        return response;
    }
}
