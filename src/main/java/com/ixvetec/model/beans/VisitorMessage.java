/*
 * Serializable bean for a message left on a profile, holding its id, author, avatar, text and
 * time; getFormattedTime turns the time into display text.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A message left on a member profile.
 */
public class VisitorMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The same month, day, year and 12-hour time pattern that PrivateMessageListItem uses.
     */
    private static final String DATE_FORMAT_PATTERN = "MM/dd/yyyy hh:mm a";

    private String vmid;
    private String userid;
    private String username;
    private String avatarurl;
    private String message;
    /**
     * Held by reference, so a later change to the Date that was passed in also changes this
     * message's time.
     */
    private Date time;

    public String getVmid() {
        return vmid;
    }

    public void setVmid(String vmid) {
        this.vmid = vmid;
    }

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

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Builds a new SimpleDateFormat on each call, in the default time zone and locale; a null time
     * gives an empty string.
     */
    public String getFormattedTime() {
        return time != null ? new SimpleDateFormat(DATE_FORMAT_PATTERN).format(time) : "";
    }
}
