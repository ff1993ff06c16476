// Stand-in for the push messaging id library com.google.firebase.iid (not served by any
// registry): only the members this app calls.
package com.google.firebase.iid;

/** There is no push service here, so no device token is ever issued. */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The device token, or null when none has been issued. */
    public String getToken() {
        return null;
    }
}
