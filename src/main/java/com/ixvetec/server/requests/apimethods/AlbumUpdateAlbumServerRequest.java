/*
 * Sends a POST that creates an album. createAlbumUpdateAlbumRequestParams puts the title, the
 * description and the album type into the form body, translating the status label shown to the
 * user into the server's value through two parallel string-array resources. The reply body is
 * never read, and once parsing is reached the result is simply TRUE.
 */
package com.ixvetec.server.requests.apimethods;

import android.content.Context;

import com.ixvetec.R;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an album from a title, a description and a publish status.
 */
public class AlbumUpdateAlbumServerRequest extends ServerRequest<Boolean> {

	public static String ALBUM_UPDATEALBUM_API_METHOD = "album_updatealbum";

	private static final String PARAM_TITLE = "title";
	private static final String PARAM_DESCRIPTION = "description";
	private static final String PARAM_ALBUMTYPE = "albumtype";

	public AlbumUpdateAlbumServerRequest() {
		super(ALBUM_UPDATEALBUM_API_METHOD, HTTPMethod.POST);
	}

	/**
	 * type is the status as shown (an entry of R.array.new_album_types); the server gets the
	 * matching entry of R.array.new_album_types_values. A status not in the list goes as given.
	 */
	public ServerRequestParams createAlbumUpdateAlbumRequestParams(String title, String description, String type) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_TITLE, title));
		postParameters.add(new BasicNameValuePair(PARAM_DESCRIPTION, description));
		postParameters.add(new BasicNameValuePair(PARAM_ALBUMTYPE, toAlbumTypeValue(type)));
		return new ServerRequestParams(null, postParameters, null);
	}

	/**
	 * Maps by position: the label at index 2 of new_album_types gives the value at index 2 of
	 * new_album_types_values. Falls back to the input when there is no global context, when type
	 * is null, when the label is not in the list, or when the values array is too short for the
	 * label's index.
	 */
	private static String toAlbumTypeValue(String type) {
		Context context = ServicesManager.getGlobalContext();
		if (context != null && type != null) {
			List<String> labels = Arrays.asList(context.getResources().getStringArray(R.array.new_album_types));
			String[] values = context.getResources().getStringArray(R.array.new_album_types_values);
			int index = labels.indexOf(type);
			if (index >= 0 && index < values.length) {
				return values[index];
			}
		}
		return type;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Success only when no error code came back.
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		// The JSON is ignored; reaching this point yields TRUE with no error.
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}
}
