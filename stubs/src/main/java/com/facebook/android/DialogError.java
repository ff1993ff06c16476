// Stand-in for the old Facebook SDK com.facebook.android (not served by any registry): only the
// members this app calls.
package com.facebook.android;

/** An error that stopped the sign-in dialog. */
public class DialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    public DialogError(String message) {
        super(message);
    }
}
