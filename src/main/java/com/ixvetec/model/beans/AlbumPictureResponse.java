package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture of an album with a page of its comments, and the ids of the pictures before and
 * after it in the album.
 */
public class AlbumPictureResponse implements ResponseWithComments {

	private int attachmentid;
	private int albumid;
	private String caption;
	private String pictureurl;
	private int prevpictureid;
	private int nextpictureid;
	private List<Comment> comments = new ArrayList<Comment>();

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

	public int getPrevPictureId() {
		return prevpictureid;
	}

	public void setPrevPictureId(int prevpictureid) {
		this.prevpictureid = prevpictureid;
	}

	public int getNextPictureId() {
		return nextpictureid;
	}

	public void setNextPictureId(int nextpictureid) {
		this.nextpictureid = nextpictureid;
	}

	@Override
	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public boolean hasComments() {
		return comments != null && !comments.isEmpty();
	}
}
