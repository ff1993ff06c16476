/*
 * Builds the params for searching one thread's posts for a query.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the posts of one thread for a query.
 */
public class SearchPostProcessServerRequest extends SearchProcessServerRequest {

	private static final String PARAM_SEARCHTHREADID = "searchthreadid";

	/**
	 * Sends showposts=1 like the other post and article searches. Only the searchthreadid pair
	 * limits the search to the single thread.
	 */
	public static ServerRequestParams createRequestParams(String threadid, String query) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_QUERY, query));
		postParameters.add(new BasicNameValuePair(PARAM_SEARCHTHREADID, threadid));
		postParameters.add(new BasicNameValuePair(PARAM_SHOWPOSTS, "1"));
		return new ServerRequestParams(null, postParameters, null);
	}
}
