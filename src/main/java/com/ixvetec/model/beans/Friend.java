package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A forum member in a friend, buddy or user list. alreadyFriend is false for an incoming
 * friend request that has not been accepted yet.
 */
public class Friend implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userid;
    private String username;
    private String usertitle;
    private String avatarurl;
    private boolean alreadyFriend;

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

    public String getUsertitle() {
        return usertitle;
    }

    public void setUsertitle(String usertitle) {
        this.usertitle = usertitle;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public boolean isAlreadyFriend() {
        return alreadyFriend;
    }

    public void setAlreadyFriend(boolean alreadyFriend) {
        this.alreadyFriend = alreadyFriend;
    }
}
