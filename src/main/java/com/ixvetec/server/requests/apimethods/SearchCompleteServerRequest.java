package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A search in two stages run one after the other: the process request (with this request's
 * params) gives a search id, then the show-results request reads the asked page of its results.
 * The first page runs the search again; later pages reuse the id of the last search. A search that
 * finds nothing (searchnoresults) is one empty page, which the search screens take as no results.
 */
public class SearchCompleteServerRequest<T> extends PaginableServerRequest<T> {

	private SearchProcessServerRequest searchProcessServerRequest;
	private SearchShowResultsServerRequest<T> searchShowResultsServerRequest;
	private volatile String searchId;

	private static final String SEARCHNORESULTS_ERROR_CODE = "searchnoresults";

	public SearchCompleteServerRequest() {
		super(SearchProcessServerRequest.SEARCH_PROCESS_API_METHOD, HTTPMethod.POST);
	}

	public void setSearchApiMethods(SearchProcessServerRequest searchProcessServerRequest,
			SearchShowResultsServerRequest<T> searchShowResultsServerRequest) {
		this.searchProcessServerRequest = searchProcessServerRequest;
		this.searchShowResultsServerRequest = searchShowResultsServerRequest;
	}

	@Override
	public ServerRequestResponse<PaginableServerResponse<T>> execute(ServerRequestParams params) throws Exception {
		int page = readPage(params);
		String id = searchId;
		if (page <= 1 || id == null) {
			ServerRequestResponse<String> processResponse = searchProcessServerRequest.execute(params);
			AppError error = processResponse.getError();
			if (error != null && SEARCHNORESULTS_ERROR_CODE.equals(error.getCode())) {
				return new ServerRequestResponse<PaginableServerResponse<T>>(new PaginableServerResponse<T>(
						searchShowResultsServerRequest.createResults(null), new PageNav()), null);
			}
			if (error != null) {
				return new ServerRequestResponse<PaginableServerResponse<T>>(null, error);
			}
			id = processResponse.getContent();
			searchId = id;
		}
		return searchShowResultsServerRequest.execute(
				SearchShowResultsServerRequest.createSearchShowResultsParams(id, page));
	}

	/**
	 * Not used: execute hands the work to the two stages.
	 */
	@Override
	protected ServerRequestResponse<PaginableServerResponse<T>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		return new ServerRequestResponse<PaginableServerResponse<T>>(null,
				new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}
}
