// Stand-in for the analytics library com.google.android.apps.analytics (not served by any
// registry): only the members this app calls. It records and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

    private static GoogleAnalyticsTracker instance;

    private String accountId;
    private int dispatchPeriod;

    private GoogleAnalyticsTracker() {
    }

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public void start(String accountId, Context context) {
        this.accountId = accountId;
    }

    public void setDispatchPeriod(int dispatchPeriod) {
        this.dispatchPeriod = dispatchPeriod;
    }
}
