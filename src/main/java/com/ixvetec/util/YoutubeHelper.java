package com.ixvetec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Names and stored tokens shared by the video attach screen and YoutubeUploadService.
 */
public class YoutubeHelper {

	/** Keys of the OAuth token of the linked YouTube account in the default preferences. */
	public static final String KEY_OAUTH_TOKEN = "oauth_token";
	public static final String KEY_OAUTH_TOKEN_SECRET = "oauth_token_secret";

	/**
	 * @return the broadcast action sent when an upload ends
	 */
	public static String getYoutubeUploadAction(Context context) {
		return context.getPackageName() + ".YOUTUBE_UPLOAD_DONE";
	}

	/**
	 * Forgets the linked YouTube account.
	 */
	public static void clearYoutubeTokens(SharedPreferences prefs) {
		prefs.edit().remove(KEY_OAUTH_TOKEN).remove(KEY_OAUTH_TOKEN_SECRET).commit();
	}
}
