package com.ixvetec.model.factories;

import com.google.gson.Gson;
import com.ixvetec.model.beans.ActivityItem;

import org.json.JSONObject;

/**
 * One "activitybits" entry. The JSON keys are the field names of {@link ActivityItem} and its
 * nested info classes.
 */
public class ActivityItemFactory implements ModelFactory<ActivityItem> {

    private static ActivityItemFactory factory = new ActivityItemFactory();
    private final Gson gson = new Gson();

    public static ActivityItemFactory getFactory() {
        return factory;
    }

    @Override
    public ActivityItem create(JSONObject json) {
        if (json == null) {
            return null;
        }
        ActivityItem item = gson.fromJson(json.toString(), ActivityItem.class);
        if (item != null && item.getActivity() == null) {
            item.setActivity(new ActivityItem.Activity());
        }
        return item;
    }
}
