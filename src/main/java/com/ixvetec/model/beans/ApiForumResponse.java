/*
 * Holds a notification total next to a list of notification entries, each set on its own through
 * setters.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * The notification counters of the signed-in user.
 */
public class ApiForumResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from the list, so it need not equal notifications.size().
     */
    private int notificationsTotal;
    /**
     * Has no default list, so getNotifications returns null until setNotifications runs.
     */
    private List<Notification> notifications;

    public int getNotificationsTotal() {
        return notificationsTotal;
    }

    public void setNotificationsTotal(int notificationsTotal) {
        this.notificationsTotal = notificationsTotal;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }
}
