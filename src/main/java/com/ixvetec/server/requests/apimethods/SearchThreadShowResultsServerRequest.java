package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ThreadFactory;

import java.util.List;

/**
 * Results of a search of threads: one thread object per result.
 */
public class SearchThreadShowResultsServerRequest extends SearchShowResultsServerRequest<List<com.ixvetec.model.beans.Thread>> {

	@Override
	protected List<com.ixvetec.model.beans.Thread> createResults(Object searchbits) {
		return JsonUtil.optModelObjectList(searchbits, ThreadFactory.getFactory());
	}
}
