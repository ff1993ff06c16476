/*
 * Calls the "options.fetchValues" API to read a single option value, the privacy URL.
 * createServerRequestParam asks for the option named "privacyurl" under "options[0]", and
 * parseOutput reads the reply key of that same name. The result is that URL as a String.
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

public class OptionFetchValueServerRequest extends ServerRequest<String> {
	private static final String API_METHOD = "options.fetchValues";
	private static final String OPTION_PARAM = "options[0]"; 
	private static final String PRIVACY_URL = "privacyurl";
	
	public OptionFetchValueServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
		// Sets the inherited API_V field to "533" for this request.
		API_V = String.valueOf(533);
	}

	@Override
	protected boolean isSuccessErrorCode(String error_code) {
		// No error code is treated as success for this request.
		return false;
	}

	@Override
	protected ServerRequestResponse<String> parseOutput(JSONObject iJson, IHTTPRequest requestObject) throws JSONException {
		// The result defaults to an empty string when the reply has no "privacyurl" key, so
		// callers get "" rather than null.
		String privacyUrl = "";
		if (iJson.has(PRIVACY_URL)) {
			privacyUrl = iJson.optString(PRIVACY_URL);
		}
		return new ServerRequestResponse<>(privacyUrl, null);
	}

	public static ServerRequestParams createServerRequestParam(){
		List<BasicNameValuePair> getParameter = new ArrayList<BasicNameValuePair>();
		getParameter.add(new BasicNameValuePair(OPTION_PARAM, PRIVACY_URL));
		ServerRequestParams serverRequestParams = new ServerRequestParams(null,getParameter,null);
		return serverRequestParams;
	}
}
