/*
 * Fetches one page of a user's albums. createAlbumUserRequestParams resolves the user id, falling
 * back to the authenticated user, and puts it in the URI query. parseOutput reads albumbits into a
 * list of AlbumInfo, accepting either an array or a single object, and wraps the list with the
 * page navigation of the requested page.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the albums of one user, a page at a time. The albums come in response.albumbits.
 */
public class AlbumUserServerRequest extends PaginableServerRequest<AlbumUserResponse> {

	public static String ALBUM_USER_API_METHOD = "album_user";

	private static final String PARAM_USERID = "userid";

	private static final String ALBUMBITS_JSON_FIELD = "albumbits";
	private static final String ALBUMID_JSON_FIELD = "albumid";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String PICTURECOUNT_JSON_FIELD = "picturecount";
	private static final String LASTPICTUREDATE_JSON_FIELD = "lastpicturedate";
	private static final String PICTUREURL_JSON_FIELD = "pictureurl";

	public AlbumUserServerRequest() {
		super(ALBUM_USER_API_METHOD, HTTPMethod.GET);
	}

	/**
	 * A userid of 0 or less stands for the logged-in user.
	 */
	public ServerRequestParams createAlbumUserRequestParams(int userid) {
		// For example, userid 15 sends "15", and userid 0 sends the authenticator's user id, or
		// "0" when there is no authenticator.
		String user = String.valueOf(userid);
		if (userid <= 0 && ServicesManager.getAuthenticator() != null) {
			user = ServicesManager.getAuthenticator().getUserId();
		}
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
		uriParameters.add(new BasicNameValuePair(PARAM_USERID, user));
		return new ServerRequestParams(uriParameters, null, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<AlbumUserResponse>> parseOutput(JSONObject jsonObject,
			IHTTPRequest httpRequest) throws JSONException {
		AlbumUserResponse albumUserResponse = new AlbumUserResponse();
		JSONObject response = JsonUtil.optResponseObject(jsonObject);
		List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
		// opt returns the raw value so both shapes can be handled. Any other type, or a missing
		// field, leaves the list empty.
		Object albumbits = response.opt(ALBUMBITS_JSON_FIELD);
		if (albumbits instanceof JSONArray) {
			JSONArray array = (JSONArray) albumbits;
			for (int i = 0; i < array.length(); i++) {
				AlbumInfo albumInfo = createAlbumInfo(array.optJSONObject(i));
				// Non-object entries come back as null from createAlbumInfo and are dropped.
				if (albumInfo != null) {
					albums.add(albumInfo);
				}
			}
		} else if (albumbits instanceof JSONObject) {
			// A single object becomes a one-element list. It cannot be null here, since instanceof
			// already rejected null.
			albums.add(createAlbumInfo((JSONObject) albumbits));
		}
		albumUserResponse.setAlbumbits(albums);

		return new ServerRequestResponse<PaginableServerResponse<AlbumUserResponse>>(
				new PaginableServerResponse<AlbumUserResponse>(albumUserResponse, optPageNav(jsonObject, getPage())), null);
	}

	/**
	 * Returns null for a null object. Otherwise every field gets a value or a default: id and
	 * picture count 0, title "", and the date left unset.
	 */
	private static AlbumInfo createAlbumInfo(JSONObject json) {
		if (json == null) {
			return null;
		}
		AlbumInfo albumInfo = new AlbumInfo();
		albumInfo.setAlbumId(json.optInt(ALBUMID_JSON_FIELD));
		albumInfo.setTitle(json.optString(TITLE_JSON_FIELD, ""));
		albumInfo.setPictureCount(json.optInt(PICTURECOUNT_JSON_FIELD));
		// The date is set only for a present, non-null, positive value; 0, negative numbers and
		// non-numbers leave it unset. JsonUtil.optDate receives the raw number.
		if (!json.isNull(LASTPICTUREDATE_JSON_FIELD) && json.optLong(LASTPICTUREDATE_JSON_FIELD) > 0) {
			albumInfo.setLastPictureDate(JsonUtil.optDate(json.optLong(LASTPICTUREDATE_JSON_FIELD)));
		}
		albumInfo.setPictureurl(JsonUtil.optString(json, PICTUREURL_JSON_FIELD));
		return albumInfo;
	}
}
