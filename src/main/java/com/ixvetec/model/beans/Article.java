/*
 * Serializable article model that holds the text in three forms, attachments in three groups, and
 * publish details, plus values derived lazily from them. Thumbnails and images are combined,
 * thumbnails first, into a cached list that the thumbnail and image setters clear. getAttachments
 * appends the other attachments after those. The two formatted publish dates are computed on first
 * request with shared static formatters and cached until setPublishDate clears them.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Article implements Serializable {

    /**
     * A fixed id keeps serialized articles readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -1882634882895254320L;

    /**
     * Month-day-year with a 12-hour clock and an AM/PM marker.
     */
    private static final String POSTDATE_FORMAT_PATTERN = "MM-dd-yyyy hh:mm a";
    /**
     * Abbreviated weekday, day and abbreviated month, then a literal apostrophe (written as two
     * quotes) before a two-digit year, then 12-hour time.
     */
    private static final String LONGDATE_FORMAT_PATTERN = "EEE dd MMM ''yy hh:mm a";
    /**
     * Shared by every instance and built with the default locale and time zone, which therefore
     * shape the cached strings.
     */
    private static final DateFormat postDateDf = new SimpleDateFormat(POSTDATE_FORMAT_PATTERN);
    private static final DateFormat longPostDateDf = new SimpleDateFormat(LONGDATE_FORMAT_PATTERN);

    /**
     * Defaults to true, while commentsEnabled below defaults to false.
     */
    private boolean showPublishDate = true;

    /**
     * Cache for getFormattedPublishDate: null means not yet computed, and an empty string means
     * there was no date.
     */
    private String formattedDate;

    private String message;
    private String message_plain;
    private String message_bbcode;
    private String title;
    private String node;

    private String previewimage;//url

    private List<Attachment> thumbnailattachments;
    private List<Attachment> imageattachments;
    private List<Attachment> otherattachments;
    /**
     * Output of getAttachments, rebuilt on each call while any group has entries.
     */
    private List<Attachment> allattachments;
    /**
     * Cache of thumbnails plus images; null means it is rebuilt on the next getAllImageAttachments
     * call.
     */
    private List<Attachment> allimageattachments;
    private String contentId;
    private String avatarurl;
    private String pageUrl;

    private Date publishDate;
    private String longFormattedPostDate;


    private boolean published;
    private boolean canEdit;
    private String authorid;
    private String authorname;
    private boolean commentsEnabled = false;
    private int commentsTotal;

    /**
     * @return the thumbnail attachments
     */
    public List<Attachment> getThumbnailattachments() {
        return thumbnailattachments;
    }

    public void setThumbnailattachments(List<Attachment> thumbnailattachments) {
        this.thumbnailattachments = thumbnailattachments;
        // Clearing the cache makes the next getAllImageAttachments call include the new list.
        allimageattachments = null;
    }

    public void setImageattachments(List<Attachment> imageattachments) {
        this.imageattachments = imageattachments;
        allimageattachments = null;
    }

    public List<Attachment> getImageattachments() {
        return imageattachments;
    }

    public void setOtherattachments(List<Attachment> otherattachments) {
        this.otherattachments = otherattachments;
    }

    public List<Attachment> getOtherattachments() {
        return otherattachments;
    }

    public String getFirstAttachmentUrl() {
        String attachmentUrl = null;

        // Thumbnails take priority over images: with one thumbnail and two images, the thumbnail's
        // URL is returned. Returns null when neither list has entries.
        if (thumbnailattachments != null && !thumbnailattachments.isEmpty()) {
            attachmentUrl = thumbnailattachments.get(0).getUrl();
        } else if (imageattachments != null && !imageattachments.isEmpty()) {
            attachmentUrl = imageattachments.get(0).getUrl();
        }

        return attachmentUrl;
    }

    public List<Attachment> getAllImageAttachments() {
        // Built once when either list is non-null, even if both are empty, and reused until a
        // setter clears it. Returns null when both lists are null.
        if (allimageattachments == null && (imageattachments != null || thumbnailattachments != null)) {
            allimageattachments = new ArrayList<Attachment>();

            // Thumbnails go first, so when thumbnails exist, index 0 matches
            // getFirstAttachmentUrl.
            if (thumbnailattachments != null)
                allimageattachments.addAll(thumbnailattachments);
            if (imageattachments != null)
                allimageattachments.addAll(imageattachments);
        }

        return allimageattachments;
    }

    public List<Attachment> getAttachments() {
        if (hasAttachments()) {
            // A new list on each call, ordered thumbnails, images, then others; for example, 1
            // thumbnail, 2 images and 1 other file give 4 entries.
            allattachments = new ArrayList<Attachment>();
            //add the image attachments first
            List<Attachment> imagesAttachments = getAllImageAttachments();

            if (imagesAttachments != null)
                allattachments.addAll(getAllImageAttachments());

            if (otherattachments != null)
                allattachments.addAll(otherattachments);
        }

        return allattachments;
    }

    /**
     * True when any of the three lists has at least one entry; a null list and an empty list count
     * the same.
     */
    public boolean hasAttachments() {
        return ((imageattachments != null && !imageattachments.isEmpty())
                || (otherattachments != null && !otherattachments.isEmpty())
                || (thumbnailattachments != null && !thumbnailattachments.isEmpty()));
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public int getCommentsTotal() {
        return commentsTotal;
    }

    public void setCommentsTotal(int commentsTotal) {
        this.commentsTotal = commentsTotal;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean canEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public String getNodeId() {
        return node;
    }

    public void setNodeId(String node) {
        this.node = node;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String text) {
        this.message = text;
    }

    public String getMessage_plain() {
        return message_plain;
    }

    public void setMessage_plain(String message_plain) {
        this.message_plain = message_plain;
    }

    public void setMessage_bbcode(String text) {
        this.message_bbcode = text;
    }

    public String getMessage_bbcode() {
        return message_bbcode;
    }

    public String getPreviewimageUrl() {
        return previewimage;
    }

    public void setPreviewimage(String previewimage) {
        this.previewimage = previewimage;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        // Clears both formatted caches so the getters format the new date.
        this.publishDate = publishDate;
        this.formattedDate = null;
        this.longFormattedPostDate = null;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    public boolean isShowPublishDate() {
        return showPublishDate;
    }

    public void setShowPublishDate(boolean showPublishDate) {
        this.showPublishDate = showPublishDate;
    }

    public String getFormattedPublishDate() {
        // Formatted once. A null date caches "", so later calls don't try again until
        // setPublishDate resets the cache.
        if (formattedDate == null) {
            if (publishDate != null) {
                formattedDate = postDateDf.format(publishDate);
            } else {
                formattedDate = "";
            }
        }
        return formattedDate;
    }

    public String getLongFormattedPostDate() {
        if (longFormattedPostDate == null) {
            Date postDate = getPublishDate();
            if (postDate != null) {
                // Same caching as getFormattedPublishDate, but with the long pattern.
                longFormattedPostDate = longPostDateDf.format(getPublishDate());
            } else {
                longFormattedPostDate = "";
            }
        }

        return longFormattedPostDate;
    }

    /**
     * @return the page url
     */
    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public static final int PUBLISH_STATUS_NOW = 1;
    public static final int PUBLISH_STATUS_PUBLISH_ON = 2;
    public static final int PUBLISH_STATUS_DRAFT = 3;

}
