/*
 * Reads the signed-in user's editable profile with a GET "edit_profile" call that has an empty uri
 * param list and no post params. parseOutput lifts the "response" object and copies its parent
 * email, COPPA flag and custom profile field list into one EditProfileResponse.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.EditProfileResponse;
import com.ixvetec.model.factories.CustomProfileFieldFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the signed-in user's editable profile settings: {"response": {"parentEmail": "...",
 * "coppaUser": 0|1, "customProfileFields": [...]}}.
 */
public class EditProfileServerRequest extends ServerRequest<EditProfileResponse> {

    public static String EDIT_PROFILE_API_METHOD = "edit_profile";

    private static final String PARENTEMAIL_JSON_FIELD = "parentEmail";
    private static final String COPPAUSER_JSON_FIELD = "coppaUser";
    private static final String CUSTOMPROFILEFIELDS_JSON_FIELD = "customProfileFields";

    public EditProfileServerRequest() {
        super(EDIT_PROFILE_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Returns false for every code, so no error code counts as success.
        return false;
    }

    @Override
    protected ServerRequestResponse<EditProfileResponse> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The fields sit under "response", not at the top level of the body.
        JSONObject content = JsonUtil.optResponseObject(json);
        EditProfileResponse editProfileResponse = new EditProfileResponse();
        editProfileResponse.setParentEmail(JsonUtil.optString(content, PARENTEMAIL_JSON_FIELD));
        // A missing or non-numeric "coppaUser" becomes 0.
        editProfileResponse.setCoppaUser(content.optInt(COPPAUSER_JSON_FIELD, 0));
        // Each entry of "customProfileFields" is turned into a model object by
        // CustomProfileFieldFactory.
        editProfileResponse.setCustomProfileFields(JsonUtil.optModelObjectList(content.opt(CUSTOMPROFILEFIELDS_JSON_FIELD), CustomProfileFieldFactory.getFactory()));
        return new ServerRequestResponse<EditProfileResponse>(editProfileResponse, null);
    }

    public static ServerRequestParams createEditProfileRequestParams() {
        // The uri params are an empty list, not null; the post params and the third slot are null.
        return new ServerRequestParams(new ArrayList<>(), null, null);
    }
}
