// Stand-in for the old Facebook SDK com.facebook.android (not served by any registry): only the
// members this app calls.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Holds a Facebook session (access token and its expiry). No Facebook sign-in service is
 * reachable from here, so authorize reports an error and a session is valid only once a token
 * has been set (e.g. restored from storage).
 */
public class Facebook {

    public interface DialogListener {

        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken;
    /** Expiry in ms since the epoch; 0 means the token does not expire. */
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isSessionValid() {
        return accessToken != null
                && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long accessExpires) {
        this.accessExpires = accessExpires;
    }

    public void authorize(Activity activity, String[] permissions, int activityCode,
            DialogListener listener) {
        listener.onError(new DialogError("Facebook sign-in is not available"));
    }

    /** Nothing is pending, since authorize starts no activity. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** A Graph API call. No Facebook service is reachable, so it always fails. */
    public String request(String graphPath, Bundle parameters)
            throws FileNotFoundException, MalformedURLException, IOException {
        throw new IOException("Facebook service is not available");
    }

    /** Ends the session. Returns "true" as the service's logout answer. */
    public String logout(Context context) throws MalformedURLException, IOException {
        accessToken = null;
        accessExpires = 0;
        return "true";
    }
}
