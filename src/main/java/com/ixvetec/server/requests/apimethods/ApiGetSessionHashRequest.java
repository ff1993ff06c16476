/*
 * Fetches the current session hash with a parameterless GET. It returns the hash as a String, or
 * an unexpected-response error when the top-level sessionhash field is missing or JSON null.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the session hash of the current API session. Sends no parameters.
 */
public class ApiGetSessionHashRequest extends ServerRequest<String> {

    public static String API_GET_SESSION_HASH_API_METHOD = "api_getsessionhash";

    private static final String SESSION_HASH_JSON_FIELD = "sessionhash";

    public ApiGetSessionHashRequest() {
        super(API_GET_SESSION_HASH_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected ServerRequestResponse<String> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The hash is read from the top level, not from a response object. isNull covers both a
        // missing field and JSON null.
        if (jsonObject.isNull(SESSION_HASH_JSON_FIELD)) {
            return new ServerRequestResponse<String>(null,
                    new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
        }
        return new ServerRequestResponse<String>(jsonObject.optString(SESSION_HASH_JSON_FIELD), null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No error code counts as success here, not even null.
        return false;
    }
}
