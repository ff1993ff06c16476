/*
 * Reads the newest activity with a parameterless "get_newtop" GET and returns a NewTopResponse
 * whose activitybits come from "response.activitybits" through ActivityItemFactory.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.NewTopResponse;
import com.ixvetec.model.factories.ActivityItemFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the newest entries of the forum. Takes no params; the entries are
 * response.activitybits.
 */
public class GetNewTopServerRequest extends ServerRequest<NewTopResponse> {

	public static String GET_NEWTOP_API_METHOD = "get_newtop";

	private static final String ACTIVITYBITS_JSON_FIELD = "activitybits";

	public GetNewTopServerRequest() {
		super(GET_NEWTOP_API_METHOD, HTTPMethod.GET);
	}

	@Override
	protected ServerRequestResponse<NewTopResponse> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
		NewTopResponse newTopResponse = new NewTopResponse();
		JSONObject response = json.optJSONObject(RESPONSE_JSON_FIELD);
		// isNull is true both for a missing key and for a JSON null, so in either case the list is
		// never set and keeps whatever NewTopResponse starts with.
		if (response != null && !response.isNull(ACTIVITYBITS_JSON_FIELD)) {
			newTopResponse.setActivitybits(JsonUtil.optModelObjectList(response.opt(ACTIVITYBITS_JSON_FIELD), ActivityItemFactory.getFactory()));
		}
		// A NewTopResponse is returned with no error even when nothing was parsed.
		return new ServerRequestResponse<NewTopResponse>(newTopResponse, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Returns false for every code, so no error code counts as success.
		return false;
	}
}
