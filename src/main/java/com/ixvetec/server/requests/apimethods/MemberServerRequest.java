/*
 * Fetches a member profile with a GET carrying userid and tab uri params, and reads one page of
 * the tab named by the pageType given to the constructor. parseOutput always fills the member
 * info, the profile categories and the visitor message flag from the "response" object. It then
 * reads only the chosen tab's list and sets the other list to empty. The tab sent through
 * createMemberRequestParams and the constructor's pageType are separate inputs, so both must name
 * the same tab for the list that is read to match the page the server sends.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.factories.FriendFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.MemberInfoFactory;
import com.ixvetec.model.factories.ProfileCategoryFactory;
import com.ixvetec.model.factories.VisitorMessageFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a member profile with one page of one of its tabs ("friends" or "visitor_messaging").
 * The response is {"response": {"memberInfo": {...}, "profileCategories": [...],
 * "canSendVisitorMessage": bool, "friends": [...], "visitorMessages": [...]}, "pagenav": {...}};
 * only the list of the requested tab is read.
 */
public class MemberServerRequest extends PaginableServerRequest<MemberResponse> {

    public static String MEMBER_API_METHOD = "member_member";

    public static final String PAGE_TYPE_FRIENDS = "friends";
    public static final String PAGE_TYPE_VISITOR_MESSAGING = "visitor_messaging";

    private static final String PARAM_USERID = "userid";
    private static final String PARAM_TAB = "tab";
    private static final String PARAM_VMID = "vmid";

    private static final String MEMBERINFO_JSON_FIELD = "memberInfo";
    private static final String PROFILECATEGORIES_JSON_FIELD = "profileCategories";
    private static final String CANSENDVISITORMESSAGE_JSON_FIELD = "canSendVisitorMessage";
    private static final String FRIENDS_JSON_FIELD = "friends";
    private static final String VISITORMESSAGES_JSON_FIELD = "visitorMessages";

    /**
     * Only PAGE_TYPE_VISITOR_MESSAGING is tested. Any other value, including null or an unknown
     * tab, makes parseOutput read the friends list.
     */
    private final String pageType;

    public MemberServerRequest(String pageType) {
        super(MEMBER_API_METHOD, HTTPMethod.GET);
        this.pageType = pageType;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<MemberResponse>> parseOutput(JSONObject json, IHTTPRequest request)
            throws JSONException {
        // The profile fields sit under "response", while pagenav sits at the top level. That is
        // why optPageNav below receives the whole json together with getPage() rather than
        // content.
        JSONObject content = JsonUtil.optResponseObject(json);
        MemberResponse memberResponse = new MemberResponse();
        memberResponse.setMemberInfo(JsonUtil.optModelObject(content.optJSONObject(MEMBERINFO_JSON_FIELD), MemberInfoFactory.getFactory()));
        memberResponse.setProfileCategories(JsonUtil.optModelObjectList(content.opt(PROFILECATEGORIES_JSON_FIELD), ProfileCategoryFactory.getFactory()));
        memberResponse.setCanSendVisitorMessage(JsonUtil.optBoolean(content, CANSENDVISITORMESSAGE_JSON_FIELD));
        // The page belongs to the requested tab; the other tab's list stays empty.
        if (PAGE_TYPE_VISITOR_MESSAGING.equals(pageType)) {
            memberResponse.setFriends(new ArrayList<>());
            memberResponse.setVisitorMessages(JsonUtil.optModelObjectList(content.opt(VISITORMESSAGES_JSON_FIELD), VisitorMessageFactory.getFactory()));
        } else {
            memberResponse.setFriends(JsonUtil.optModelObjectList(content.opt(FRIENDS_JSON_FIELD), FriendFactory.getFactory()));
            memberResponse.setVisitorMessages(new ArrayList<>());
        }

        return new ServerRequestResponse<PaginableServerResponse<MemberResponse>>(
                new PaginableServerResponse<MemberResponse>(memberResponse, optPageNav(json, getPage())), null);
    }

    /**
     * Both values go into the uri, matching the GET method: userid "42" with tab "friends" gives
     * userid=42 and tab=friends.
     */
    public static ServerRequestParams createMemberRequestParams(String userId, String pageType) {
        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
        uriParameters.add(new BasicNameValuePair(PARAM_USERID, userId));
        uriParameters.add(new BasicNameValuePair(PARAM_TAB, pageType));

        return new ServerRequestParams(uriParameters, null, null);
    }

    /**
     * Same as the two-argument form, plus the visitor message to show.
     */
    public static ServerRequestParams createMemberRequestParams(String userId, String vmId, String pageType) {
        // Mind the argument order: here vmId sits between userId and pageType, while the
        // two-argument form takes pageType second. vmid is appended after userid and tab.
        ServerRequestParams serverRequestParams = createMemberRequestParams(userId, pageType);
        // Adds vmid to the list returned by getUriParams. This relies on the two-argument form
        // having set uri params rather than null.
        serverRequestParams.getUriParams().add(new BasicNameValuePair(PARAM_VMID, vmId));
        return serverRequestParams;
    }
}
