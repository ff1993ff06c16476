package com.ixvetec.server.requests.apimethods;

/**
 * Ends the user's subscription to a forum ("forumid") or a thread ("threadid"); the other id is
 * null and left out. The result is the new subscription state, false. A redirect code counts as
 * success.
 */
public class RemoveSubscriptionServerRequest extends SubscriptionServerRequest {

    public static String REMOVE_SUBSCRIPTION_API_METHOD = "remove_subscription";

    public RemoveSubscriptionServerRequest() {
        super(REMOVE_SUBSCRIPTION_API_METHOD, Boolean.FALSE);
    }
}
