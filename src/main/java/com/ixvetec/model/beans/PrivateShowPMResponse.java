/*
 * Serializable bean for one opened private message, read and written through plain accessors; the
 * body is held as a Post rather than as a String.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One private message: its id, title, sender, recipients and body.
 */
public class PrivateShowPMResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int here, unlike the String pmid of PrivateMessageListItem, so an id taken from a list
     * row needs converting before the two are compared.
     */
    private int pmid;
    private String title;
    private String fromusername;
    /**
     * All recipients are held in one String, not in a list as in PrivateMessageListItem.
     */
    private String recipients;
    private Post body;

    public int getPmid() {
        return pmid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFromusername() {
        return fromusername;
    }

    public void setFromusername(String fromusername) {
        this.fromusername = fromusername;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public Post getBody() {
        return body;
    }

    public void setBody(Post body) {
        this.body = body;
    }
}
