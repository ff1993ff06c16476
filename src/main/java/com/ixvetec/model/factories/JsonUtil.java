package com.ixvetec.model.factories;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Helpers to read model objects, dates and flags from JSON.
 */
public class JsonUtil {

    private static final String RESPONSE_JSON_FIELD = "response";

    private static final String[] DATE_TIME_PATTERNS = {
            "MM-dd-yyyy hh:mm a", "MM-dd-yyyy HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "MM/dd/yyyy hh:mm a", "MM/dd/yyyy HH:mm", "MM-dd-yyyy", "yyyy-MM-dd", "MM/dd/yyyy"
    };

    /**
     * @return the factory's object for json, or null when json is null
     */
    public static <T> T optModelObject(JSONObject json, ModelFactory<T> factory) {
        return json == null ? null : factory.create(json);
    }

    /**
     * Objects of a JSON array, or of a JSON object keyed by index or id (each value an object),
     * or a single JSON object. Null elements are skipped; null or other input gives an empty
     * list.
     */
    public static <T> List<T> optModelObjectList(Object json, ModelFactory<T> factory) {
        List<T> list = new ArrayList<T>();
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                add(list, array.optJSONObject(i), factory);
            }
        } else if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (isKeyedList(object)) {
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    add(list, object.optJSONObject(keys.next()), factory);
                }
            } else {
                add(list, object, factory);
            }
        }
        return list;
    }

    private static <T> void add(List<T> list, JSONObject json, ModelFactory<T> factory) {
        if (json != null) {
            T item = factory.create(json);
            if (item != null) {
                list.add(item);
            }
        }
    }

    /** True for an object whose keys are all numbers and whose values are all objects. */
    private static boolean isKeyedList(JSONObject object) {
        if (object.length() == 0) {
            return false;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.matches("\\d+") || object.optJSONObject(key) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the "response" object of json, or json itself when it has none
     */
    public static JSONObject optResponseObject(JSONObject json) {
        JSONObject response = json.optJSONObject(RESPONSE_JSON_FIELD);
        return response != null ? response : json;
    }

    /**
     * @return the text of key, or null when key is missing or JSON null
     */
    public static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    /**
     * @param seconds unix time in seconds
     */
    public static Date optDate(long seconds) {
        return new Date(seconds * 1000L);
    }

    /**
     * A date from a pair of fields: unix seconds in dateKey, or a date text in dateKey and a time
     * text in timeKey. Null when neither form can be read.
     */
    public static Date optDate(JSONObject json, String dateKey, String timeKey) {
        if (json == null || json.isNull(dateKey)) {
            return null;
        }
        Object value = json.opt(dateKey);
        if (value instanceof Number) {
            return optDate(((Number) value).longValue());
        }
        String date = json.optString(dateKey).trim();
        if (date.matches("\\d+")) {
            return optDate(Long.parseLong(date));
        }
        String time = json.isNull(timeKey) ? "" : json.optString(timeKey).trim();
        String text = time.length() > 0 ? date + " " + time : date;
        for (String pattern : DATE_TIME_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * true for a JSON true, a non-zero number, or the texts "1", "true", "yes", "on"; false
     * otherwise (also when the key is missing).
     */
    public static boolean optBoolean(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return false;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = String.valueOf(value).trim().toLowerCase(Locale.US);
        return text.equals("1") || text.equals("true") || text.equals("yes") || text.equals("on");
    }
}
