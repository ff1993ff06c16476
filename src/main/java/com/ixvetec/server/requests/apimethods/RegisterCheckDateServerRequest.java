/*
 * Builds the "register_checkdate" POST call. createRegisterCheckDateRequestParams sends month, day
 * and year as decimal text. parseOutput reuses RegisterServerRequest.parseRegisterResponse, so an
 * accepted date yields the same RegisterResponse shape as the plain registration-settings call.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a birth date before registering. A date under the allowed age comes back as the
 * registration_under_13_denied code; an accepted one returns the registration settings for it.
 */
public class RegisterCheckDateServerRequest extends ServerRequest<RegisterResponse> {

	public static String REGISTER_CHECKDATE_API_METHOD = "register_checkdate";

	private static final String PARAM_MONTH = "month";
	private static final String PARAM_DAY = "day";
	private static final String PARAM_YEAR = "year";

	public RegisterCheckDateServerRequest() {
		super(REGISTER_CHECKDATE_API_METHOD, HTTPMethod.POST);
	}

	/**
	 * Month is 1-based.
	 */
	public static ServerRequestParams createRegisterCheckDateRequestParams(int month, int day, int year) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// There is no range check, so a month of 0 or 13 reaches the server unchanged. Example:
		// July 4, 2001 is sent as month=7, day=4, year=2001.
		postParams.add(new BasicNameValuePair(PARAM_MONTH, Integer.toString(month)));
		postParams.add(new BasicNameValuePair(PARAM_DAY, Integer.toString(day)));
		postParams.add(new BasicNameValuePair(PARAM_YEAR, Integer.toString(year)));
		return new ServerRequestParams(null, postParams, null);
	}

	@Override
	protected ServerRequestResponse<RegisterResponse> parseOutput(JSONObject json, IHTTPRequest request) throws JSONException {
		// parseRegisterResponse is package-private and static, which is why this class in the same
		// package can call it without an instance.
		return new ServerRequestResponse<RegisterResponse>(RegisterServerRequest.parseRegisterResponse(json), null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// No code counts as success, including the under-13 denial code: false for every code.
		return false;
	}
}
