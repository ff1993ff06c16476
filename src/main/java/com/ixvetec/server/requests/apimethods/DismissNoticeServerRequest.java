/*
 * Builds and parses the "dismiss_notice" POST call: createServerRequestParams puts the notice id
 * into the post body, and parseOutput turns any parsed response into TRUE without reading it.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dismisses a forum notice for the current user. True once the server accepted it.
 */
public class DismissNoticeServerRequest extends ServerRequest<Boolean> {

	public static String DISMISS_NOTICE_API_METHOD = "dismiss_notice";

	private static final String PARAM_NOTICEID = "noticeid";

	public DismissNoticeServerRequest() {
		super(DISMISS_NOTICE_API_METHOD, HTTPMethod.POST);
	}

	/**
	 * The int id is sent as its decimal text, so 42 becomes "noticeid=42"; the uri params and the
	 * third slot stay null.
	 */
	public static ServerRequestParams createServerRequestParams(int noticeid) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_NOTICEID, String.valueOf(noticeid)));
		return new ServerRequestParams(null, postParams, null);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
		// The JSON body is ignored, so the result is TRUE whenever parsing is reached.
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Returns false for every code, so no error code counts as success here.
		return false;
	}
}
