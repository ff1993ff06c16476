/*
 * Asks the server which upload file types an album accepts. createServerRequestParams sends the
 * album id and the poststarttime/posthash pair as URI parameters of a GET. parseOutput turns each
 * object in the attachmenttypeinfos array into an AttachmentTypeInfo and collects them into one
 * response bean, with no paging.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AttachmentTypeInfo;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which files an upload to an album accepts: one entry per extension with its largest width,
 * height and size (response.attachmenttypeinfos).
 */
public class AttachmentTypeInfoServerRequest extends ServerRequest<AttachmentTypeInfoResponse> {

	public static String ATTACHMENT_TYPEINFO_API_METHOD = "attachment_typeinfo";

	private static final String PARAM_ALBUMID = "albumid";
	private static final String PARAM_POSTSTARTTIME = "poststarttime";
	private static final String PARAM_POSTHASH = "posthash";

	private static final String ATTACHMENTTYPEINFOS_JSON_FIELD = "attachmenttypeinfos";
	private static final String EXTENSION_JSON_FIELD = "extension";
	private static final String WIDTH_JSON_FIELD = "width";
	private static final String HEIGHT_JSON_FIELD = "height";
	private static final String SIZE_JSON_FIELD = "size";

	public AttachmentTypeInfoServerRequest() {
		super(ATTACHMENT_TYPEINFO_API_METHOD, HTTPMethod.GET);
	}

	/**
	 * poststarttime and posthash may be null, and are then not sent.
	 */
	public ServerRequestParams createServerRequestParams(int albumId, String poststarttime, String posthash) {
		// The same three values the picture upload sends in its form body go here in the query
		// string.
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
		uriParameters.add(new BasicNameValuePair(PARAM_ALBUMID, String.valueOf(albumId)));
		uriParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
		uriParameters.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
		return new ServerRequestParams(uriParameters, null, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Success only when no error code came back.
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<AttachmentTypeInfoResponse> parseOutput(JSONObject jsonObject,
			IHTTPRequest httpRequest) throws JSONException {
		JSONObject response = JsonUtil.optResponseObject(jsonObject);
		List<AttachmentTypeInfo> infos = new ArrayList<AttachmentTypeInfo>();
		// A missing or non-array field leaves the list empty, so the response bean always gets a
		// non-null list.
		JSONArray array = response.optJSONArray(ATTACHMENTTYPEINFOS_JSON_FIELD);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject infoJson = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped.
				if (infoJson != null) {
					AttachmentTypeInfo info = new AttachmentTypeInfo();
					// Extension defaults to "". Width, height and size default to 0 when missing
					// or not numeric, so a 0 cannot be told apart from an absent value.
					info.setExtension(infoJson.optString(EXTENSION_JSON_FIELD, ""));
					info.setWidth(infoJson.optInt(WIDTH_JSON_FIELD));
					info.setHeight(infoJson.optInt(HEIGHT_JSON_FIELD));
					info.setSize(infoJson.optInt(SIZE_JSON_FIELD));
					infos.add(info);
				}
			}
		}
		AttachmentTypeInfoResponse attachmentTypeInfoResponse = new AttachmentTypeInfoResponse();
		attachmentTypeInfoResponse.setAttachmenttypeinfos(infos);
		return new ServerRequestResponse<AttachmentTypeInfoResponse>(attachmentTypeInfoResponse, null);
	}
}
