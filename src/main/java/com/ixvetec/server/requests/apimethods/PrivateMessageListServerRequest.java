/*
 * Builds and parses the paged "private_messagelist" GET call.
 * createPrivateMessageListRequestParams puts folderid in the URI query, not in a post body.
 * parseOutput maps the "messages" array through PrivateMessageListItemFactory. It then pairs the
 * resulting list with the page navigation read from the top level of the json.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PrivateMessageListItemFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists one page of a private message folder: 0 is the inbox, -1 the sent items, other ids are
 * custom folders. The response is {"response": {"messages": [...]}, "pagenav": {...}}.
 */
public class PrivateMessageListServerRequest extends PaginableServerRequest<PrivateMessageListResponse> {

    public static String PRIVATE_MESSAGELIST_API_METHOD = "private_messagelist";

    private static final String PARAM_FOLDERID = "folderid";

    private static final String MESSAGES_JSON_FIELD = "messages";

    public PrivateMessageListServerRequest() {
        super(PRIVATE_MESSAGELIST_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No response code counts as success here: false for every code.
        return false;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<PrivateMessageListResponse>> parseOutput(JSONObject json, IHTTPRequest request)
            throws JSONException {
        // The messages are read from the response object, while the page navigation below is read
        // from json itself, because "response" and "pagenav" sit side by side at the top level.
        JSONObject content = JsonUtil.optResponseObject(json);
        PrivateMessageListResponse listResponse = new PrivateMessageListResponse();
        // opt passes the raw value, which is null when the key is absent, to
        // JsonUtil.optModelObjectList. That method builds each item with the shared factory.
        listResponse.setMessages(JsonUtil.optModelObjectList(content.opt(MESSAGES_JSON_FIELD), PrivateMessageListItemFactory.getFactory()));

        // optPageNav reads "pagenav" together with this request's own page number from getPage().
        return new ServerRequestResponse<PaginableServerResponse<PrivateMessageListResponse>>(
                new PaginableServerResponse<PrivateMessageListResponse>(listResponse, optPageNav(json, getPage())), null);
    }

    public static ServerRequestParams createPrivateMessageListRequestParams(int folderId) {
        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
        // Example: the sent items folder, -1, goes as folderid=-1.
        uriParameters.add(new BasicNameValuePair(PARAM_FOLDERID, String.valueOf(folderId)));

        return new ServerRequestParams(uriParameters, null, null);
    }
}
