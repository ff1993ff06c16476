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
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds a Facebook session (access token and its expiry). No Facebook service is reachable from
 * here, and nothing is sent anywhere: authorize signs in at once with a stand-in session, and the
 * Graph call "me" answers one stand-in Facebook user (id, name, e-mail, birthday).
 */
public class Facebook {

    public interface DialogListener {

        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    /** The stand-in session: its access token, valid for two hours from authorize. */
    private static final String STAND_IN_ACCESS_TOKEN = "stand-in-access-token";
    private static final long STAND_IN_EXPIRES_IN_SECONDS = 2 * 60 * 60;

    /** The one signed-in Facebook user, as "me" answers it (birthday MM/DD/YYYY). */
    private static final String STAND_IN_USER_ID = "100000000000042";
    private static final String STAND_IN_USER = "{\"id\":\"" + STAND_IN_USER_ID + "\",\"name\":\"Robin Meyer\","
            + "\"email\":\"robin.meyer@example.com\",\"birthday\":\"05/14/1991\"}";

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

    /**
     * Signs in at once, with no dialog and no activity: the stand-in session is set and the
     * listener's onComplete gets its access_token, expires_in and signed_request.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode,
            DialogListener listener) {
        accessToken = STAND_IN_ACCESS_TOKEN;
        accessExpires = System.currentTimeMillis() + STAND_IN_EXPIRES_IN_SECONDS * 1000;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(STAND_IN_EXPIRES_IN_SECONDS));
        values.putString("signed_request", signedRequest());
        listener.onComplete(values);
    }

    /**
     * The signed request that Facebook hands in with an authorization: the base64url JSON payload
     * (algorithm, issued_at, user_id) after the base64url HMAC-SHA256 of it. Facebook signs it with
     * the app's secret, which only Facebook and the forum hold; this stand-in signs with its own key.
     */
    private static String signedRequest() {
        try {
            Base64.Encoder base64url = Base64.getUrlEncoder().withoutPadding();
            String payload = base64url.encodeToString(("{\"algorithm\":\"HMAC-SHA256\",\"issued_at\":"
                    + System.currentTimeMillis() / 1000 + ",\"user_id\":\"" + STAND_IN_USER_ID + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("stand-in-facebook-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return base64url.encodeToString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) + "." + payload;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Nothing is pending, since authorize starts no activity. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A Graph API call. "me" answers the stand-in user, or, without a valid session, the Graph
     * error for a missing token. Other paths are not known here.
     */
    public String request(String graphPath, Bundle parameters)
            throws FileNotFoundException, MalformedURLException, IOException {
        if (!"me".equals(graphPath)) {
            throw new FileNotFoundException(graphPath);
        }
        if (!isSessionValid()) {
            return "{\"error\":{\"type\":\"OAuthException\","
                    + "\"message\":\"An active access token must be used to query information about the current user.\"}}";
        }
        return STAND_IN_USER;
    }

    /** Ends the session. Returns "true" as the service's logout answer. */
    public String logout(Context context) throws MalformedURLException, IOException {
        accessToken = null;
        accessExpires = 0;
        return "true";
    }
}
