package com.ixvetec.util;

import android.content.Context;

import com.ixvetec.BrandConstants;

/**
 * Which forum the app talks to: the demo forum stored by the Demo screen, if any, otherwise the
 * brand forum (BrandConstants). A demo runs for {@link #DEMO_PERIOD_MS} from its stored start.
 */
public class NetworkConfig {

    /** How long a demo may be used after it was started. */
    public static final long DEMO_PERIOD_MS = 7L * 24 * 60 * 60 * 1000;

    /**
     * @return the forum base URL, without a trailing slash
     */
    public static String getSafeForumURL(Context context) {
        String url = getDemoForumURL(context);
        if (url == null) {
            url = BrandConstants.BRAND_URL;
        }
        url = url == null ? "" : url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * @return the demo forum URL stored by the Demo screen, or null
     */
    public static String getDemoForumURL(Context context) {
        return getStoredString(context, SharedPreferencesHelper.KEY_DEMO_FORUM_URL);
    }

    /**
     * @return the demo API key stored by the Demo screen, or null
     */
    public static String getDemoApiKey(Context context) {
        return getStoredString(context, SharedPreferencesHelper.KEY_DEMO_API_KEY);
    }

    /**
     * @return the API key to sign with: the demo key when one is stored, else the brand key
     */
    public static String getSafeApiKey(Context context) {
        String key = getDemoApiKey(context);
        return key != null ? key : BrandConstants.API_KEY;
    }

    public static boolean isDemo(Context context) {
        return getDemoForumURL(context) != null || getDemoApiKey(context) != null;
    }

    /**
     * True when neither a brand forum nor a demo forum (URL and API key) is set.
     */
    public static boolean isMissingForumInfo(Context context) {
        return StringUtils.isEmpty(getSafeForumURL(context)) || StringUtils.isEmpty(getSafeApiKey(context));
    }

    /**
     * True when the app runs on a demo forum and the demo period since the stored start has
     * passed, when no start is stored, or when the clock is before the start.
     */
    public static boolean isDemoExpired(Context context) {
        if (!isDemo(context)) {
            return false;
        }
        long start = getDemoTimestamp(context);
        if (start <= 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        return now < start || now - start > DEMO_PERIOD_MS;
    }

    /**
     * @return the stored demo start (ms since the epoch), or 0
     */
    public static long getDemoTimestamp(Context context) {
        if (context == null) {
            return 0;
        }
        Object value = SharedPreferencesHelper.getSharedPreference(context).getAll()
                .get(SharedPreferencesHelper.KEY_DEMO_TIMESTAMP);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private static String getStoredString(Context context, String key) {
        if (context == null) {
            return null;
        }
        Object value = SharedPreferencesHelper.getSharedPreference(context).getAll().get(key);
        if (value instanceof String && !StringUtils.isEmpty(((String) value).trim())) {
            return ((String) value).trim();
        }
        return null;
    }
}
