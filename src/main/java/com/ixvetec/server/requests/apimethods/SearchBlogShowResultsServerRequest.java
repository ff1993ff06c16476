package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.BlogFactory;

import java.util.List;

/**
 * Results of a search of blog entries: one blog entry object per result.
 */
public class SearchBlogShowResultsServerRequest extends SearchShowResultsServerRequest<List<Blog>> {

	@Override
	protected List<Blog> createResults(Object searchbits) {
		return JsonUtil.optModelObjectList(searchbits, BlogFactory.getFactory());
	}
}
