/*
 * Holds an activity stream reply: display flags, an ActData and a list of items, all created
 * non-null by the constructor. setActivities appends rather than replaces and leaves out items
 * whose section is socialgroup, so repeated calls accumulate items until clearActivity empties the
 * list.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

public class ActivityResponse {
    private boolean asCms;
    private boolean asSocialGroup;
    private boolean showFilterBar;
    private boolean asBlog;
    private ActData actData;
    private List<ActivityItem> activities;
    private static final String SOCIAL_GROUP = "socialgroup";

    public ActivityResponse() {
        // Never null, so getActivities and setActivities can use the list directly.
        activities = new ArrayList<ActivityItem>();
        actData = new ActData();
    }

    public boolean isAsCms() {
        return asCms;
    }

    public void setAsCms(boolean asCms) {
        this.asCms = asCms;
    }

    public boolean isAsSocialGroup() {
        return asSocialGroup;
    }

    public void setAsSocialGroup(boolean asSocialGroup) {
        this.asSocialGroup = asSocialGroup;
    }

    public boolean isShowFilterBar() {
        return showFilterBar;
    }

    public void setShowFilterBar(boolean showFilterBar) {
        this.showFilterBar = showFilterBar;
    }

    public void setAsBlog(boolean asBlog) {
        this.asBlog = asBlog;
    }

    public boolean isAsBlog() {
        return asBlog;
    }

    public List<ActivityItem> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityItem> activities) {
        // The comparison ignores case: given sections "blog" and "SocialGroup", only the blog item
        // is kept. The list passed in is not stored; its items are copied into the existing list.
        for (ActivityItem al : activities) {
            if (!SOCIAL_GROUP.equalsIgnoreCase(al.getActivity().getSection()))
                this.activities.add(al);
        }
    }

    public ActData getActData() {
        return actData;
    }

    public void setActData(ActData actData) {
        this.actData = actData;
    }

    public void clearActivity() {
        activities.clear();
    }
}
