/*
 * Reads the user's notification counters with a GET "forum_forum" call; parseOutput hands the
 * whole JSON body to ApiForumResponseFactory rather than first taking out "response".
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.factories.ApiForumResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the notification counters of the signed-in user:
 * {"response": {"notificationsTotal": n, "notifications": [{name, phrase, total}]}}.
 */
public class ForumServerRequest extends ServerRequest<ApiForumResponse> {

    public static String FORUM_API_METHOD = "forum_forum";

    public ForumServerRequest() {
        super(FORUM_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Returns false for every code, so no error code is treated as success.
        return false;
    }

    @Override
    protected ServerRequestResponse<ApiForumResponse> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The factory receives the top-level object, so reading "response" and its counters is
        // left to it.
        return new ServerRequestResponse<ApiForumResponse>(JsonUtil.optModelObject(json, ApiForumResponseFactory.getFactory()), null);
    }

    public static ServerRequestParams createForumRequestParams() {
        // The uri params are an empty list, not null, and there are no post params.
        return new ServerRequestParams(new ArrayList<>(), null, null);
    }
}
