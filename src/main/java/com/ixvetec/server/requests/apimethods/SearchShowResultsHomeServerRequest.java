/*
 * Turns one page of global search results into a GlobalSearchResponse.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.model.factories.BasicContentItemFromSearchFactory;
import com.ixvetec.model.factories.JsonUtil;

/**
 * Results of a global search: threads, blog entries, articles and posts mixed.
 */
public class SearchShowResultsHomeServerRequest extends SearchShowResultsServerRequest<GlobalSearchResponse> {

	@Override
	protected GlobalSearchResponse createResults(Object searchbits) {
		GlobalSearchResponse globalSearchResponse = new GlobalSearchResponse();
		// The searchbits may be null for a page with no results. They go straight to JsonUtil with
		// the mixed-content factory.
		globalSearchResponse.setSearchbits(JsonUtil.optModelObjectList(searchbits, BasicContentItemFromSearchFactory.getFactory()));
		return globalSearchResponse;
	}
}
