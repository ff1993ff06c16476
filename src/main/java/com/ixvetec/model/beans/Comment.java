/*
 * Holds one blog comment for display: author, avatar, plain and BBCode text, date, deletion state
 * and the permission flags it inherits from Permission. It can be filled field by field through
 * the setters, or copied from a SubComment by the second constructor. The two formatted-date
 * getters each format the date once with a shared static pattern and cache the result in a field.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Comment extends Permission implements Serializable {

	private static final String DATE_FORMAT_PATTERN = "MM/dd/yy hh:mm a";
	private static final String LONGDATE_FORMAT_PATTERN = "EEE dd MMM ''yy hh:mm a";
	
	private static final long serialVersionUID =-5766464025117190051L;
	/**
	 * Both formatters are static and shared by every Comment, so they are built only once; the
	 * short form is numeric month/day/two-digit year followed by 12-hour time and an AM/PM marker.
	 */
	private static final DateFormat dateDf = new SimpleDateFormat(DATE_FORMAT_PATTERN);
	/**
	 * In the long pattern, the doubled quote prints one literal apostrophe before the two-digit
	 * year.
	 */
	private static final DateFormat longPostDateDf = new SimpleDateFormat(LONGDATE_FORMAT_PATTERN);
	
	private String avatarurl;
	private String blogtextid;
	private int checkbox_value;
	private String message_plain;
	private String message_bbcode;
	private Date date;
	private String userid;
	private String username;
	private String commentId;
	private boolean deleted;
	/**
	 * Null means not yet computed; once filled, neither cache field is cleared, not even by
	 * setDate.
	 */
	private String formattedDate;
	private String longFormattedPostDate;


	public String getAvatarurl() {
		return avatarurl;
	}
	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}
	public String getBlogtextid() {
		return blogtextid;
	}
	public void setBlogtextid(String blogtextid) {
		this.blogtextid = blogtextid;
	}
	public int getCheckbox_value() {
		return checkbox_value;
	}
	public void setCheckbox_value(int checkbox_value) {
		this.checkbox_value = checkbox_value;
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
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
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
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}	
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	/**
	 * On the first call the result is cached, and a null date caches "" instead. Later calls
	 * return the cache even if setDate has been called since, so set the date before the first
	 * read.
	 */
	public String getFormattedDate() {
		if(formattedDate==null){
			Date postDate = getDate();
			if (postDate!=null){
				formattedDate = dateDf.format(postDate);
			}
			else {
				formattedDate = "";
			}
		}
		return formattedDate;
	}
	
	/**
	 * Lazy and cached like getFormattedDate, so a date set after the first call is not reflected;
	 * a null date yields "".
	 */
	public String getLongFormattedPostDate() {
		if(longFormattedPostDate == null){
			Date postDate = getDate();
			if (postDate != null){
				longFormattedPostDate = longPostDateDf.format(getDate());
			}else{
				longFormattedPostDate = "";
			}
		}
		return longFormattedPostDate;
	}
	
	public Comment () {
		
	}
	
    /**
     * Maps SubComment fields onto this bean: nodeId becomes commentId and description becomes the
     * plain message. Deleted is true when any delete user name is present. The BBCode text,
     * blogtextid and checkbox_value keep their defaults.
     */
    public Comment ( SubComment subComment ) {
		setUserid( subComment.getUserId());
	    setAvatarurl( subComment.getAvatarpath() );
	    setUsername( subComment.getAuthorName() );
	    setDate( subComment.getDate() );
	    setMessage_plain( subComment.getDescription() );
	    setCanDelete( subComment.canDelete() );
	    setCanEdit( subComment.canEdit() );
	    setCanReport( subComment.canReport());
	    setCommentId( subComment.getNodeId() );
	    setDeleted( subComment.getDeteleUserName() != null );
	}
}
