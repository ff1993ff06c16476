/*
 * Sends a report about one album picture, with the user's reason, as a POST. Only a null error
 * code counts as success, and the result is TRUE without the reply body being read.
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
 * Reports an album picture to the moderators with the reason the user gives.
 */
public class AlbumReportSendEmailServerRequest extends ServerRequest<Boolean> {

	public static String ALBUM_REPORTSENDEMAIL_API_METHOD = "album_reportsendemail";

	private static final String PARAM_ALBUMID = "albumid";
	private static final String PARAM_ATTACHMENTID = "attachmentid";
	private static final String PARAM_REASON = "reason";

	public AlbumReportSendEmailServerRequest() {
		super(ALBUM_REPORTSENDEMAIL_API_METHOD, HTTPMethod.POST);
	}

	/**
	 * Unlike the static builder of the picture request, this is an instance method; the ids go as
	 * strings in the form body, and nothing goes on the query string.
	 */
	public ServerRequestParams createServerRequestParams(String albumId, String pictureId, String reason) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_ALBUMID, albumId));
		postParameters.add(new BasicNameValuePair(PARAM_ATTACHMENTID, pictureId));
		postParameters.add(new BasicNameValuePair(PARAM_REASON, reason));
		return new ServerRequestParams(null, postParameters, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		// The reply content is not read; any result built here is TRUE with no error.
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}
}
