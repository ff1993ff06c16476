/*
 * Fetches one album page. createAlbumRequestParams puts the album id into the URI query, and
 * parseOutput turns the response object into an AlbumResponse whose fields and picture list come
 * from the JSON. The result is wrapped with page navigation for the page being requested. The
 * album fields are read before the picture array because each picture falls back to the album id
 * already set.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one album, a page of pictures at a time. The response carries the pictures
 * (response.pictures), whether the user may add pictures (canaddpicture) and the posthash and
 * poststarttime an upload to the album uses.
 */
public class AlbumServerRequest extends PaginableServerRequest<AlbumResponse> {

	/**
	 * Method name handed to the base constructor together with GET.
	 */
	public static String ALBUM_ALBUM_API_METHOD = "album_album";

	private static final String PARAM_ALBUMID = "albumid";

	private static final String ALBUMID_JSON_FIELD = "albumid";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String CANADDPICTURE_JSON_FIELD = "canaddpicture";
	private static final String POSTHASH_JSON_FIELD = "posthash";
	private static final String POSTSTARTTIME_JSON_FIELD = "poststarttime";
	private static final String PICTURES_JSON_FIELD = "pictures";
	private static final String ATTACHMENTID_JSON_FIELD = "attachmentid";
	private static final String CAPTION_JSON_FIELD = "caption";
	private static final String PICTUREURL_JSON_FIELD = "pictureurl";

	public AlbumServerRequest() {
		super(ALBUM_ALBUM_API_METHOD, HTTPMethod.GET);
	}

	/**
	 * Only URI parameters are filled; the post and third slots are null. The id goes in decimal,
	 * so 42 is sent as "42".
	 */
	public ServerRequestParams createAlbumRequestParams(int albumid) {
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
		uriParameters.add(new BasicNameValuePair(PARAM_ALBUMID, String.valueOf(albumid)));
		return new ServerRequestParams(uriParameters, null, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// True only when the server sent no error code; any code, whatever its text, counts as
		// failure here.
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<AlbumResponse>> parseOutput(JSONObject jsonObject,
			IHTTPRequest httpRequest) throws JSONException {
		JSONObject response = JsonUtil.optResponseObject(jsonObject);
		AlbumResponse albumResponse = new AlbumResponse();
		// optInt yields 0 when albumid is missing or not numeric, and that 0 then also becomes the
		// fallback album id of every picture below.
		albumResponse.setAlbumId(response.optInt(ALBUMID_JSON_FIELD));
		albumResponse.setTitle(JsonUtil.optString(response, TITLE_JSON_FIELD));
		albumResponse.setCanAddPicture(JsonUtil.optBoolean(response, CANADDPICTURE_JSON_FIELD));
		albumResponse.setPosthash(JsonUtil.optString(response, POSTHASH_JSON_FIELD));
		albumResponse.setPoststarttime(JsonUtil.optString(response, POSTSTARTTIME_JSON_FIELD));

		List<Picture> pictures = new ArrayList<Picture>();
		// A missing or non-array pictures field leaves the list empty rather than null, so callers
		// get an empty picture list.
		JSONArray array = response.optJSONArray(PICTURES_JSON_FIELD);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject pictureJson = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (pictureJson != null) {
					Picture picture = new Picture();
					picture.setAttachmentId(pictureJson.optInt(ATTACHMENTID_JSON_FIELD));
					// A picture without its own album id belongs to the album shown.
					picture.setAlbumId(pictureJson.optInt(ALBUMID_JSON_FIELD, albumResponse.getAlbumId()));
					// A missing caption becomes the empty string, not null.
					picture.setCaption(pictureJson.optString(CAPTION_JSON_FIELD, ""));
					picture.setPictureUrl(JsonUtil.optString(pictureJson, PICTUREURL_JSON_FIELD));
					pictures.add(picture);
				}
			}
		}
		albumResponse.setPictures(pictures);

		// Page navigation is read from the outer object, not from the inner response, with
		// getPage() as the current page.
		return new ServerRequestResponse<PaginableServerResponse<AlbumResponse>>(
				new PaginableServerResponse<AlbumResponse>(albumResponse, optPageNav(jsonObject, getPage())), null);
	}
}
