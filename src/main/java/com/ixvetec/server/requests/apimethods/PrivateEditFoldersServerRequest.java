/*
 * Fetches the user's custom private message folders with a parameterless GET and wraps the list in
 * a PrivateEditFoldersResponse. Any error code counts as failure. On success, the
 * "editfoldersitem" value of the response object is turned into items by
 * PrivateEditFoldersItemFactory.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PrivateEditFoldersItemFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the custom private message folders (the inbox and sent items are not among them):
 * {"response": {"editfoldersitem": [{folderid, foldername}]}}.
 */
public class PrivateEditFoldersServerRequest extends ServerRequest<PrivateEditFoldersResponse> {

    public static String PRIVATE_EDITFOLDERS_API_METHOD = "private_editfolders";

    private static final String EDITFOLDERSITEM_JSON_FIELD = "editfoldersitem";

    public PrivateEditFoldersServerRequest() {
        super(PRIVATE_EDITFOLDERS_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No code, not even a redirect, is read as success.
        return false;
    }

    @Override
    protected ServerRequestResponse<PrivateEditFoldersResponse> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The folder list is read from the object JsonUtil.optResponseObject takes out of the
        // answer, not from the top level of the JSON.
        JSONObject content = JsonUtil.optResponseObject(json);
        PrivateEditFoldersResponse foldersResponse = new PrivateEditFoldersResponse();
        // opt passes the raw value, so an absent field reaches optModelObjectList as null.
        foldersResponse.setEditfoldersitem(JsonUtil.optModelObjectList(content.opt(EDITFOLDERSITEM_JSON_FIELD), PrivateEditFoldersItemFactory.getFactory()));
        return new ServerRequestResponse<PrivateEditFoldersResponse>(foldersResponse, null);
    }

    public static ServerRequestParams createPrivateEditFoldersRequestParams() {
        // An empty GET param list, no post params and no third value, so the request sends nothing
        // but the API method.
        return new ServerRequestParams(new ArrayList<>(), null, null);
    }
}
