/*
 * Holds one comment node as a serializable bean that also carries the Permission data it extends,
 * together with string constants naming its fields. Most members are stored and returned
 * unchanged; the publish date is the one derived value. getPublishDate delegates to
 * getFormattedDate. That method keeps any string given to setPublishDate, and otherwise formats
 * the Date field with the long pattern on first read and stores the result in that same field.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SubComment extends Permission implements Serializable {

	public static String NODE_ID = "nodeid";
	public static String ROUTE_ID = "routeid";
	public static String CONTENT_TYPE_ID = "contenttypeid";
	public static String PUBLISH_DATE = "publishdate";
	public static String UN_PUBLISH_DATE = "ubpublishdate";
	public static String USER_ID = "userid";
	public static String GROUP_ID = "groupid";
	public static String AUTHOR_NAME = "authorname";
	public static String DESCRIPTION = "description";
	public static String PARENT_ID = "parentid";
	public static String CONTENT = "content";
	public static String AVATAR = "avatar";
	public static String AVATAR_PATH = "avatarpath";
	public static String DELETE_USER_NAME = "deleteusername";
	public static String RAWTEXT="rawtext";
	
	private static final String JOINDATE_FORMAT_PATTERN = "MM/dd/yyyy";
	private static final String POSTDATE_FORMAT_PATTERN = "MM/dd/yyyy hh:mm a";
	private static final String LONGDATE_FORMAT_PATTERN = "EEE dd MMM ''yy hh:mm a";
	private static final long serialVersionUID = 5888520735796906269L;

	private static final DateFormat postDateDf = new SimpleDateFormat(
			POSTDATE_FORMAT_PATTERN);
	private static final DateFormat joinDateDf = new SimpleDateFormat(
			JOINDATE_FORMAT_PATTERN);
	private static final DateFormat longPostDateDf = new SimpleDateFormat(
			LONGDATE_FORMAT_PATTERN);

	/**
	 * Source for the formatted publish date; it is read only while publishDate is still null.
	 */
	private Date date;
	private String nodeId;
	private String routeId;
	private String contentTypeId;
	/**
	 * Doubles as the formatted-date cache: a non-null value set here wins over date, and once
	 * filled, a later setDate does not change it.
	 */
	private String publishDate;
	private String unpublishDate;
	private String userId;
	private String groupId;
	private String authorName;
	private String description;
	private String title;
	private String parentId;
	private String avatarpath;
	private String deteleUserName;
	private boolean checked;
	private String rawTex;
	
	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getContentTypeId() {
		return contentTypeId;
	}

	public void setContentTypeId(String contentTypeId) {
		this.contentTypeId = contentTypeId;
	}

	/**
	 * Returns the string passed to setPublishDate when it is non-null, otherwise the date as
	 * formatted by getFormattedDate.
	 */
	public String getPublishDate() {
		return getFormattedDate();
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getUnpublishDate() {
		return unpublishDate;
	}

	public void setUnpublishDate(String unpublishDate) {
		this.unpublishDate = unpublishDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getAvatarpath() {
		return avatarpath;
	}

	public void setAvatarpath(String avatarpath) {
		this.avatarpath = avatarpath;
	}
	public String getDeteleUserName() {
		return deteleUserName;
	}
	public void setDeteleUserName(String deteleUserName) {
		this.deteleUserName = deteleUserName;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isChecked() {
		return checked;
	}
	/**
	 * Any non-null deleting user name, even an empty one, marks the comment as deleted.
	 */
	public boolean isDeleted() {
	        return deteleUserName != null;
	}
	public String getRawTex() {
		return rawTex;
	}

	public void setRawTex(String rawTex) {
		this.rawTex = rawTex;
	}
	/**
	 * With publishDate null and date set, the long pattern gives weekday, day, short month,
	 * apostrophe and two-digit year, then a 12-hour time. With date also null an empty string is
	 * cached, so setting date afterwards has no effect until setPublishDate(null) clears the
	 * field.
	 */
	public String getFormattedDate() {
        if (null == this.publishDate) {
            Date date = getDate();
            if (null != date) {
                this.publishDate = longPostDateDf.format(date);
            }
            else
                this.publishDate = "";
        }
        return this.publishDate;
	}
}
