/*
 * Collects the choices of a blog publishing form as plain mutable fields: the category, publish
 * status, comment permission, a scheduled date and time split into parts, and the
 * posthash/poststarttime pair. Nothing is checked or combined here; callers read the parts and
 * build whatever date or request they need.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * Options of a new blog entry. publishStatusPos is 1 (publish now), 2 (publish on the given date)
 * or 3 (draft); month is zero-based as in Calendar.
 */
public class BlogPublishOptions implements Serializable {

    private static final long serialVersionUID = -7793127105934471186L;

    /**
     * The category object and categoryId are stored separately; setting one does not update the
     * other, so they can disagree.
     */
    private BlogCategory category;
    private String categoryId;
    private int publishStatusPos;
    private String posthash;
    private int poststarttime;
    private boolean allowComments;
    /**
     * The date and time parts matter only when publishStatusPos is 2, and all default to 0.
     */
    private int year;
    /**
     * Zero-based, so March is 2; a shown month number is month + 1, while Calendar.set can take
     * the value as it is.
     */
    private int month;
    private int day;
    /**
     * Stored without range checks, as are day and minute.
     */
    private int hour;
    private int minute;

    public BlogCategory getCategory() {
        return category;
    }

    public void setCategory(BlogCategory category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getPublishStatusPos() {
        return publishStatusPos;
    }

    public void setPublishStatusPos(int publishStatusPos) {
        this.publishStatusPos = publishStatusPos;
    }

    public String getPosthash() {
        return posthash;
    }

    public void setPosthash(String posthash) {
        this.posthash = posthash;
    }

    public int getPoststarttime() {
        return poststarttime;
    }

    public void setPoststarttime(int poststarttime) {
        this.poststarttime = poststarttime;
    }

    public boolean getAllowComments() {
        return allowComments;
    }

    public void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
