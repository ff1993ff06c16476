/*
 * Builds the POST params for show_thread and turns its response into a ShowThreadResponse paired
 * with the page navigation. The mode is fixed by the constructor used: jumpToFup is read by the
 * three-argument params builder, and postId only by the two-argument one. parseOutput reads
 * pagenav first, because its page number tags every post and its total pages is the fallback
 * total, then fills the rest from the response object.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PollFactory;
import com.ixvetec.model.factories.PostFactory;
import com.ixvetec.model.factories.ThreadFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a thread's posts. Params: "threadid", "forumpass" (left out when null), the page
 * number, and:
 * <ul>
 * <li>"gotonewpost" = "1" (jumpToFup constructor): the page of the first unread post;</li>
 * <li>"postid" (postId constructor): the page holding that post;</li>
 * <li>"postid" and "scrolltopost" = "1" (createServerRequestParamsEnableScroll): also the page
 * and position in the page of that post.</li>
 * </ul>
 * Response: {"response": {"thread": thread, "postbits": [post, ...], "poll": poll, "totalPages",
 * "firstUnreadPostId", "lastPostId", "position", "pagenumber"}, "pagenav": {...}}. Each post is
 * given the page it came on.
 */
public class ShowThreadServerRequest extends PaginableServerRequest<ShowThreadResponse> {

    public static String SHOW_THREAD_API_METHOD = "show_thread";

    private static final String PARAM_THREADID = "threadid";
    private static final String PARAM_POSTID = "postid";
    private static final String PARAM_FORUMPASS = "forumpass";
    private static final String PARAM_GOTONEWPOST = "gotonewpost";
    private static final String PARAM_SCROLLTOPOST = "scrolltopost";
    private static final String ONE_VALUE = "1";

    private static final String THREAD_JSON_FIELD = "thread";
    private static final String POSTBITS_JSON_FIELD = "postbits";
    private static final String POLL_JSON_FIELD = "poll";
    private static final String TOTALPAGES_JSON_FIELD = "totalPages";
    private static final String FIRSTUNREADPOSTID_JSON_FIELD = "firstUnreadPostId";
    private static final String LASTPOSTID_JSON_FIELD = "lastPostId";
    private static final String POSITION_JSON_FIELD = "position";
    private static final String PAGENUMBER_JSON_FIELD = "pagenumber";

    /**
     * When true, every params this instance builds carries gotonewpost=1, whichever overload
     * builds them.
     */
    private boolean jumpToFup;
    /**
     * Null unless the postId constructor was used. Only the two-argument createServerRequestParams
     * sends this field.
     */
    private String postId;

    public ShowThreadServerRequest() {
        super(SHOW_THREAD_API_METHOD, HTTPMethod.POST);
    }

    public ShowThreadServerRequest(boolean jumpToFup) {
        this();
        this.jumpToFup = jumpToFup;
    }

    public ShowThreadServerRequest(String postId) {
        this();
        this.postId = postId;
    }

    public ServerRequestParams createServerRequestParams(String threadId, String pass) {
        return createServerRequestParams(threadId, postId, pass);
    }

    /**
     * Always adds threadid, postid and forumpass in that order, even when a value is null.
     * gotonewpost follows them only for a jumpToFup instance.
     */
    public ServerRequestParams createServerRequestParams(String threadId, String postId, String pass) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_THREADID, threadId));
        postParameters.add(new BasicNameValuePair(PARAM_POSTID, postId));
        postParameters.add(new BasicNameValuePair(PARAM_FORUMPASS, pass));
        if (jumpToFup) {
            postParameters.add(new BasicNameValuePair(PARAM_GOTONEWPOST, ONE_VALUE));
        }
        return new ServerRequestParams(null, postParameters, null);
    }

    /**
     * Goes through the three-argument builder, so a jumpToFup instance still adds gotonewpost.
     * scrolltopost=1 is then appended after the other pairs.
     */
    public ServerRequestParams createServerRequestParamsEnableScroll(String threadId, String postId, String pass) {
        ServerRequestParams params = createServerRequestParams(threadId, postId, pass);
        params.getPostParams().add(new BasicNameValuePair(PARAM_SCROLLTOPOST, ONE_VALUE));
        return params;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<ShowThreadResponse>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // Read before the response object, because the posts and the fallback total both depend on
        // it.
        PageNav pageNav = optPageNav(jsonObject, getPage());
        ShowThreadResponse showThreadResponse = new ShowThreadResponse();
        // Set from pagenav first so a total exists even when the response object is missing. It is
        // replaced below when the response object is present.
        showThreadResponse.setTotalPages(pageNav.getTotalpages());
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (response != null) {
            showThreadResponse.setThread(JsonUtil.optModelObject(response.optJSONObject(THREAD_JSON_FIELD), ThreadFactory.getFactory()));
            List<Post> posts = JsonUtil.optModelObjectList(response.opt(POSTBITS_JSON_FIELD), PostFactory.getFactory());
            // A null list from the factory becomes an empty list, so postbits is never null.
            if (posts == null) {
                posts = new ArrayList<Post>();
            }
            // Every post takes pagenav's page number, not the response's pagenumber. For example,
            // every post read from page 3 gets page 3.
            for (Post post : posts) {
                post.setPage(pageNav.getPagenumber());
            }
            showThreadResponse.setPostbits(posts);
            showThreadResponse.setPoll(JsonUtil.optModelObject(response.optJSONObject(POLL_JSON_FIELD), PollFactory.getFactory()));
            // response.totalPages wins when present. If it is missing and pagenav says 5, the
            // total stays 5.
            showThreadResponse.setTotalPages(response.optInt(TOTALPAGES_JSON_FIELD, pageNav.getTotalpages()));
            showThreadResponse.setFirstUnreadPostId(JsonUtil.optString(response, FIRSTUNREADPOSTID_JSON_FIELD));
            showThreadResponse.setLastPostId(JsonUtil.optString(response, LASTPOSTID_JSON_FIELD));
            // optInt yields 0 when position or pagenumber is missing or is not a number.
            showThreadResponse.setPosition(response.optInt(POSITION_JSON_FIELD));
            showThreadResponse.setPagenumber(response.optInt(PAGENUMBER_JSON_FIELD));
        } else {
            // Without a response object, only the empty postbits and the pagenav total are set.
            showThreadResponse.setPostbits(new ArrayList<Post>());
        }
        return new ServerRequestResponse<PaginableServerResponse<ShowThreadResponse>>(
                new PaginableServerResponse<ShowThreadResponse>(showThreadResponse, pageNav), null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No error code is treated as success, so every error code the server returns stays an
        // error.
        return false;
    }
}
