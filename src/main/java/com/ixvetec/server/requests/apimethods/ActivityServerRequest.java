/*
 * Builds and decodes the "activity" GET call. The static builders put the sort order, the content
 * filter, an optional page number and a fixed isSubscribed=NO into the URI parameter slot of
 * ServerRequestParams. parseOutput turns the returned JSON into an ActivityResponse through its
 * factory, and only a null error code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.model.factories.ActivityResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityServerRequest extends ServerRequest<ActivityResponse> {
	private static final String API_METHOD = "activity";
	
	private static final String PARAM_SORTBY = "sortby";
	private static final String PARAM_SHOW = "show";
	private static final String PARAM_PAGE = "pagenumber";
	private static final String PARAM_ISSUBSCRIBED = "isSubscribed";
	private static final String NO = "NO";
	
	/**
	 * The SORTBY_ and SHOW_ values are what callers pass as sortby and type to the builders, which
	 * accept any string and send it unchanged.
	 */
	public static final String SORTBY_POPULAR = "popular";
	public static final String SORTBY_RECENT = "recent";
	public static final String SHOW_ALL = "all";
	public static final String SHOW_BLOG = "blog";
	public static final String SHOW_CMS = "cms";
	public static final String SHOW_FORUM = "forum";

	
	public ActivityServerRequest() {
		super(API_METHOD, HTTPMethod.GET);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		//if the errorCode is null then this operation is successful.
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<ActivityResponse> parseOutput(JSONObject jsonObject,
			IHTTPRequest httpRequest) throws JSONException {
		// Wraps the factory-built ActivityResponse with a null error, and isSuccessErrorCode
		// judges the error code on its own.
		ServerRequestResponse<ActivityResponse> serverResponse = new ServerRequestResponse<ActivityResponse>(JsonUtil.optModelObject(jsonObject, ActivityResponseFactory.getFactory()), null);
		return serverResponse;
	}
	
	public static ServerRequestParams createServerRequestParams(String sortby, String type) {
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
		uriParameters.add(new BasicNameValuePair(PARAM_SORTBY, sortby));
		uriParameters.add(new BasicNameValuePair(PARAM_SHOW, type));
		// Both builders send isSubscribed as "NO", so neither ever asks for subscription-filtered
		// activity.
		uriParameters.add(new BasicNameValuePair(PARAM_ISSUBSCRIBED, NO));
				
		ServerRequestParams serverRequestParams = new ServerRequestParams(uriParameters, null, null);
		return serverRequestParams;
	}
	
	public static ServerRequestParams createServerRequestParams(String sortby, String type, int page) {
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
		uriParameters.add(new BasicNameValuePair(PARAM_SORTBY, sortby));
		uriParameters.add(new BasicNameValuePair(PARAM_SHOW, type));
		// The page is sent as decimal text, so page 2 becomes pagenumber=2, and the overload
		// without a page leaves the parameter out entirely.
		uriParameters.add(new BasicNameValuePair(PARAM_PAGE, String.valueOf(page)));
		uriParameters.add(new BasicNameValuePair(PARAM_ISSUBSCRIBED, NO));
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(uriParameters, null, null);
		return serverRequestParams;
	}
}
