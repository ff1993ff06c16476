/*
 * Uploads a picture file to an album through the UploadServerRequest base, which is told the file
 * goes under the form field named picture. createServerRequestParams puts the album id and the
 * poststarttime/posthash pair in the form body and records the file path separately on the params.
 * parseOutput reads the new attachment id, the value AlbumUpdatePicturesServerRequest later sends
 * as attachmentid.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.UploadServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one picture file to an album. The result is the new picture's id
 * (response.attachmentid); the picture gets its caption afterwards through
 * AlbumUpdatePicturesServerRequest.
 */
public class AlbumUploadPictureServerRequest extends UploadServerRequest<Integer> {

	public static String ALBUM_UPLOADPICTURE_API_METHOD = "album_uploadpicture";

	private static final String PARAM_FILE = "picture";
	private static final String PARAM_ALBUMID = "albumid";
	private static final String PARAM_POSTSTARTTIME = "poststarttime";
	private static final String PARAM_POSTHASH = "posthash";

	private static final String ATTACHMENTID_JSON_FIELD = "attachmentid";

	public AlbumUploadPictureServerRequest() {
		super(ALBUM_UPLOADPICTURE_API_METHOD, PARAM_FILE);
	}

	/**
	 * poststarttime and posthash may be null, and are then not sent.
	 */
	public ServerRequestParams createServerRequestParams(int albumId, String filepath, String poststarttime, String posthash) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_ALBUMID, String.valueOf(albumId)));
		postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
		postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
		ServerRequestParams params = new ServerRequestParams(null, postParameters, null);
		// The file path rides on the params object, not in the list of form fields.
		params.setFilePath(filepath);
		return params;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Success only when no error code came back.
		return errorCode == null;
	}

	/**
	 * A response without a picture id is an unexpected response.
	 */
	@Override
	protected ServerRequestResponse<Integer> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		JSONObject response = JsonUtil.optResponseObject(jsonObject);
		// optInt gives 0 for a missing or non-numeric field, so that case and any negative id both
		// take the error branch. For example, {"response":{}} gives an error, while
		// {"response":{"attachmentid":17}} gives 17.
		int attachmentId = response.optInt(ATTACHMENTID_JSON_FIELD);
		if (attachmentId <= 0) {
			return new ServerRequestResponse<Integer>(null, new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
		}
		return new ServerRequestResponse<Integer>(attachmentId, null);
	}
}
