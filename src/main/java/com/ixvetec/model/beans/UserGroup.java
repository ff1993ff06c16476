/*
 * Serializable pair of a user group's numeric id and its title, with plain accessors that store
 * values without checks.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A user group a member can be banned to.
 */
public class UserGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until it is set.
     */
    private int usergroupid;
    private String title;

    public int getUsergroupid() {
        return usergroupid;
    }

    public void setUsergroupid(int usergroupid) {
        this.usergroupid = usergroupid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
