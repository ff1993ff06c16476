/*
 * Sends a POST that attaches an already uploaded picture to an album with a caption. All five
 * values travel as form fields. The reply body is ignored, so the result is TRUE whenever parsing
 * is reached.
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
 * Adds an uploaded picture to its album with a caption.
 */
public class AlbumUpdatePicturesServerRequest extends ServerRequest<Boolean> {

	public static String ALBUM_UPDATEPICTURES_API_METHOD = "album_updatepictures";

	private static final String PARAM_ALBUMID = "albumid";
	private static final String PARAM_ATTACHMENTID = "attachmentid";
	private static final String PARAM_CAPTION = "caption";
	private static final String PARAM_POSTSTARTTIME = "poststarttime";
	private static final String PARAM_POSTHASH = "posthash";

	public AlbumUpdatePicturesServerRequest() {
		super(ALBUM_UPDATEPICTURES_API_METHOD, HTTPMethod.POST);
	}

	/**
	 * pictureId goes out under attachmentid, the id AlbumUploadPictureServerRequest returns. Ints
	 * are sent in decimal. caption, poststarttime and posthash go as given; the last two are the
	 * pair an AlbumResponse carries.
	 */
	public ServerRequestParams createNewPictureServerRequestParams(int albumId, int pictureId, String caption,
			String poststarttime, String posthash) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_ALBUMID, String.valueOf(albumId)));
		postParameters.add(new BasicNameValuePair(PARAM_ATTACHMENTID, String.valueOf(pictureId)));
		postParameters.add(new BasicNameValuePair(PARAM_CAPTION, caption));
		postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
		postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
		return new ServerRequestParams(null, postParameters, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Success only when no error code came back.
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		// The body is not read; reaching this point yields TRUE with no error.
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}
}
