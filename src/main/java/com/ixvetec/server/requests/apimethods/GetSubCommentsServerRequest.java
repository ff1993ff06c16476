/*
 * Lists the child nodes of a parent node with a GET to node.listNodeContent at API version 533 and
 * turns each reply entry into a SubComment. The createRequestParam overloads build the query from
 * the parent id, depth and page, with an optional perpage. The two shortest forms fix page to 1
 * and perpage to 10000. An object reply keyed by node id is parsed entry by entry, while a reply
 * that arrives as an array yields an empty list.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSubCommentsServerRequest
        extends ServerRequest<List<SubComment>> {
    private static final String PARAM_PARENT_ID = "parentid";
    private static final String PAGE = "page";
    private static final String DEPTH = "depth";
    private static final String PERPAGE = "perpage";

    private static final String API_METHOD = "node.listNodeContent";


    public GetSubCommentsServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
        // Sets the inherited version field to 533 for this request.
        API_V=String.valueOf(533);
    }

    @Override
    protected ServerRequestResponse<List<SubComment>> parseOutput(JSONArray jsonObject , IHTTPRequest request) throws JSONException {
        return new ServerRequestResponse<List<SubComment>>(new ArrayList<SubComment>(),null);
    }

    @Override
    protected ServerRequestResponse<List<SubComment>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {

        // Keys are node ids, each mapping to that node's object; output order follows key
        // iteration.
        Iterator<String> subCommentIdIterator = jsonObject.keys();

        ArrayList<SubComment> subComments = new ArrayList<>();

        while (subCommentIdIterator.hasNext()) {

            String subCommentId		 	= subCommentIdIterator.next();

            JSONObject subPostArray 	= jsonObject.optJSONObject(subCommentId);

            SubComment subComment		= new SubComment();

            // Each field is set only when its key is present, so absent keys leave the SubComment
            // defaults in place.
            if(subPostArray.has(SubComment.NODE_ID))
                subComment.setNodeId(subPostArray.optString(SubComment.NODE_ID));

            if(subPostArray.has(SubComment.USER_ID))
                subComment.setUserId(subPostArray.optString(SubComment.USER_ID));

            if(subPostArray.has(SubComment.DESCRIPTION))
                subComment.setDescription(subPostArray.optString(SubComment.DESCRIPTION));


            // The content block holds the avatar path, raw text, permissions and the deleting
            // user's name, and each nested level is checked with has before it is read.
            if(subPostArray.has(SubComment.CONTENT)){
                JSONObject contentJson = subPostArray.optJSONObject(SubComment.CONTENT);
                if(contentJson.has(SubComment.AVATAR)){
                    JSONObject avatarObject  = contentJson.optJSONObject(SubComment.AVATAR);
                    if(avatarObject.has(SubComment.AVATAR_PATH)){
                        subComment.setAvatarpath(avatarObject.optString(SubComment.AVATAR_PATH));
                    }
                }

                if(contentJson.has(SubComment.RAWTEXT)){
                    subComment.setRawTex(contentJson.optString(SubComment.RAWTEXT));
                }

                // canremove and canedit are read as ints, while can_flag is read as a boolean.
                if (contentJson.has("permissions")) {
                    JSONObject permissonObject = contentJson.optJSONObject("permissions");
                    if (permissonObject.has("canremove")) {
                        subComment.setCanDelete(permissonObject.optInt("canremove"));

                    }
                    if (permissonObject.has("canedit")) {
                        subComment.setCanEdit(permissonObject.optInt("canedit"));

                    }
                    if (permissonObject.has("can_flag")) {
                        subComment.setCanReport(permissonObject.optBoolean("can_flag"));

                    }
                }

                // The deleting user's name is skipped when it is absent and also when it reads as
                // the text "null".
                if(contentJson.has(SubComment.DELETE_USER_NAME) && !contentJson.optString(SubComment.DELETE_USER_NAME).equals("null")){
                    subComment.setDeteleUserName(contentJson.optString(SubComment.DELETE_USER_NAME));
                }


            }

            if(subPostArray.has(SubComment.AUTHOR_NAME)){
                subComment.setAuthorName(subPostArray.optString(SubComment.AUTHOR_NAME));
            }

            if(subPostArray.has(SubComment.PARENT_ID)){
                subComment.setParentId(subPostArray.optString(SubComment.PARENT_ID));
            }
            if(subPostArray.has(SubComment.GROUP_ID)){
                subComment.setGroupId(subPostArray.optString(SubComment.GROUP_ID));
            }


            if (subPostArray.has(SubComment.PUBLISH_DATE)) {
                // publishdate is read as a long and converted by JsonUtil.optDate; without the key
                // the date stays unset.
                subComment.setDate(JsonUtil.optDate(subPostArray.optLong(SubComment.PUBLISH_DATE)));
            }

            subComments.add(subComment);
        }
        return new ServerRequestResponse<List<SubComment>>(subComments,null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No error code is treated as success.
        return false;
    }


    /**
     * This form sends no perpage, leaving the page size to the server; parameters go in the order
     * parentid, depth, page.
     */
    public static ServerRequestParams createRequestParam(String id, final String page, String depth) {
        final List<BasicNameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair(PARAM_PARENT_ID, id));
        param.add(new BasicNameValuePair(DEPTH, depth));
        param.add(new BasicNameValuePair(PAGE, page));

        ServerRequestParams serverRequestParams = new ServerRequestParams(param ,null ,null);

        return serverRequestParams;
    }
    /**
     * Same as the three-argument form plus perpage, with every value passed through unchanged as a
     * string.
     */
    public static ServerRequestParams createRequestParam(String id, final String page,  String perpage ,String depth) {
        final List<BasicNameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair(PARAM_PARENT_ID, id));
        param.add(new BasicNameValuePair(DEPTH, depth));
        param.add(new BasicNameValuePair(PAGE, page));
        param.add(new BasicNameValuePair(PERPAGE, perpage));

        ServerRequestParams serverRequestParams = new ServerRequestParams(param ,null ,null);

        return serverRequestParams;
    }

    /**
     * Fixes depth 1, page 1 and perpage 10000, asking for up to 10000 direct children in one page.
     */
    public static ServerRequestParams createRequestParam(String id) {
        final List<BasicNameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair(PARAM_PARENT_ID, id));
        param.add(new BasicNameValuePair(DEPTH, String.valueOf(1)));
        param.add(new BasicNameValuePair(PAGE, String.valueOf(1)));
        param.add(new BasicNameValuePair(PERPAGE, String.valueOf(10000)));

        ServerRequestParams serverRequestParams = new ServerRequestParams(param ,null ,null);
        return serverRequestParams;
    }

    /**
     * Same as the one-argument form but with the caller's depth, so depth 2 sends depth=2, page=1
     * and perpage=10000.
     */
    public static ServerRequestParams createRequestParam(String id,int depth) {
        final List<BasicNameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair(PARAM_PARENT_ID, id));
        param.add(new BasicNameValuePair(DEPTH, String.valueOf(depth)));
        param.add(new BasicNameValuePair(PAGE, String.valueOf(1)));
        param.add(new BasicNameValuePair(PERPAGE, String.valueOf(10000)));

        ServerRequestParams serverRequestParams = new ServerRequestParams(param ,null ,null);
        return serverRequestParams;
    }
}
