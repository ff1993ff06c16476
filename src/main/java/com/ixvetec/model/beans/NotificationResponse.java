/*
 * Wraps one page of notification items in a Serializable value; the list is null until set and the
 * getter returns it as stored, without a copy.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the notification items of one type.
 */
public class NotificationResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NotificationBit> notificationBits;

    public List<NotificationBit> getNotificationBits() {
        return notificationBits;
    }

    public void setNotificationBits(List<NotificationBit> notificationBits) {
        this.notificationBits = notificationBits;
    }
}
