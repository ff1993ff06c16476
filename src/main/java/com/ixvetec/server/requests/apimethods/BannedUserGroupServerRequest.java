/*
 * Fetches the user groups available as ban targets with a GET that carries no parameters, and
 * returns them as a list of UserGroup built by UserGroupFactory.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.UserGroup;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.UserGroupFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user groups a member can be banned to: {"response": {"usergroups": [{usergroupid,
 * title}]}}.
 */
public class BannedUserGroupServerRequest extends ServerRequest<List<UserGroup>> {

    public static String BANNED_USERGROUP_API_METHOD = "banned_usergroup";

    private static final String USERGROUPS_JSON_FIELD = "usergroups";

    public BannedUserGroupServerRequest() {
        super(BANNED_USERGROUP_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No error code counts as success.
        return false;
    }

    @Override
    protected ServerRequestResponse<List<UserGroup>> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
        // The usergroups value is passed raw to optModelObjectList, so its shape is handled there.
        JSONObject content = JsonUtil.optResponseObject(json);
        return new ServerRequestResponse<List<UserGroup>>(JsonUtil.optModelObjectList(content.opt(USERGROUPS_JSON_FIELD), UserGroupFactory.getFactory()), null);
    }

    public static ServerRequestParams createRequestParam() {
        // An empty but non-null URI list; the diamond takes its element type from the
        // constructor's parameter.
        return new ServerRequestParams(new ArrayList<>(), null, null);
    }
}
