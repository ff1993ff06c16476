package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.Article;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ArticleFactory;

import java.util.List;

/**
 * Results of a search of articles: one article object per result.
 */
public class SearchCmsShowResultsServerRequest extends SearchShowResultsServerRequest<List<Article>> {

	@Override
	protected List<Article> createResults(Object searchbits) {
		return JsonUtil.optModelObjectList(searchbits, ArticleFactory.getFactory());
	}
}
