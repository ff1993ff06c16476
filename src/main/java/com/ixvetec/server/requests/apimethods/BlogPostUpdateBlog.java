/*
 * Builds POST bodies for blog.post_updateblog and decodes the reply into a
 * BlogPostEditBlogResponse through its factory. The three builders cover a bare title and message,
 * the same with a blog id, and a full publish form that adds the post hash, the start time, the
 * publish mode, a scheduled date, a comment flag and one category. Each builder sends wysiwyg=0.
 * isSuccessErrorCode treats a null code and three redirect codes from ErrorCodes as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.BlogPublishOptions;
import com.ixvetec.model.factories.BlogPostEditBlogResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogPostUpdateBlog extends ServerRequest<BlogPostEditBlogResponse>{

	private static final String API_METHOD 			= "blog.post_updateblog";
	private static final String PARAM_MESSAGE 		= "message";
	private static final String PARAM_TITLE 		= "title";
	private static final String PARAM_POSTSTARTTIME = "poststarttime";
	private static final String PARAM_POSTHASH 		= "posthash";
	private static final String PARAM_PUBLISH_STATUS= "status";
	private static final String PARAM_COMMENTS = "allowcomments";
	private static final String PARAM_WYSIWYG = "wysiwyg";
	private static final String PARAM_BLOG_ID = "blogid";
	/**
	 * A format pattern, so String.format(ARRAY_PUBLISH, "year") yields "publish[year]", the
	 * form-array key for each part of the scheduled date.
	 */
	private static final String ARRAY_PUBLISH = "publish[%s]";
	
	private static final String PARAM_YEAR = "year";
	private static final String PARAM_MONTH = "month";
	private static final String PARAM_DAY = "day";
	private static final String PARAM_HOUR = "hour";
	private static final String PARAM_MINUTE = "minute";
	
	private static final String PARAM_DRAFT = "draft";
	private static final String ARRAY_CATEGORIES = "categories[]";
	
	public BlogPostUpdateBlog() {
		super(API_METHOD, HTTPMethod.POST);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Matching uses equalsIgnoreCase, so the redirect codes succeed in any letter case, and
		// any other non-null code is a failure.
		return errorCode == null ||
				ErrorCodes.REDIRECT_BLOG_ENTRYTHANKS_ERROR_CODE.equalsIgnoreCase(errorCode) ||
				ErrorCodes.REDIRECT_BLOG_ENTRYTHANKS_MODERATE_ERROR_CODE.equalsIgnoreCase(errorCode) ||
				ErrorCodes.REDIRECT_BLOG_EDITTHANKS_ERROR_CODE.equalsIgnoreCase(errorCode);
	}

	@Override
	protected ServerRequestResponse<BlogPostEditBlogResponse> parseOutput(
			JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		return new ServerRequestResponse<BlogPostEditBlogResponse>(JsonUtil.optModelObject(jsonObject, BlogPostEditBlogResponseFactory.getFactory()), null);
	}
	
	/**
	 * Minimal form with title, message and wysiwyg=0 only, with no blog id, hash or publish
	 * status.
	 */
	public static ServerRequestParams createServerRequestParams(String title, String message) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_TITLE, title));
		postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		postParams.add(new BasicNameValuePair(PARAM_WYSIWYG, "0"));
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
		return serverRequestParams;
	}

	/**
	 * Same fields as the two-argument builder with blogid added before wysiwyg, and the blogId
	 * string is sent as given.
	 */
	public static ServerRequestParams createServerRequestParams(String title, String message, String blogId) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_TITLE, title));
		postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		postParams.add(new BasicNameValuePair(PARAM_BLOG_ID, blogId));
		postParams.add(new BasicNameValuePair(PARAM_WYSIWYG, "0"));
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
		return serverRequestParams;
	}
	
	public static ServerRequestParams createServerRequestParams(String title, String message, BlogPublishOptions options) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_TITLE, title));
		postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		postParams.add(new BasicNameValuePair(PARAM_WYSIWYG, "0"));
		// poststarttime and posthash come from the options unchanged, and options must be non-null
		// because this is its first dereference.
		postParams.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, Integer.toString(options.getPoststarttime())));
		postParams.add(new BasicNameValuePair(PARAM_POSTHASH, options.getPosthash()));
		
		// 1: publish now, 2: publish on a given date, 3: save as draft
		switch(options.getPublishStatusPos()) {
			// A status other than 1, 2 or 3 adds no status field at all, while the comment and
			// category fields below are still sent.
			case 1:
				postParams.add(new BasicNameValuePair(PARAM_PUBLISH_STATUS, "publish_now"));
				break;

			case 2:
				postParams.add(new BasicNameValuePair(PARAM_PUBLISH_STATUS, "publish_on"));
				postParams.add(new BasicNameValuePair(String.format(ARRAY_PUBLISH, PARAM_YEAR), Integer.toString(options.getYear())));
				// Adds one to the stored month, so a month of 0 is sent as publish[month]=1 and 11
				// as 12, while year, day, hour and minute go unchanged.
				postParams.add(new BasicNameValuePair(String.format(ARRAY_PUBLISH, PARAM_MONTH), Integer.toString(options.getMonth() + 1)));
				postParams.add(new BasicNameValuePair(String.format(ARRAY_PUBLISH, PARAM_DAY), Integer.toString(options.getDay())));
				postParams.add(new BasicNameValuePair(String.format(ARRAY_PUBLISH, PARAM_HOUR), Integer.toString(options.getHour())));
				postParams.add(new BasicNameValuePair(String.format(ARRAY_PUBLISH, PARAM_MINUTE), Integer.toString(options.getMinute())));
				break;

			case 3:
				postParams.add(new BasicNameValuePair(PARAM_PUBLISH_STATUS, "draft"));
				// A draft sends both status=draft and draft=Save Draft.
				postParams.add(new BasicNameValuePair(PARAM_DRAFT, "Save Draft"));
				break;
		}
		
		//common fields
		postParams.add(new BasicNameValuePair(PARAM_COMMENTS, options.getAllowComments()?"1":"0"));
		// Common to every publish mode: allowcomments is "1" or "0", and exactly one category id
		// is sent under categories[], so getCategory() must not return null.
		postParams.add(new BasicNameValuePair(ARRAY_CATEGORIES, options.getCategory().getBlogcategoryid()));
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
		return serverRequestParams;
	}
}
