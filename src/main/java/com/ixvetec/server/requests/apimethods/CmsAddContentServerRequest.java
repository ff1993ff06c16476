/*
 * Creates a new CMS article in two calls. execute ignores the parameters it is given and posts a
 * fixed add-content form to cms.content_<section id>_addcontent. parseOutput digs the new node id
 * out of the reply and stores it in the shared ArticlePublishOptions. When that id is non-empty,
 * execute builds an edit request from the same options and attachments and returns that call's
 * outcome in place of the add call's result.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST options
 * 
 * contenttypeid = 18 item_class = vBCms_Section item_id = 0
 * item_type = content
 * 
 */
public class CmsAddContentServerRequest extends
		ServerRequest<CmsViewResponse> {

	private static final String PARAM_CONTENT_TYPE_ID = "contenttypeid";
	private static final String PARAM_ITEM_CLASS = "item_class";
	private static final String PARAM_ITEM_ID = "item_id";
	private static final String PARAM_ITEM_TYPE = "item_type";

	private static final String API_METHOD = "cms.content_%s_addcontent";

	private static final String ZERO_VALUE = "0";

	private static final String NODEID_JSON_FIELD = "nodeid";
	
	private static final String CONTENT_JSON_FIELD = "content";

	private ArticlePublishOptions options;

	private List<String> attachments;

	public CmsAddContentServerRequest(ArticlePublishOptions options, List<String> attachments) {
		// The section id fills the %s in the method name, so section 5 gives
		// cms.content_5_addcontent, and options must be non-null here.
		super(String.format(API_METHOD, options.getSection().getId()), HTTPMethod.POST);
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
		String nodeId = getNewContentId(jsonObject);
		// This side effect is how execute learns the new id, since the result object is empty and
		// the id travels only through options.
		options.setNodeId(nodeId);
		return new ServerRequestResponse<CmsViewResponse>(null, null);
	}

	/**
	 * Follows response.content.content.nodeid and returns null if any level is missing or null,
	 * while optString gives an empty string when the innermost object lacks nodeid.
	 */
	private String getNewContentId(JSONObject jsonObject) {
		String nodeId = null;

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
						nodeId = contentJSONObject.optString(NODEID_JSON_FIELD);
					}
				}
			}
		}

		return nodeId;
	}
	
	public ServerRequestResponse<CmsViewResponse> execute(
			ServerRequestParams genericServerRequestParams) throws Exception {
		ServerRequestResponse response = super.execute(createRequestParams());
		
		//if a nodeId was returned, the new content is edited with the article data, otherwise the flow ends here
		if(!StringUtils.isEmpty(options.getNodeId())) {
			CmsEditContentServerRequest serverEditRequest = ServicesManager.getServerRequestBuilder().buildCmsEditServerRequest(null, options, attachments);
			// Handing on this request's listener lets the same listener receive the follow-up edit
			// call.
			serverEditRequest.setServerRequestListener(getServerRequestListener());
			response = serverEditRequest.execute(CmsEditContentServerRequest.createRequestParams());
			
			AppError cmsEditError = response.getError();
			// An edit failure is re-wrapped with a null result so that only the error is kept, and
			// otherwise the edit call's response is returned as is.
			if(cmsEditError != null) {
				response = new ServerRequestResponse<CmsViewResponse>(null, cmsEditError);
			}
		}

		
		return response;
	}

	public static ServerRequestParams createRequestParams() {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// Every add call sends this same fixed form, and nothing from the article itself is posted
		// until the edit step.
		postParams.add(new BasicNameValuePair(PARAM_CONTENT_TYPE_ID, "18"));
		postParams.add(new BasicNameValuePair(PARAM_ITEM_CLASS,
				"vBCms_Section"));
		postParams.add(new BasicNameValuePair(PARAM_ITEM_ID, ZERO_VALUE));
		postParams.add(new BasicNameValuePair(PARAM_ITEM_TYPE, "content"));

		ServerRequestParams serverRequestParams = new ServerRequestParams(null,
				postParams, null);

		return serverRequestParams;
	}
}
