// Stand-in for the mobile ads library com.google.android.gms.ads (not served by any registry):
// only the members this app calls. No ads are ever served.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an ad request fails, with an AdRequest.ERROR_CODE_* value. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
