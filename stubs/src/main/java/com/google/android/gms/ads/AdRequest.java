// Stand-in for the mobile ads library com.google.android.gms.ads (not served by any registry):
// only the members this app calls. No ads are ever served.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The request went through but there was no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
