// Stand-in for the old Facebook SDK com.facebook.android (not served by any registry): only the
// members this app calls.
package com.facebook.android;

/** An error reported by the Facebook service. */
public class FacebookError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookError(String message) {
        super(message);
    }
}
