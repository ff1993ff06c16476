// Stand-in for the rate-this-app prompt library com.sbstrm.appirater (not served by any
// registry): only the members this app calls.
package com.sbstrm.appirater;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the app's launches in its own preferences; it shows no prompt. */
public final class Appirater {

    private static final String PREFS_NAME = "appirater";
    private static final String PREF_LAUNCH_COUNT = "launch_count";
    private static final String PREF_DATE_FIRST_LAUNCHED = "date_firstlaunch";

    private Appirater() {
    }

    public static void appLaunched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREF_LAUNCH_COUNT, prefs.getLong(PREF_LAUNCH_COUNT, 0) + 1);
        if (prefs.getLong(PREF_DATE_FIRST_LAUNCHED, 0) == 0) {
            editor.putLong(PREF_DATE_FIRST_LAUNCHED, System.currentTimeMillis());
        }
        editor.apply();
    }
}
