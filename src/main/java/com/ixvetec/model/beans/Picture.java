/*
 * Serializable bean for one album picture, holding its ids, caption and image URL; the accessors
 * read and write the four fields under camel-case names, while the fields themselves are all
 * lowercase.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One picture of an album. attachmentid is the picture's id.
 */
public class Picture implements Serializable {

	private static final long serialVersionUID = 6045312845123079436L;

	private int attachmentid;
	private int albumid;
	private String caption;
	/**
	 * Stored exactly as set; nothing checks the URL's form.
	 */
	private String pictureurl;

	public int getAttachmentId() {
		return attachmentid;
	}

	public void setAttachmentId(int attachmentid) {
		this.attachmentid = attachmentid;
	}

	public int getAlbumId() {
		return albumid;
	}

	public void setAlbumId(int albumid) {
		this.albumid = albumid;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPictureUrl() {
		return pictureurl;
	}

	public void setPictureUrl(String pictureurl) {
		this.pictureurl = pictureurl;
	}
}
