/*
 * Takes the album entries out of one page of a user's album list response.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * The albums of one page of a user's album list.
 */
public class AlbumInfoListExtractor implements ListExtractor<AlbumInfo, AlbumUserResponse> {

	@Override
	public List<AlbumInfo> getList(PaginableServerResponse<AlbumUserResponse> response) {
		AlbumUserResponse content = response.getResponseContent();
		// A page without content gives null rather than an empty list, and a null response throws
		// here.
		return content != null ? content.getAlbumbits() : null;
	}
}
