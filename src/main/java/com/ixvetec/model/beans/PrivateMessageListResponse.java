/*
 * Serializable holder of one folder page's message rows; the list is stored and returned as the
 * same object, and it stays null until setMessages is called.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a private message folder.
 */
public class PrivateMessageListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PrivateMessageListItem> messages;

    public List<PrivateMessageListItem> getMessages() {
        return messages;
    }

    public void setMessages(List<PrivateMessageListItem> messages) {
        this.messages = messages;
    }
}
