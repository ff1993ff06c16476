/*
 * Holds one notification as loaded, with string ids for the notification, its dismissal, forum,
 * thread, post, comment and report node. It also carries the reason text, the users involved and a
 * separate count of other users. Beside this data it keeps three flags: checked and
 * enableCheckbox, which the list sets itself, and closed, which the setter derives from an int.
 * The accessors do no checks, so any id may be null.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One notification item: who did what in which thread, post or comment. Flag items are
 * reports that moderators can open, close or delete; checked and enableCheckbox are the
 * list's own selection state.
 */
public class NotificationBit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String notificationId;
    private String dismissId;
    private String forumId;
    private String forumTitle;
    private String threadId;
    private String threadTitle;
    private String postId;
    private String commentId;
    /**
     * Kept as an int, unlike the string ids around it.
     */
    private int vmUser;
    private String reportNodeId;
    private String reason;
    /**
     * Kept apart from users; nothing here ties this count to the size of that list.
     */
    private int otherUsersCount;
    /**
     * Friend entries, each Serializable; null until set.
     */
    private List<Friend> users;
    /**
     * Both selection flags start false, so a new item is unchecked and its checkbox disabled until
     * the list changes them.
     */
    private boolean checked;
    private boolean enableCheckbox;
    private boolean closed;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getDismissId() {
        return dismissId;
    }

    public void setDismissId(String dismissId) {
        this.dismissId = dismissId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumTitle() {
        return forumTitle;
    }

    public void setForumTitle(String forumTitle) {
        this.forumTitle = forumTitle;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getThreadTitle() {
        return threadTitle;
    }

    public void setThreadTitle(String threadTitle) {
        this.threadTitle = threadTitle;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getVmUser() {
        return vmUser;
    }

    public void setVmUser(int vmUser) {
        this.vmUser = vmUser;
    }

    public String getReportNodeId() {
        return reportNodeId;
    }

    public void setReportNodeId(String reportNodeId) {
        this.reportNodeId = reportNodeId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getOtherUsersCount() {
        return otherUsersCount;
    }

    public void setOtherUsersCount(int otherUsersCount) {
        this.otherUsersCount = otherUsersCount;
    }

    public List<Friend> getUsers() {
        return users;
    }

    public void setUsers(List<Friend> users) {
        this.users = users;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnableCheckbox() {
        return enableCheckbox;
    }

    public void setEnableCheckbox(boolean enableCheckbox) {
        this.enableCheckbox = enableCheckbox;
    }

    /**
     * Reads the flag that setClosed(int) derives; the getter returns a boolean while the setter
     * takes an int.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * 1 marks the report closed, 0 open.
     */
    public void setClosed(int closed) {
        // Only exactly 1 counts as closed: setClosed(1) makes isClosed() true, while 0, 2 and -1
        // all make it false.
        this.closed = closed == 1;
    }
}
