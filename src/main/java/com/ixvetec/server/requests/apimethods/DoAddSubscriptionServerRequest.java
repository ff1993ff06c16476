package com.ixvetec.server.requests.apimethods;

/**
 * Subscribes the user to a forum ("forumid") or a thread ("threadid"); the other id is null and
 * left out. The result is the new subscription state, true. A redirect code counts as success.
 */
public class DoAddSubscriptionServerRequest extends SubscriptionServerRequest {

    public static String DO_ADDSUBSCRIPTION_API_METHOD = "do_addsubscription";

    public DoAddSubscriptionServerRequest() {
        super(DO_ADDSUBSCRIPTION_API_METHOD, Boolean.TRUE);
    }
}
