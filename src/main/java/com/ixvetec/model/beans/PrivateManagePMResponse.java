package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * Result of a private message manage action: the ids of the messages it applies to,
 * separated by commas.
 */
public class PrivateManagePMResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String messageids;

    public String getMessageids() {
        return messageids;
    }

    public void setMessageids(String messageids) {
        this.messageids = messageids;
    }
}
