/*
 * Accepts or declines a single incoming friend request by posting to "profile_updatelist".
 * createRequestParams builds the form fields. isSuccessErrorCode lets three update-list error
 * codes pass as success, and parseOutput reports true without reading the reply.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdateListServerRequest extends ServerRequest<Boolean> {

	private static final String INCOMINGACTION_ACCEPT = "accept";
	private static final String INCOMINGACTION_DECLINE = "decline";

	private static final String API_METHOD = "profile_updatelist";
	private static final String VALUE_USERLIST = "incoming";
	private static final String PARAM_USERLIST = "userlist";
	/**
	 * Filled with String.format using the list name and then the user id.
	 */
	private static final String PARAM_LISTBITS = "listbits[%s][%s]"; //listbits[incoming][38037]=38037
	private static final String PARAM_INCOMINGACTION = "incomingaction";

	public ProfileUpdateListServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String error_code) {
		// These update-list error codes are treated as success
		return ErrorCodes.UPDATELIST_IGNORE_ERROR_CODE.equalsIgnoreCase(error_code) ||
				ErrorCodes.UPDATELIST_INCOMING_ERROR_CODE.equalsIgnoreCase(error_code) ||
				ErrorCodes.UPDATELIST_BUDDY_ERROR_CODE.equalsIgnoreCase(error_code);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject iJson, IHTTPRequest requestObject) throws JSONException {
	    // The reply body is ignored, so reaching parseOutput always yields true.
	    ServerRequestResponse<Boolean> serverResponse = new ServerRequestResponse<Boolean>(true, null);
		return serverResponse;
	}

	public static ServerRequestParams createRequestParams(final String userId, final boolean acceptFriend) {
		//userlist:incoming
		//incomingaction:accept
		//listbits[incoming][12345]: 12345

		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

		// With a null userId no listbits pair is sent. The request then carries only "userlist"
		// and "incomingaction".
		if(userId != null) {
			// For userId "12345" this adds "listbits[incoming][12345]" = "12345", so the id
			// appears in both the key and the value.
			postParameters.add(new BasicNameValuePair(String.format(PARAM_LISTBITS, VALUE_USERLIST, userId), userId));
		}
		postParameters.add( new BasicNameValuePair(PARAM_USERLIST, VALUE_USERLIST));
		postParameters.add(new BasicNameValuePair(PARAM_INCOMINGACTION,
				acceptFriend ? INCOMINGACTION_ACCEPT : INCOMINGACTION_DECLINE));

		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);
		return serverRequestParams;
	}
}
