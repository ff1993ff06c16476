package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture of an album with a page of its comments, and the ids of the pictures before and
 * after it in the album.
 */
public class AlbumPictureResponse extends Picture implements ResponseWithComments {

	private static final long serialVersionUID = 1L;

	private int prevpictureid;
	private int nextpictureid;
	private List<Comment> comments = new ArrayList<Comment>();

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
