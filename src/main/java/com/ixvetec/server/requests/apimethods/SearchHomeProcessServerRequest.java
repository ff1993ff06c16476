/*
 * Builds the POST parameters for a home search. search_type is fixed at "0", and each non-null
 * content type is sent as a repeated "type[]" entry. One query string is sent under whichever of
 * "query", "searchuser" and "tag" the flags select. Sort, date and order values come from the
 * caller. The only exception is sortby, which is fixed on newer API versions.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeProcessServerRequest extends SearchProcessServerRequest {

	private static final String VALUE_SEARCH_TYPE_PARAM = "0";
	private static final String KEY_TYPE_PARAM = "type" + //type[]
	                                             "[]";
	private static final String KEY_SEARCH_TYPE_PARAM = "search_type";
	private static final String PARAM_QUERY = "query";
	private static final String PARAM_TAG = "tag";
	private static final String PARAM_SEARCHUSER = "searchuser";
	private static final String KEY_SORTBY_PARAM = "sortby";
	private static final String KEY_SEARCHDATE_PARAM = "searchdate";
	private static final String KEY_BEFOREAFTER_PARAM = "beforeafter";
	private static final String PARAM_ORDER = "order";
	private static final String SHOW_POST_PARAM = "showposts";

	public static ServerRequestParams createSearchHomeRequestParams(final List<String> types, final String query,
	                                                                final boolean keyword, final boolean username,
	                                                                final boolean tag, final String sortby,
	                                                                final String searchdate, final String order,
	                                                                final String beforeafter){

		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

		//Home search
		postParameters.add(new BasicNameValuePair(KEY_SEARCH_TYPE_PARAM, VALUE_SEARCH_TYPE_PARAM));

		//Home search type
		for (String type : types) {
			if (type != null) {
				postParameters.add(new BasicNameValuePair(KEY_TYPE_PARAM, type));
			}
        }

		//Add query if required
		if (keyword) {
			// The same query text fills each enabled field. All three flags can be true together,
			// and with all false no search text is sent.
			postParameters.add(new BasicNameValuePair(PARAM_QUERY, query));
		}

		//Add username if required
		if (username) {
			postParameters.add( new BasicNameValuePair(PARAM_SEARCHUSER, query));
		}

		//Add tag if required
		if (tag) {
			postParameters.add( new BasicNameValuePair(PARAM_TAG, query));
		}
		// Below API version 500 the caller's sortby is sent. From version 500 up it is always
		// "dateline", whatever was passed.
		if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() < 500) {
			postParameters.add(new BasicNameValuePair(KEY_SORTBY_PARAM, sortby));
		} else {
			postParameters.add(new BasicNameValuePair(KEY_SORTBY_PARAM, "dateline"));
		}

		// searchdate, beforeafter and order are passed through unchecked, including null.
		postParameters.add(new BasicNameValuePair(KEY_SEARCHDATE_PARAM, searchdate));
		postParameters.add(new BasicNameValuePair(KEY_BEFOREAFTER_PARAM, beforeafter));
		postParameters.add(new BasicNameValuePair(PARAM_ORDER, order));
		postParameters.add(new BasicNameValuePair(SHOW_POST_PARAM, String.valueOf(1)));
		// The timeout is sent as an ordinary form field, with the value "120000".
		postParameters.add(new BasicNameValuePair("request_timeout", String.valueOf(120000)));
		ServerRequestParams requestParams = new ServerRequestParams(null, postParameters, null);
		return requestParams;
	}

}
