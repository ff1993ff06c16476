/*
 * Carries one page of albums in a single list that starts empty until the setter replaces it.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a user's albums.
 */
public class AlbumUserResponse {

	private List<AlbumInfo> albumbits = new ArrayList<AlbumInfo>();

	public List<AlbumInfo> getAlbumbits() {
		return albumbits;
	}

	/**
	 * Stores the given list itself, null included.
	 */
	public void setAlbumbits(List<AlbumInfo> albumbits) {
		this.albumbits = albumbits;
	}
}
