/*
 * Turns one notification JSON object into a Notification bean holding a name, a phrase and a
 * total. getFactory hands out one shared instance that keeps no state, and create returns null for
 * a null object.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Notification;

import org.json.JSONObject;

/**
 * Creates Notification counters from JSON objects.
 */
public class NotificationFactory implements ModelFactory<Notification> {

    private static final String NAME_JSON_FIELD = "name";
    private static final String PHRASE_JSON_FIELD = "phrase";
    private static final String TOTAL_JSON_FIELD = "total";

    private static NotificationFactory factory = new NotificationFactory();

    public static NotificationFactory getFactory() {
        return factory;
    }

    @Override
    public Notification create(JSONObject json) {
        Notification notification = null;
        if (json != null) {
            notification = new Notification();
            notification.setName(JsonUtil.optString(json, NAME_JSON_FIELD));
            // A missing phrase becomes an empty string rather than null, so a caller can display
            // it directly.
            notification.setPhrase(json.optString(PHRASE_JSON_FIELD, ""));
            // The count is shown as text, so it is kept as a string ("3").
            notification.setTotal(json.optString(TOTAL_JSON_FIELD, "0"));
        }
        return notification;
    }
}
