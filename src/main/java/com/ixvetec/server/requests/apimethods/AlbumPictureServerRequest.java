/*
 * Fetches one album picture by album id and attachment id with a GET and turns the paginated JSON
 * reply into an AlbumPictureResponse. parseOutput reads the picture fields from the inner response
 * object and converts each comment entry through CommentFactory. It pairs the result with page
 * navigation read from the outer object for the current page.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.factories.CommentFactory;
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
 * Shows one picture of an album with a page of its comments. The picture is response.picture
 * (caption, pictureurl, prevpictureid, nextpictureid) and the comments are
 * response.picturecommentbits.
 */
public class AlbumPictureServerRequest extends PaginableServerRequest<AlbumPictureResponse> {

	public static String ALBUM_PICTURE_API_METHOD = "album_picture";

	private static final String PARAM_ALBUMID = "albumid";
	private static final String PARAM_ATTACHMENTID = "attachmentid";

	private static final String PICTURE_JSON_FIELD = "picture";
	private static final String ATTACHMENTID_JSON_FIELD = "attachmentid";
	private static final String ALBUMID_JSON_FIELD = "albumid";
	private static final String CAPTION_JSON_FIELD = "caption";
	private static final String PICTUREURL_JSON_FIELD = "pictureurl";
	private static final String PREVPICTUREID_JSON_FIELD = "prevpictureid";
	private static final String NEXTPICTUREID_JSON_FIELD = "nextpictureid";
	private static final String PICTURECOMMENTBITS_JSON_FIELD = "picturecommentbits";

	public AlbumPictureServerRequest() {
		super(ALBUM_PICTURE_API_METHOD, HTTPMethod.GET);
	}

	/**
	 * The picture id is sent under attachmentid. The null second argument picks the List overload,
	 * as List is more specific than Object, so no post params or raw body are set.
	 */
	public static ServerRequestParams createAlbumPictureRequestParams(int albumid, int pictureId) {
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
		uriParameters.add(new BasicNameValuePair(PARAM_ALBUMID, String.valueOf(albumid)));
		uriParameters.add(new BasicNameValuePair(PARAM_ATTACHMENTID, String.valueOf(pictureId)));
		return new ServerRequestParams(uriParameters, null, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Any non-null error code from the server counts as a failure.
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<AlbumPictureResponse>> parseOutput(JSONObject jsonObject,
			IHTTPRequest httpRequest) throws JSONException {
		JSONObject response = JsonUtil.optResponseObject(jsonObject);
		AlbumPictureResponse pictureResponse = new AlbumPictureResponse();
		JSONObject picture = response.optJSONObject(PICTURE_JSON_FIELD);
		// Without a picture object the AlbumPictureResponse keeps its defaults and only the
		// comments are filled in.
		if (picture != null) {
			// optInt yields 0 for a missing or non-numeric field, so an absent prevpictureid or
			// nextpictureid reads as 0.
			pictureResponse.setAttachmentId(picture.optInt(ATTACHMENTID_JSON_FIELD));
			pictureResponse.setAlbumId(picture.optInt(ALBUMID_JSON_FIELD));
			pictureResponse.setCaption(picture.optString(CAPTION_JSON_FIELD, ""));
			pictureResponse.setPictureUrl(JsonUtil.optString(picture, PICTUREURL_JSON_FIELD));
			pictureResponse.setPrevPictureId(picture.optInt(PREVPICTUREID_JSON_FIELD));
			pictureResponse.setNextPictureId(picture.optInt(NEXTPICTUREID_JSON_FIELD));
		}

		List<Comment> comments = new ArrayList<Comment>();
		JSONArray commentbits = response.optJSONArray(PICTURECOMMENTBITS_JSON_FIELD);
		if (commentbits != null) {
			for (int i = 0; i < commentbits.length(); i++) {
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				JSONObject commentJson = commentbits.optJSONObject(i);
				if (commentJson != null) {
					// CommentFactory reads the comment's fields from its "response" object.
					JSONObject wrapper = new JSONObject();
					wrapper.put(RESPONSE_JSON_FIELD, commentJson);
					comments.add(CommentFactory.getFactory().create(wrapper));
				}
			}
		}
		// Set even when the array is absent, so callers get an empty list rather than null.
		pictureResponse.setComments(comments);

		// Navigation comes from the outer jsonObject, not the inner response, for the page this
		// request asked for; the error is always null here.
		return new ServerRequestResponse<PaginableServerResponse<AlbumPictureResponse>>(
				new PaginableServerResponse<AlbumPictureResponse>(pictureResponse, optPageNav(jsonObject, getPage())), null);
	}
}
