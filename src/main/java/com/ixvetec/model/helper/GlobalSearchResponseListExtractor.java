/*
 * Takes the search results out of one page of a global search response.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * The results of one page of a global search.
 */
public class GlobalSearchResponseListExtractor implements ListExtractor<BasicContentItem, GlobalSearchResponse> {

	@Override
	public List<BasicContentItem> getList(PaginableServerResponse<GlobalSearchResponse> response) {
		GlobalSearchResponse content = response.getResponseContent();
		// No content gives null instead of an empty list; the response must not be null.
		return content != null ? content.getSearchbits() : null;
	}
}
