/*
 * Builds the POST params for article searches, either for a query or for all articles sorted by
 * views. Both builders share addArticleType, which limits the search to the forum's article
 * content type once the configuration is known.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.model.beans.ContentTypes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the articles, either for a query or for the most viewed ones (popular). The content
 * type is the forum's article type, left out while it is unknown.
 */
public class SearchCmsProcessServerRequest extends SearchProcessServerRequest {

	private static final String PARAM_SORTBY = "sortby";
	private static final String PARAM_ORDER = "order";
	private static final String SORTBY_POPULAR_VALUE = "views";
	private static final String ORDER_DESCENDING_VALUE = "descending";

	public static ServerRequestParams createRequestParams(String query) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_QUERY, query));
		// The type pair comes after the query and before showposts. When the content types are not
		// yet known, no type pair is sent.
		addArticleType(postParameters);
		postParameters.add(new BasicNameValuePair(PARAM_SHOWPOSTS, "1"));
		return new ServerRequestParams(null, postParameters, null);
	}

	/**
	 * All articles, the most viewed first.
	 */
	public static ServerRequestParams createPopularRequestParams() {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		addArticleType(postParameters);
		// The popular search sends no query. Sorting by views in descending order puts the most
		// viewed article first.
		postParameters.add(new BasicNameValuePair(PARAM_SORTBY, SORTBY_POPULAR_VALUE));
		postParameters.add(new BasicNameValuePair(PARAM_ORDER, ORDER_DESCENDING_VALUE));
		postParameters.add(new BasicNameValuePair(PARAM_SHOWPOSTS, "1"));
		return new ServerRequestParams(null, postParameters, null);
	}

	private static void addArticleType(List<BasicNameValuePair> postParameters) {
		ContentTypes contentTypes = getContentTypes();
		// A null ContentTypes means the configuration is not loaded yet. The type filter is then
		// left out instead of sending a null value.
		if (contentTypes != null) {
			postParameters.add(new BasicNameValuePair(PARAM_TYPE, contentTypes.getArticle()));
		}
	}
}
