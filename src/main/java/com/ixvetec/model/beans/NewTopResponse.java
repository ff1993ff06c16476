package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Newest entries of the forum (get_newtop): activity stream entries.
 */
public class NewTopResponse {
    private List<ActivityItem> activitybits = new ArrayList<ActivityItem>();

    public List<ActivityItem> getActivitybits() {
        return activitybits;
    }

    public void setActivitybits(List<ActivityItem> activitybits) {
        this.activitybits = activitybits;
    }
}
