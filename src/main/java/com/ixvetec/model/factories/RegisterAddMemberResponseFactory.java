/*
 * Reads the outcome of a member registration request into a RegisterAddMemberResponse that holds
 * one string; a null object gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.RegisterAddMemberResponse;

import org.json.JSONObject;

/**
 * The registration status comes as the top-level "api_code" (a success code of
 * RegisterAddMemberServerRequest), or as a string "response".
 */
public class RegisterAddMemberResponseFactory implements ModelFactory<RegisterAddMemberResponse> {

    private static final String API_CODE_JSON_FIELD = "api_code";
    private static final String RESPONSE_JSON_FIELD = "response";

    private static RegisterAddMemberResponseFactory factory = new RegisterAddMemberResponseFactory();

    public static RegisterAddMemberResponseFactory getFactory() {
        return factory;
    }

    @Override
    public RegisterAddMemberResponse create(JSONObject json) {
        RegisterAddMemberResponse response = null;
        if (json != null) {
            response = new RegisterAddMemberResponse();
            // api_code wins over response: when api_code holds any value, even a number, it is
            // stored as text. A string response is used only when api_code is absent or JSON null.
            if (!json.isNull(API_CODE_JSON_FIELD)) {
                response.setResponse(json.optString(API_CODE_JSON_FIELD));
            } else if (json.opt(RESPONSE_JSON_FIELD) instanceof String) {
                response.setResponse(json.optString(RESPONSE_JSON_FIELD));
            }
        }
        return response;
    }
}
