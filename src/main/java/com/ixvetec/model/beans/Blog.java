/*
 * Holds one blog entry's fields behind plain accessors, plus two date strings derived from
 * postdate. Each date getter formats postdate on first use with its own static shared formatter
 * and keeps the result in its own field. Clearing both of those fields in setPostdate makes the
 * next reads follow the new date. hasAttachments guards getFirstAttachmentUrl against a null or
 * empty list.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A blog entry. status is "draft", "pending" (to be published on postdate) or anything else for
 * a published entry. The formatted dates are cached until setPostdate resets them.
 */
public class Blog implements Serializable {

    private static final long serialVersionUID = 6417235810427719514L;

    /**
     * Example: 7 March 2014 at 14:05 gives "03-07-2014 02:05 PM"; hh is the 12-hour clock, so the
     * a marker is needed to tell morning from afternoon.
     */
    private static final String POSTDATE_FORMAT_PATTERN = "MM-dd-yyyy hh:mm a";
    /**
     * Two single quotes print one apostrophe, giving e.g. "Fri 07 Mar '14 02:05 PM" for the same
     * time.
     */
    private static final String LONGDATE_FORMAT_PATTERN = "EEE dd MMM ''yy hh:mm a";
    /**
     * Both formatters are built once with the default locale and time zone and shared by every
     * Blog.
     */
    private static final DateFormat postDateDf = new SimpleDateFormat(POSTDATE_FORMAT_PATTERN);
    private static final DateFormat longPostDateDf = new SimpleDateFormat(LONGDATE_FORMAT_PATTERN);

    private String blogid;
    private String title;
    private String blogtitle;
    private String message;
    /**
     * The message is kept in three separate forms; none of them is derived from another here.
     */
    private String message_plain;
    private String message_bbcode;
    private String postedby_userid;
    private String postedby_username;
    private String avatarurl;
    private Date postdate;
    private String status;
    private int commentsTotal;
    private boolean canPostcomment;
    /**
     * May be null; hasAttachments treats null and empty the same.
     */
    private List<Attachment> attachments;

    /**
     * Cached strings: null means not computed yet, and an empty string means postdate was null
     * when they were computed.
     */
    private String formattedPostDate;
    private String longFormattedPostDate;

    public String getBlogid() {
        return blogid;
    }

    public void setBlogid(String blogid) {
        this.blogid = blogid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Title of the blog the entry belongs to.
     */
    public String getBlogtitle() {
        return blogtitle;
    }

    public void setBlogtitle(String blogtitle) {
        this.blogtitle = blogtitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_plain() {
        return message_plain;
    }

    public void setMessage_plain(String message_plain) {
        this.message_plain = message_plain;
    }

    public String getMessage_bbcode() {
        return message_bbcode;
    }

    public void setMessage_bbcode(String message_bbcode) {
        this.message_bbcode = message_bbcode;
    }

    public String getPostedby_userid() {
        return postedby_userid;
    }

    public void setPostedby_userid(String postedby_userid) {
        this.postedby_userid = postedby_userid;
    }

    public String getPostedby_username() {
        return postedby_username;
    }

    public void setPostedby_username(String postedby_username) {
        this.postedby_username = postedby_username;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public Date getPostdate() {
        return postdate;
    }

    public void setPostdate(Date postdate) {
        this.postdate = postdate;
        // Both cached strings must be cleared here, or the getters would keep returning text for
        // the old date.
        this.formattedPostDate = null;
        this.longFormattedPostDate = null;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCommentsTotal() {
        return commentsTotal;
    }

    public void setCommentsTotal(int commentsTotal) {
        this.commentsTotal = commentsTotal;
    }

    public boolean canPostcomment() {
        return canPostcomment;
    }

    public void setCanPostcomment(boolean canPostcomment) {
        this.canPostcomment = canPostcomment;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public boolean hasAttachments() {
        return attachments != null && !attachments.isEmpty();
    }

    /**
     * The url of the first attachment, or null without attachments.
     */
    public String getFirstAttachmentUrl() {
        // Only the first entry is read, and its url may itself be null.
        return hasAttachments() ? attachments.get(0).getUrl() : null;
    }

    /**
     * A null date gives "".
     */
    public String getFormattedPostDate() {
        if (formattedPostDate == null) {
            formattedPostDate = postdate != null ? postDateDf.format(postdate) : "";
        }
        return formattedPostDate;
    }

    /**
     * Same lazy scheme as getFormattedPostDate with the long pattern; a null postdate caches ""
     * until setPostdate runs.
     */
    public String getLongFormattedPostDate() {
        if (longFormattedPostDate == null) {
            longFormattedPostDate = postdate != null ? longPostDateDf.format(postdate) : "";
        }
        return longFormattedPostDate;
    }
}
