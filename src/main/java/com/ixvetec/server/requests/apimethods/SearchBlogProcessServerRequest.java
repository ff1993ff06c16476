package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.model.beans.ContentTypes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the blog entries for a query. The content type is the forum's blog entry type, left
 * out while it is unknown.
 */
public class SearchBlogProcessServerRequest extends SearchProcessServerRequest {

	public static ServerRequestParams createRequestParams(String query) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_QUERY, query));
		ContentTypes contentTypes = getContentTypes();
		if (contentTypes != null) {
			postParameters.add(new BasicNameValuePair(PARAM_TYPE, contentTypes.getBlogEntry()));
		}
		postParameters.add(new BasicNameValuePair(PARAM_SHOWPOSTS, "1"));
		return new ServerRequestParams(null, postParameters, null);
	}
}
