package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an album's pictures, with whether the user may add pictures and the posthash and
 * poststarttime an upload to the album needs.
 */
public class AlbumResponse {

	private int albumid;
	private String title;
	private boolean canaddpicture;
	private String posthash;
	private String poststarttime;
	private List<Picture> pictures = new ArrayList<Picture>();

	public int getAlbumId() {
		return albumid;
	}

	public void setAlbumId(int albumid) {
		this.albumid = albumid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean canAddPicture() {
		return canaddpicture;
	}

	public void setCanAddPicture(boolean canaddpicture) {
		this.canaddpicture = canaddpicture;
	}

	public String getPosthash() {
		return posthash;
	}

	public void setPosthash(String posthash) {
		this.posthash = posthash;
	}

	public String getPoststarttime() {
		return poststarttime;
	}

	public void setPoststarttime(String poststarttime) {
		this.poststarttime = poststarttime;
	}

	public List<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(List<Picture> pictures) {
		this.pictures = pictures;
	}
}
