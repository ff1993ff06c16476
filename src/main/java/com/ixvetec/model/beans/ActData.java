/*
 * Holds the paging numbers of an activity stream response: count, perPage and totalCount. Each is
 * a plain int with a getter and setter and stays 0 until set.
 */
package com.ixvetec.model.beans;

/**
 * Paging data of an activity stream response (JSON "actdata").
 */
public class ActData {
    private int count;
    private int perPage;
    private int totalCount;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
