package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.UploadServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads attachments, one multipart POST per file (file part "attachment"), all tied to the
 * content being written by its posthash and poststarttime. The files go in the params' extra data;
 * execute stops at the first file the server refuses.
 */
public class NewattachmentManageattachServerRequest extends UploadServerRequest<Boolean> {

    public static String NEWATTACHMENT_MANAGEATTACH_API_METHOD = "newattachment_manageattach";

    private static final String FILE_PARAMETER = "attachment";

    private static final String PARAM_CONTENTTYPEID = "contenttypeid";
    private static final String PARAM_USERID = "userid";
    private static final String PARAM_NODEID = "nodeid";
    private static final String PARAM_FORUMID = "forumid";
    private static final String PARAM_THREADID = "threadid";
    private static final String PARAM_POSTID = "postid";
    private static final String PARAM_EDITPOST = "editpost";
    private static final String PARAM_POSTSTARTTIME = "poststarttime";
    private static final String PARAM_POSTHASH = "posthash";

    /**
     * Content type of CMS articles, as sent by CmsAddContentServerRequest.
     */
    private static final String ARTICLE_CONTENT_TYPE_ID = "18";

    /**
     * Extra data keys: the files to upload, and the target of a forum post's attachments.
     */
    public static final String ATTACHMENTS_EXTRA = "NewattachmentManageattach.attachments";
    public static final String POST_FORUMID_EXTRA = "NewattachmentManageattach.forumid";
    public static final String POST_THREADID_EXTRA = "NewattachmentManageattach.threadid";
    public static final String POST_POSTID_EXTRA = "NewattachmentManageattach.postid";
    public static final String POST_EDIT_EXTRA = "NewattachmentManageattach.editpost";

    public NewattachmentManageattachServerRequest() {
        super(NEWATTACHMENT_MANAGEATTACH_API_METHOD, FILE_PARAMETER);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
    }

    /**
     * Sends each file of the params in turn. Without files nothing is sent and the result is true.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ServerRequestResponse<Boolean> execute(ServerRequestParams params) throws Exception {
        List<String> files = null;
        if (params != null && params.getExtraData() != null) {
            files = (List<String>) params.getExtraData().get(ATTACHMENTS_EXTRA);
        }

        ServerRequestResponse<Boolean> response = new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
        if (files != null) {
            for (String file : files) {
                params.setFilePath(file);
                response = super.execute(params);
                if (response.getError() != null) {
                    break;
                }
            }
        }
        return response;
    }

    /**
     * Attachments of a new blog entry of the given user; typeId is the blog content type.
     */
    public static ServerRequestParams createBlogServerRequestParams(String typeId, String userId, List<String> attachments, String poststarttime, String posthash) {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair(PARAM_CONTENTTYPEID, typeId));
        postParams.add(new BasicNameValuePair(PARAM_USERID, userId));
        postParams.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
        postParams.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));

        return createParams(postParams, attachments);
    }

    /**
     * Attachments of the article with the given node id.
     */
    public static ServerRequestParams createArticleServerRequestParams(String articleId, List<String> attachments, String poststarttime, String posthash) {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair(PARAM_CONTENTTYPEID, ARTICLE_CONTENT_TYPE_ID));
        postParams.add(new BasicNameValuePair(PARAM_NODEID, articleId));
        postParams.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
        postParams.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));

        return createParams(postParams, attachments);
    }

    /**
     * Stores the attachments of a forum post (new thread: forumId; reply: threadId; edit: postId
     * with editPost true) in the extra data of a composite request's params, next to what is
     * already there. The composite request uploads them with createPostServerRequestParams once
     * it has the post's posthash and poststarttime.
     */
    public static void addParamsForPostAsExtraInfo(ServerRequestParams serverRequestParams, String forumId, String threadId, String postId, boolean editPost, List<String> attachments) {
        Map<String, Object> extraData = serverRequestParams.getExtraData();
        if (extraData == null) {
            extraData = new HashMap<String, Object>();
            serverRequestParams.setExtraData(extraData);
        }
        extraData.put(POST_FORUMID_EXTRA, forumId);
        extraData.put(POST_THREADID_EXTRA, threadId);
        extraData.put(POST_POSTID_EXTRA, postId);
        extraData.put(POST_EDIT_EXTRA, editPost);
        extraData.put(ATTACHMENTS_EXTRA, new ArrayList<String>(attachments));
    }

    /**
     * Whether addParamsForPostAsExtraInfo stored attachments in these params.
     */
    public static boolean hasPostAttachments(ServerRequestParams serverRequestParams) {
        Map<String, Object> extraData = serverRequestParams.getExtraData();
        return extraData != null && extraData.get(ATTACHMENTS_EXTRA) != null;
    }

    /**
     * The upload params of the attachments stored by addParamsForPostAsExtraInfo.
     */
    @SuppressWarnings("unchecked")
    public static ServerRequestParams createPostServerRequestParams(ServerRequestParams completeServerRequestParams, String poststarttime, String posthash) {
        Map<String, Object> extraData = completeServerRequestParams.getExtraData();
        Boolean editPost = (Boolean) extraData.get(POST_EDIT_EXTRA);

        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair(PARAM_FORUMID, (String) extraData.get(POST_FORUMID_EXTRA)));
        postParams.add(new BasicNameValuePair(PARAM_THREADID, (String) extraData.get(POST_THREADID_EXTRA)));
        postParams.add(new BasicNameValuePair(PARAM_POSTID, (String) extraData.get(POST_POSTID_EXTRA)));
        postParams.add(new BasicNameValuePair(PARAM_EDITPOST, editPost != null && editPost ? "1" : "0"));
        postParams.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
        postParams.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));

        return createParams(postParams, (List<String>) extraData.get(ATTACHMENTS_EXTRA));
    }

    private static ServerRequestParams createParams(List<BasicNameValuePair> postParams, List<String> attachments) {
        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParams, null);
        Map<String, Object> extraData = new HashMap<String, Object>();
        extraData.put(ATTACHMENTS_EXTRA, attachments);
        serverRequestParams.setExtraData(extraData);
        return serverRequestParams;
    }
}
