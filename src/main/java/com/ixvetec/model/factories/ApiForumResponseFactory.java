/*
 * Builds an ApiForumResponse through a shared singleton. It unwraps the response object, reads the
 * notifications with NotificationFactory, and takes the total from the JSON, falling back to the
 * size of the notification list.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ApiForumResponse;

import org.json.JSONObject;

/**
 * Creates an ApiForumResponse from {"response": {"notificationsTotal": n, "notifications": [...]}}.
 */
public class ApiForumResponseFactory implements ModelFactory<ApiForumResponse> {

    private static final String NOTIFICATIONSTOTAL_JSON_FIELD = "notificationsTotal";
    private static final String NOTIFICATIONS_JSON_FIELD = "notifications";

    private static ApiForumResponseFactory factory = new ApiForumResponseFactory();

    public static ApiForumResponseFactory getFactory() {
        return factory;
    }

    @Override
    public ApiForumResponse create(JSONObject json) {
        ApiForumResponse response = null;
        if (json != null) {
            JSONObject content = JsonUtil.optResponseObject(json);
            response = new ApiForumResponse();
            response.setNotifications(JsonUtil.optModelObjectList(content.opt(NOTIFICATIONS_JSON_FIELD), NotificationFactory.getFactory()));
            // The list has to be set first because its size is the default total; for example,
            // three notifications and no notificationsTotal key give a total of 3.
            response.setNotificationsTotal(content.optInt(NOTIFICATIONSTOTAL_JSON_FIELD, response.getNotifications().size()));
        }
        return response;
    }
}
