package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.Post;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PostFactory;

import java.util.List;

/**
 * Results of a search of posts: one post object per result.
 */
public class SearchPostShowResultsServerRequest extends SearchShowResultsServerRequest<List<Post>> {

	@Override
	protected List<Post> createResults(Object searchbits) {
		return JsonUtil.optModelObjectList(searchbits, PostFactory.getFactory());
	}
}
