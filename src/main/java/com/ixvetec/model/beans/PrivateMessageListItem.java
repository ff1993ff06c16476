/*
 * Serializable row of a private message folder, holding the id, title, folder, unread flag, send
 * time and participants; getFormattedDate turns the send time into display text. The setters store
 * values as given, and the list and the Date are held by reference.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A row of a private message folder. recipientinfos holds the sender for received
 * messages and the recipients for sent ones.
 */
public class PrivateMessageListItem implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Pattern for getFormattedDate: month, day and four-digit year, then the time on a 12-hour
     * clock with AM or PM.
     */
    private static final String DATE_FORMAT_PATTERN = "MM/dd/yyyy hh:mm a";

    /**
     * The message id is a String here, while PrivateShowPMResponse holds pmid as an int.
     */
    private String pmid;
    private String title;
    private int folderid;
    private boolean unread;
    private Date sendtime;
    private List<RecipientInfo> recipientinfos;

    public String getPmid() {
        return pmid;
    }

    public void setPmid(String pmid) {
        this.pmid = pmid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFolderid() {
        return folderid;
    }

    public void setFolderid(int folderid) {
        this.folderid = folderid;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public Date getSendtime() {
        return sendtime;
    }

    public void setSendtime(Date sendtime) {
        this.sendtime = sendtime;
    }

    public List<RecipientInfo> getRecipientinfos() {
        return recipientinfos;
    }

    public void setRecipientinfos(List<RecipientInfo> recipientinfos) {
        this.recipientinfos = recipientinfos;
    }

    /**
     * A new SimpleDateFormat is built on each call, so no instance of that non-thread-safe class
     * is shared; a null send time gives an empty string instead of an exception, and the default
     * time zone and locale apply.
     */
    public String getFormattedDate() {
        return sendtime != null ? new SimpleDateFormat(DATE_FORMAT_PATTERN).format(sendtime) : "";
    }

    /**
     * A participant of the message.
     */
    public static class RecipientInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The user id is kept as a String, as in VisitorMessage.
         */
        private String userid;
        private String username;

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
    }
}
