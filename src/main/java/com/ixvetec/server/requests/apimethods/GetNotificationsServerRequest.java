/*
 * Pages through one type of notification with a GET "get_notifications" call. The builder puts the
 * type, page size and page number into the uri. parseOutput turns "response.notificationBits" into
 * a list through NotificationBitFactory and pairs it with the page navigation for the current
 * page.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.NotificationBitFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the notification items of one type, one page at a time:
 * {"response": {"notificationBits": [...]}, "pagenav": {...}}.
 */
public class GetNotificationsServerRequest extends PaginableServerRequest<NotificationResponse> {

    public static String GET_NOTIFICATIONS_API_METHOD = "get_notifications";

    private static final String PARAM_NOTIFICATIONID = "notificationid";
    private static final String PARAM_PERPAGE = "perpage";

    private static final String NOTIFICATIONBITS_JSON_FIELD = "notificationBits";

    public GetNotificationsServerRequest() {
        super(GET_NOTIFICATIONS_API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Returns false for every code, so no error code counts as success.
        return false;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<NotificationResponse>> parseOutput(JSONObject json, IHTTPRequest request)
            throws JSONException {
        // The list is read from the "response" object, while the page navigation below is read
        // from the outer JSON for the page getPage() reports.
        JSONObject content = JsonUtil.optResponseObject(json);
        NotificationResponse notificationResponse = new NotificationResponse();
        notificationResponse.setNotificationBits(JsonUtil.optModelObjectList(content.opt(NOTIFICATIONBITS_JSON_FIELD), NotificationBitFactory.getFactory()));

        return new ServerRequestResponse<PaginableServerResponse<NotificationResponse>>(
                new PaginableServerResponse<NotificationResponse>(notificationResponse, optPageNav(json, getPage())), null);
    }

    /**
     * notificationId is the notification type name, e.g. "Reply" or "Flag". page is replaced by
     * the page asked for when the list pages.
     */
    public static ServerRequestParams createGetNotificationsServerRequestParams(String notificationId, int perpage, int page) {
        // All three values go in the uri params, and the post params are null, as this is a GET.
        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
        uriParameters.add(new BasicNameValuePair(PARAM_NOTIFICATIONID, notificationId));
        // The numbers are sent as decimal text, so a perpage of 20 and a page of 3 become
        // "perpage=20" and "3" under the page key.
        uriParameters.add(new BasicNameValuePair(PARAM_PERPAGE, String.valueOf(perpage)));
        // The page key is PAGE_PARAMETER from the superclass, not a local constant.
        uriParameters.add(new BasicNameValuePair(PAGE_PARAMETER, String.valueOf(page)));

        return new ServerRequestParams(uriParameters, null, null);
    }
}
