/*
 * Saves a CMS content item by POSTing form fields to the node-specific view method and parses the
 * reply into a CmsViewResponse. Callers first build the form with createRequestParams, using a
 * posthash and poststarttime taken from an edit fetch, then pass it to execute. parseOutput then
 * turns the reply into the response object and leaves the error unset.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.factories.CmsViewResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsViewPostServerRequest
        extends ServerRequest<CmsViewResponse> {

    /**
     * %s is the content id given to the constructor.
     */
    private static final String API_METHOD = "cms.content_%s_view";

    private static final String PARAM_DO              = "do";
    private static final String PARAM_POSTID          = "postid";
    private static final String PARAM_MESSAGE         = "message";
    private static final String PARAM_POSTHASH        = "posthash";
    private static final String PARAM_POSTSTARTTIME    = "poststarttime";
    private static final String PARAM_LOGGEDIN_USER   = "loggedinuser";
    private static final String PARAM_WYSIWVG         = "wysiwyg";
    private static final String PARAM_CMS_NODE_TITLE  = "cms_node_title";
    private static final String PARAM_COMMENTS_ENABLED  = "comments_enabled";
    private static final String SETPUBLISH_ENABLED  = "setpublish";
    /**
     * Each category is sent twice: once as a repeated categoryids[] entry and once as a
     * cb_category_<id> checkbox field set to "on".
     */
    private static final String PARAM_CB_CATEGORY_ID  = "cb_category_%s";
    private static final String PARAM_CATEGORY_IDS    = "categoryids[]";
    private static final String PARAM_PUBLISH_DATE    = "publishdate";
    /**
     * Filled with "hour" or "minute" to give publishtime[hour] and publishtime[minute].
     */
    private static final String PARAM_PUBLISH_TIME    = "publishtime[%s]";
    private static final String TIME_HOUR_OPT         = "hour";
    private static final String TIME_MINUTE_OPT       = "minute";
    private static final String ON_VALUE              = "on";
    private static final String ZERO_VALUE            = "0";
    private static final String ONE_VALUE             = "1";

    private static final String DATE_FORMAT_PATTERN   = "yyyy/MM/dd";
    /**
     * Shared by every call of createRequestParams; gives a four-digit year, then zero-padded month
     * and day, separated by slashes.
     */
    private static final DateFormat postDateDf        = new SimpleDateFormat(DATE_FORMAT_PATTERN);

    public CmsViewPostServerRequest(String contentId) {
        super(String.format(API_METHOD, contentId), HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any non-null error code counts as failure.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<CmsViewResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The body is built through the CmsViewResponse factory, and the error slot is left null
        // here.
        ServerRequestResponse<CmsViewResponse> serverResponse = new ServerRequestResponse<CmsViewResponse>(
                JsonUtil.optModelObject(jsonObject, CmsViewResponseFactory.getFactory()), null);

        return serverResponse;
    }


    /**
     * Builds the whole POST form in a fixed order. Fields are name/value pairs, so a name such as
     * categoryids[] may repeat, and title, message and postHash are sent exactly as given.
     */
    public static ServerRequestParams createRequestParams(
            String title,
            String message,
            String contentId,
            String postHash,
            List<String> categoryIds,
            int postStartTime,
            Date publishDate,
            boolean comments,
            boolean isPublished) {

        List<BasicNameValuePair> postParams = new ArrayList<>();

        // loggedinuser and wysiwyg are always sent as "0", and do is always "apply".
        postParams.add(new BasicNameValuePair(PARAM_LOGGEDIN_USER, "0"));
        postParams.add(new BasicNameValuePair(PARAM_POSTID, contentId));
        postParams.add(new BasicNameValuePair(PARAM_DO, "apply"));
        postParams.add(new BasicNameValuePair(PARAM_WYSIWVG, "0"));
        postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
        postParams.add(new BasicNameValuePair(PARAM_POSTHASH, postHash));
        postParams.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, String.valueOf(postStartTime)));

        // Publish date and time are sent only when a date is given; hour and minute come from the
        // Date's local-time fields unpadded, so 14:05 sends hour "14" and minute "5".
        if (publishDate != null) {
            postParams.add(new BasicNameValuePair(PARAM_PUBLISH_DATE, postDateDf.format(publishDate)));
            postParams.add(new BasicNameValuePair(String.format(PARAM_PUBLISH_TIME, TIME_HOUR_OPT), String.valueOf(publishDate.getHours())));
            postParams.add(new BasicNameValuePair(String.format(PARAM_PUBLISH_TIME, TIME_MINUTE_OPT), String.valueOf(publishDate.getMinutes())));
        }

        // isPublished becomes setpublish "1" when true and "0" when false.
        if (isPublished) {
            postParams.add(new BasicNameValuePair(SETPUBLISH_ENABLED, "1"));
        } else {
            postParams.add(new BasicNameValuePair(SETPUBLISH_ENABLED, "0"));
        }

        // A null list sends no category fields; ids ["4","9"] add categoryids[]=4,
        // cb_category_4=on, categoryids[]=9 and cb_category_9=on in that order.
        if (categoryIds != null) {
            for (String id : categoryIds) {
                postParams.add(new BasicNameValuePair(PARAM_CATEGORY_IDS, id));
                postParams.add(new BasicNameValuePair(String.format(PARAM_CB_CATEGORY_ID, id), ON_VALUE));
            }
        }

        postParams.add(new BasicNameValuePair(PARAM_CMS_NODE_TITLE, title));

        // comments becomes "1" when true and "0" when false.
        postParams.add(new BasicNameValuePair(PARAM_COMMENTS_ENABLED, comments ? ONE_VALUE : ZERO_VALUE));

        // Every field goes in the POST body; no query parameters are sent.
        return new ServerRequestParams(null, postParams, null);
    }
}
