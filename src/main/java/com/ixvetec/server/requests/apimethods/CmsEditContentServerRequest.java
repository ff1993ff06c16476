/*
 * Opens a CMS content item for editing with a GET on the node-specific edit method, reads the
 * editor's posthash and poststarttime from the reply, and then drives the save itself. The base
 * class execute runs the request and calls parseOutput, which stores the two editor values in
 * instance fields. The overridden execute reads those fields only after its first super.execute
 * call, so they are meaningful only from that point. With them it may attach files through
 * NewattachmentManageattachServerRequest, then builds and runs a CmsViewPostServerRequest,
 * returning that response or the first error met.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsEditContentServerRequest
        extends ServerRequest<CmsViewResponse> {

    /**
     * The %s is filled with the node id from the publish options, so each content item has its own
     * edit method name.
     */
    private static final String API_METHOD = "cms.content_%s_edit";

    private static final String CONTENT_JSON_FIELD     = "content";
    private static final String EDITOR_JSON_FIELD      = "editor";
    private static final String POSTHASH_JSON_FIELD    = "posthash";
    private static final String POST_START_TIME_JSON_FIELD    = "poststarttime";

    /**
     * Set by parseEditData from the editor block; empty or unset means execute skips the save.
     */
    private String postHash;
    /**
     * Stays 0 when the reply has no editor block, and execute treats 0 as nothing to save.
     */
    private int poststarttime  = 0;
    /**
     * Forwarded unchanged to the attach request once the edit fetch succeeds; the attach step runs
     * only when it has at least one entry.
     */
    private List<String> attachments = null;

    private ArticlePublishOptions options;

    public CmsEditContentServerRequest(ArticlePublishOptions options, List<String> attachments) {
        // The edit form is fetched with GET; the save goes out later as a separate POST request.
        super(String.format(API_METHOD, options.getNodeId()), HTTPMethod.GET);
        this.options = options;
        this.attachments = attachments;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any non-null error code counts as failure.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<CmsViewResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        // The parse result is not used here; its only effect is filling postHash and poststarttime
        // for execute, and the returned response carries neither data nor error.
        parseEditData(jsonObject);

        return new ServerRequestResponse<CmsViewResponse>(null, null);
    }

    /**
     * Walks response, then content, then an inner content, then editor, checking each level for
     * absence or JSON null, so a reply missing any level leaves the fields unchanged instead of
     * throwing. For example
     * {"response":{"content":{"content":{"editor":{"posthash":"h","poststarttime":1700}}}}} sets
     * postHash to "h" and poststarttime to 1700.
     */
    private String parseEditData(JSONObject jsonObject) {
        if (jsonObject != null && !jsonObject.isNull(RESPONSE_JSON_FIELD)) {
            JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);

            if (responseJSONObject != null && !responseJSONObject.isNull(CONTENT_JSON_FIELD)) {
                JSONObject contentJSONObject = responseJSONObject.optJSONObject(CONTENT_JSON_FIELD);

                if (contentJSONObject != null && !contentJSONObject.isNull(CONTENT_JSON_FIELD)) {
                    contentJSONObject = contentJSONObject.optJSONObject(CONTENT_JSON_FIELD);
                    if (contentJSONObject != null) {
                        JSONObject editorJSONObject = contentJSONObject.optJSONObject(EDITOR_JSON_FIELD);
                        if (editorJSONObject != null) {
                            // optString gives "" and optInt gives 0 for a missing key; either
                            // value fails the check in execute, so no save is attempted.
                            postHash =  editorJSONObject.optString(POSTHASH_JSON_FIELD);
                            poststarttime =  editorJSONObject.optInt(POST_START_TIME_JSON_FIELD);
                        }
                    }
                }
            }
        }

        return postHash;
    }

    @Override
    public ServerRequestResponse<CmsViewResponse> execute(ServerRequestParams genericServerRequestParams) throws Exception {
        // Runs the GET and, through parseOutput, fills postHash and poststarttime.
        ServerRequestResponse<CmsViewResponse> response = super.execute(genericServerRequestParams);

        AppError error = response.getError();

        // The save runs only when the edit fetch had no error and supplied a non-empty hash and a
        // positive start time; otherwise the edit response is returned as is.
        if (error == null && !StringUtils.isEmpty(postHash) && poststarttime > 0) {
            // send update

            CmsViewPostServerRequest serverPostRequest = new CmsViewPostServerRequest(options.getNodeId());

            // The follow-up post reports to the same listener as this request.
            serverPostRequest.setServerRequestListener(getServerRequestListener());

            // attach the given attachments using the posthash and poststarttime of this edit
            if (attachments.size() > 0) {
                NewattachmentManageattachServerRequest request = new NewattachmentManageattachServerRequest();

                // The attach request runs synchronously before the post, so when it fails the
                // content is never posted.
                ServerRequestParams serverRequestParams = NewattachmentManageattachServerRequest.createArticleServerRequestParams(options.getNodeId(), attachments, Integer.toString(poststarttime),  postHash  );

                ServerRequestResponse<Boolean> response2 = request.execute(serverRequestParams);

                // stop if the attachments could not be attached
                if (response2.getError() != null) {
                    return new ServerRequestResponse<>(null, response2.getError());
                }
            }

            // categoryIds stays null when there are no categories, which makes createRequestParams
            // send no category fields at all.
            ArrayList<String> categoryIds = null;
            int size = options.getCategories().size();

            if (size > 0) {
                categoryIds = new ArrayList<>(size);

                for (CmsCategory category : options.getCategories()) {
                    categoryIds.add(category.getCmsCategoryid());
                }
            }

            // The last argument marks the item published unless publish mode is 3: mode 3 sends
            // setpublish=0, and any other mode sends setpublish=1.
            ServerRequestParams postRequest = CmsViewPostServerRequest.createRequestParams(
                    options.getTitle(),
                    options.getMessage(),
                    options.getNodeId(),
                    postHash,
                    categoryIds,
                    poststarttime,
                    options.getPublishDate(),
                    options.canComment(),
                    options.getPublishMode() != 3);

            // response is replaced by the post's response, so a successful save returns the parsed
            // CmsViewResponse rather than the empty edit response.
            response = serverPostRequest.execute(postRequest);

            error = response.getError();

            if (error != null) {
                return new ServerRequestResponse<>(null, error);
            }
        }

        return response;
    }

    /**
     * No query, post or extra parameters are needed, because the node id is already part of the
     * method name.
     */
    public static ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }
}
