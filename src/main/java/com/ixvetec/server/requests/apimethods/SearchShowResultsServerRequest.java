package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the results of a search made by SearchProcessServerRequest, a page at a time. The results
 * are response.searchbits; each subclass turns them into its own type.
 */
public abstract class SearchShowResultsServerRequest<T> extends PaginableServerRequest<T> {

	public static String SEARCH_SHOWRESULTS_API_METHOD = "search_showresults";

	private static final String PARAM_SEARCHID = "searchid";

	protected static final String SEARCHBITS_JSON_FIELD = "searchbits";

	public SearchShowResultsServerRequest() {
		super(SEARCH_SHOWRESULTS_API_METHOD, HTTPMethod.GET);
	}

	/**
	 * Params for the search's results without a page: the page is added when a page is asked
	 * for (the first page otherwise).
	 */
	public static ServerRequestParams createSearchShowResultsParamsNoPage(String searchId) {
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
		uriParameters.add(new BasicNameValuePair(PARAM_SEARCHID, searchId));
		return new ServerRequestParams(uriParameters, null, null);
	}

	public static ServerRequestParams createSearchShowResultsParams(String searchId, int page) {
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
		uriParameters.add(new BasicNameValuePair(PARAM_SEARCHID, searchId));
		uriParameters.add(new BasicNameValuePair(PAGE_PARAMETER, String.valueOf(page)));
		return new ServerRequestParams(uriParameters, null, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<T>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		JSONObject response = JsonUtil.optResponseObject(jsonObject);
		T results = createResults(response.opt(SEARCHBITS_JSON_FIELD));
		return new ServerRequestResponse<PaginableServerResponse<T>>(
				new PaginableServerResponse<T>(results, optPageNav(jsonObject, getPage())), null);
	}

	/**
	 * @param searchbits the results of one page: a JSON array of result objects, or null when the
	 *                   page has none
	 */
	protected abstract T createResults(Object searchbits);
}
