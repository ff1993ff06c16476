/*
 * Holds the fields of one listed item behind plain setters, plus a long date string built on
 * demand. getLongFormattedPostDate formats time on first call and keeps the result in
 * longFormattedPostDate. setTime clears that cached value, so the next read formats the new time.
 * One static formatter is shared by all instances.
 */
package com.ixvetec.model.beans;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One item of a mixed content list (search results, subscriptions). type tells what the id points
 * to: 1 thread, 2 blog, 3 article, 4 post.
 */
public class BasicContentItem {

	/**
	 * The doubled single quote prints one apostrophe before a two-digit year; hh is the 12-hour
	 * clock, so the trailing a marker is what tells morning from afternoon.
	 */
	private static final String LONGDATE_FORMAT_PATTERN = "EEE dd MMM ''yy hh:mm a";

	/**
	 * Built once with the default locale and time zone, so day and month names and the shown hour
	 * follow them.
	 */
	private static final DateFormat longPostDateDf = new SimpleDateFormat(LONGDATE_FORMAT_PATTERN);

	private String avatarurl;
	private String userid;
	private String username;
	private int type;
	private String id;
	private Date time;
	private int replycount;
	private String title;
	private int viewcount;
	private boolean isNew;
	private String preview;
	/**
	 * Cached result: null means not yet computed, and "" means time was null when it was computed.
	 */
	private String longFormattedPostDate;

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getTime() {
		return time;
	}

	/**
	 * Drops the cached long date so the next getLongFormattedPostDate reformats.
	 */
	public void setTime(Date time) {
		this.time = time;
		this.longFormattedPostDate = null;
	}

	public int getReplycount() {
		return replycount;
	}

	public void setReplycount(int replycount) {
		this.replycount = replycount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getViewcount() {
		return viewcount;
	}

	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	/**
	 * The time in the long pattern, e.g. "Fri 07 Mar '14 02:05 PM"; "" without a time.
	 */
	public String getLongFormattedPostDate() {
		// Only a null cache triggers formatting, so a cached "" for a missing time is kept until
		// setTime clears it.
		if (null == this.longFormattedPostDate) {
			if (null != time) {
				this.longFormattedPostDate = longPostDateDf.format(time);
			} else {
				this.longFormattedPostDate = "";
			}
		}
		return this.longFormattedPostDate;
	}
}
