/*
 * Posts a comment on an album picture with three params and reports only whether the server took
 * it. The outcome rests on the error code alone: only a missing code is success, and parseOutput
 * never reads the body.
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
 * Posts a comment on an album picture. A refused comment comes back as the server's code, e.g.
 * "tooshort", "toolong" or "postfloodcheck".
 */
public class PictureCommentMessageServerRequest extends ServerRequest<Boolean> {

	public static String PICTURECOMMENT_MESSAGE_API_METHOD = "picturecomment_message";

	private static final String PARAM_MESSAGE = "message";
	private static final String PARAM_ALBUMID = "albumid";
	private static final String PARAM_ATTACHMENTID = "attachmentid";

	public PictureCommentMessageServerRequest() {
		super(PICTURECOMMENT_MESSAGE_API_METHOD, HTTPMethod.POST);
	}

	/**
	 * The ints are turned into text with String.valueOf; for example, album 12 and picture 345 are
	 * sent as "12" and "345". The picture id goes under "attachmentid".
	 */
	public ServerRequestParams createServerRequestParams(String message, int albumid, int pictureId) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		postParameters.add(new BasicNameValuePair(PARAM_ALBUMID, String.valueOf(albumid)));
		postParameters.add(new BasicNameValuePair(PARAM_ATTACHMENTID, String.valueOf(pictureId)));
		return new ServerRequestParams(null, postParameters, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Any code at all, a "redirect_" one included, counts as failure, unlike
		// PostingCopyThreadServerRequest.
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		// The body is ignored; the content is always TRUE with no error.
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}
}
