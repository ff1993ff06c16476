/*
 * Holds four string fields of a blog owner, each set and read directly with no checks, and is
 * Serializable with a fixed serialVersionUID.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * Owner of a blog: the header shown above a blog entry or a user's entry list.
 */
public class BlogHeader implements Serializable {

    private static final long serialVersionUID = -4135826380046325093L;

    private String userid;
    private String username;
    private String title;
    /**
     * Stored as given and null until set, so a view using it must cope with a missing avatar.
     */
    private String avatarurl;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }
}
