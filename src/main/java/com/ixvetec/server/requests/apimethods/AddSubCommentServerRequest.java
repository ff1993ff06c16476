/*
 * Posts a reply text under a parent item through content_text.add and returns the new item's id.
 * createRequestParams puts the parent id, the raw text and skipUpdateLastContent=1 into the second
 * slot of ServerRequestParams, where the other POST builders here put theirs. parseOutput then
 * reads either the first entry of "errors" or the integer "result".
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSubCommentServerRequest extends ServerRequest<Integer>{
	private static final String RESULT = "result";
	private static String API_METHOD = "content_text.add";
	private static String DATA_PARENT_ID = "data[parentid]";
	private static String DATA_RAWTEXT = "data[rawtext]";
	private static String OPTION_SKIP_UPDATE = "options[skipUpdateLastContent]";

	public AddSubCommentServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
		// Replaces the inherited API_V with "533" for this request, after the base constructor has
		// run.
		API_V = String.valueOf(533);
	}

	@Override
	protected ServerRequestResponse<Integer> parseOutput(JSONObject jsonObject,
			IHTTPRequest httpRequest) throws JSONException {
		ServerRequestResponse response;
		
		if(jsonObject.has("errors")) {
			// Only the first error is kept, in its string form, and an empty errors array makes
			// get(0) throw the declared JSONException.
			String error = jsonObject.optJSONArray("errors").get(0).toString();
			response = new ServerRequestResponse<Integer>(-1, new AppError(error));
		} else {
			// optInt yields 0 when "result" is missing, while the error branch above uses -1.
			int subCommentId = jsonObject.optInt(RESULT);
			response = new ServerRequestResponse<Integer>(subCommentId, null);
		}
		
		return response;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return false;
	}
	
	public static ServerRequestParams createRequestParams(String parentId, String rawText) {
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		
		param.add(new BasicNameValuePair(DATA_PARENT_ID, parentId));
		param.add(new BasicNameValuePair(DATA_RAWTEXT, rawText));
		param.add(new BasicNameValuePair(OPTION_SKIP_UPDATE, String.valueOf(1)));
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, param, null);
		return serverRequestParams;
	}

}
