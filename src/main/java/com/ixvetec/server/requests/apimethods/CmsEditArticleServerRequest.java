/*
 * Edits an existing CMS article in up to three calls. A GET to cms.content_<content id>_edit is
 * parsed for the editor's post hash and start time, which are kept in fields. When both are
 * present and no error came back, execute sends any attachments with that hash and time, then
 * posts the title, message, categories, publish date and flags through CmsViewPostServerRequest.
 * An error from either follow-up call is returned with a null result, and otherwise the post
 * call's response is returned.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves the server data to modify this content, then posts the
 * attachments and the article data.
 * 
 */
public class CmsEditArticleServerRequest extends ServerRequest<CmsViewResponse> {

	private static final String API_METHOD = "cms.content_%s_edit";

	private static final String POSTHASH_JSON_FIELD = "posthash";

	private static final String POST_START_TIME_JSON_FIELD = "poststarttime";

	private static final String EDITOR_JSON_FIELD = "editor";

	private static final String CONTENT_JSON_FIELD = "content";

	/**
	 * postHash and poststarttime are filled by parseOutput during super.execute and read back in
	 * execute. They keep their values between calls, because parseEditData overwrites them only
	 * when an editor object is found.
	 */
	private String postHash;

	private int poststarttime = 0;

	private ArticlePublishOptions options;

	private List<String> attachments = null;

	public CmsEditArticleServerRequest(ArticlePublishOptions options, List<String> attachments) {
		super(String.format(API_METHOD, options.getContentId()), HTTPMethod.GET);
		this.options = options;
		this.attachments = attachments;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<CmsViewResponse> parseOutput(
			JSONObject jsonObject, IHTTPRequest httpRequest)
			throws JSONException {
		parseEditData(jsonObject);
		return new ServerRequestResponse<CmsViewResponse>(null, null);
	}

	/**
	 * Walks response.content.content.editor, and any missing level leaves both fields untouched;
	 * the returned hash is the same value as the field.
	 */
	private String parseEditData(JSONObject jsonObject) {

		if (jsonObject != null && !jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			JSONObject responseJSONObject = jsonObject
					.optJSONObject(RESPONSE_JSON_FIELD);

			if (responseJSONObject != null
					&& !responseJSONObject.isNull(CONTENT_JSON_FIELD)) {
				JSONObject contentJSONObject = responseJSONObject
						.optJSONObject(CONTENT_JSON_FIELD);

				if (contentJSONObject != null
						&& !contentJSONObject.isNull(CONTENT_JSON_FIELD)) {
					contentJSONObject = contentJSONObject
							.optJSONObject(CONTENT_JSON_FIELD);
					if (contentJSONObject != null) {
						JSONObject editorJSONObject = contentJSONObject
								.optJSONObject(EDITOR_JSON_FIELD);

						if (editorJSONObject != null) {
							postHash = editorJSONObject
									.optString(POSTHASH_JSON_FIELD);
							poststarttime = editorJSONObject
									.optInt(POST_START_TIME_JSON_FIELD);
						}
					}
				}
			}
		}

		return postHash;
	}

	@Override
	public ServerRequestResponse<CmsViewResponse> execute(
			ServerRequestParams genericServerRequestParams) throws Exception {
		ServerRequestResponse<CmsViewResponse> response = super
				.execute(genericServerRequestParams);

		AppError error = response.getError();

		// Follow-up calls run only when the edit data was complete: a non-empty hash and a start
		// time above 0, which is also its value when nothing was ever parsed.
		if (error == null && !StringUtils.isEmpty(postHash) && poststarttime > 0) {
			CmsViewPostServerRequest serverPostRequest = new CmsViewPostServerRequest(
					options.getContentId());
			serverPostRequest.setServerRequestListener(getServerRequestListener());
			
			// Attachments are sent before the text, with the start time passed as a string, and an
			// attachment error ends the flow before the post call.
			if (attachments.size() > 0) {
				NewattachmentManageattachServerRequest request = new NewattachmentManageattachServerRequest();
				ServerRequestParams serverRequestParams = NewattachmentManageattachServerRequest.createArticleServerRequestParams(options.getContentId(), attachments,
						Integer.toString(poststarttime), postHash);
				ServerRequestResponse<Boolean> response2 = request.execute(serverRequestParams);
				if (response2.getError() != null) {
					return new ServerRequestResponse<CmsViewResponse>(null,
							response2.getError());
				}
			}

			ArrayList<String> categoryIds = null;
			
			int size = options.getCategories().size();
			// With no categories, categoryIds stays null and the loop runs zero times, so null
			// rather than an empty list reaches createRequestParams.
			if(size > 0) {
				categoryIds = new ArrayList<String>(size);
			}
			
			for (CmsCategory category : options.getCategories()) {
				categoryIds.add(category.getCmsCategoryid());
			}			

			// Sends the article text with the parsed hash and start time, and the final argument
			// is true for every publish mode except 3.
			response = serverPostRequest.execute(CmsViewPostServerRequest
					.createRequestParams(options.getTitle(), options.getMessage(), options.getContentId(), 
							postHash, categoryIds, poststarttime, options.getPublishDate(), 
							options.canComment(), options.getPublishMode() != 3));

			error = response.getError();
			if (error != null) {
				return new ServerRequestResponse<CmsViewResponse>(null, error);
			}

		}

		return response;
	}

	public static ServerRequestParams createRequestParams() {
		// The edit GET needs no extra parameters, because the content id travels in the method
		// name.
		return new ServerRequestParams(null, null, null);
	}

}
