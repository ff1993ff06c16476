package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.ContentTypes;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a search on the server. The result is the id of the search (response.searchid), whose
 * results SearchShowResultsServerRequest then reads page by page. Subclasses build the params of
 * each kind of search.
 */
public class SearchProcessServerRequest extends ServerRequest<String> {

	public static String SEARCH_PROCESS_API_METHOD = "search_process";

	protected static final String PARAM_QUERY = "query";
	protected static final String PARAM_TYPE = "type[]";
	protected static final String PARAM_SHOWPOSTS = "showposts";

	private static final String SEARCHID_JSON_FIELD = "searchid";

	public SearchProcessServerRequest() {
		super(SEARCH_PROCESS_API_METHOD, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	/**
	 * A response without a search id is an unexpected response.
	 */
	@Override
	protected ServerRequestResponse<String> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		JSONObject response = JsonUtil.optResponseObject(jsonObject);
		String searchId = JsonUtil.optString(response, SEARCHID_JSON_FIELD);
		if (searchId == null || searchId.length() == 0) {
			return new ServerRequestResponse<String>(null, new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
		}
		return new ServerRequestResponse<String>(searchId, null);
	}

	/**
	 * The content type ids of the forum, or null before the configuration is known.
	 */
	protected static ContentTypes getContentTypes() {
		if (ServicesManager.getAuthenticator() == null
				|| ServicesManager.getAuthenticator().getConfigurationInfo() == null) {
			return null;
		}
		return ServicesManager.getAuthenticator().getConfigurationInfo().getContenttypes();
	}
}
