/*
 * Builds the params for posting a reply in a thread in one of two ways. They can be built directly
 * from all the fields. Or addParamsAsExtraInfo first stores the reply fields under
 * POST_REPLY_EXTRA in the first stage's params, and createServerRequestParamsFromExtraInfo later
 * rebuilds them with the poststarttime and posthash that stage answered. Both ways share
 * createPostParameters, so the six reply fields keep the same names and order, with the two hash
 * pairs added after them. Sending, redirect success and field-error parsing come from
 * PostingServerRequest.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Second stage of a reply: posts it with the posthash and poststarttime the NewReply stage gave.
 * Params: "threadid", "forumpass", "title", "message", "loggedinuser", "subscribed" ("1" or "0"),
 * "poststarttime", "posthash". Success and field errors as in PostingServerRequest.
 */
public class NewReplyPostReplyServerRequest extends PostingServerRequest {

    public static String NEWREPLY_POSTREPLY_API_METHOD = "newreply_postreply";

    /**
     * addParamsAsExtraInfo writes under this key and createParamsFromExtra reads it back, so both
     * sides must use this same key.
     */
    public static final String POST_REPLY_EXTRA = "NewReplyPostReplyParams";

    public NewReplyPostReplyServerRequest() {
        super(NEWREPLY_POSTREPLY_API_METHOD);
    }

    /**
     * Used when the caller already holds the hash info. The result carries only post params: eight
     * pairs, the six reply fields and then poststarttime and posthash.
     */
    public ServerRequestParams createServerRequestParams(String threadId, String forumPass, String title, String message,
                                                         String loggedUser, String subscribed, String postStartTime, String postHash) {
        // createPostParameters takes message before title, so the arguments are swapped here to
        // fit its order; passing them in this method's order would send the title as the message.
        List<BasicNameValuePair> postParameters = createPostParameters(threadId, forumPass, message, title, loggedUser, subscribed);
        postParameters.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, postStartTime));
        postParameters.add(new BasicNameValuePair(PARAM_POSTHASH, postHash));
        return new ServerRequestParams(null, postParameters, null);
    }

    /**
     * Stores the reply to post as extra info on the params of the NewReply stage.
     */
    public static void addParamsAsExtraInfo(ServerRequestParams params, String threadId, String forumPass, String message,
                                            String subject, String userId, String subscribed) {
        // The subject goes out under "title". The list is only stored here and is sent once the
        // first stage has answered.
        putExtraParams(params, POST_REPLY_EXTRA,
                createPostParameters(threadId, forumPass, message, subject, userId, subscribed));
    }

    public static ServerRequestParams createServerRequestParamsFromExtraInfo(ServerRequestParams params, String postStartTime, String postHash) {
        // If nothing was stored under POST_REPLY_EXTRA, the params hold just poststarttime and
        // posthash.
        return createParamsFromExtra(params, POST_REPLY_EXTRA, postStartTime, postHash);
    }

    private static List<BasicNameValuePair> createPostParameters(String threadId, String forumPass, String message,
                                                                 String title, String userId, String subscribed) {
        // A new ArrayList is built on each call, so the caller may append the hash pairs to it.
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_THREADID, threadId));
        postParameters.add(new BasicNameValuePair(PARAM_FORUMPASS, forumPass));
        postParameters.add(new BasicNameValuePair(PARAM_TITLE, title));
        postParameters.add(new BasicNameValuePair(PARAM_MESSAGE, message));
        postParameters.add(new BasicNameValuePair(PARAM_LOGGEDINUSER, userId));
        postParameters.add(new BasicNameValuePair(PARAM_SUBSCRIBED, subscribed));
        return postParameters;
    }
}
