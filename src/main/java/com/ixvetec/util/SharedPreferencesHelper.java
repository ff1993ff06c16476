package com.ixvetec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;

/**
 * 
 * Class that implements the Getters and setters for Shared Preferences used in The App
 *
 *
 */
public class SharedPreferencesHelper {

	private static final String TAG = SharedPreferencesHelper.class.getName();

	private static final String PREFS_NAME = "IXVETEC_PREFERENCES";
	private static final String UTF8 = "UTF8";

	public static final String KEY_THREADLIST_DIRTY = "threadListDirty";
	public static final String KEY_POSTLIST_DIRTY = "postListDirty";
	public static final String KEY_POST_DIRTY = "postDirty";
	public static final String KEY_BLOGENTRYLIST_DIRTY = "blogEntryListDirty";
	public static final String KEY_BLOGENTRYITEM_DIRTY = "blogEntryItemDirty";
	public static final String KEY_PMLISTINBOX_DIRTY = "pmListInboxDirty";
	public static final String KEY_PMLISTSENT_DIRTY = "pmListSentDirty";
	public static final String KEY_FOLDERPMLIST_DIRTY = "pmFolderListDirty";
	public static final String KEY_ARTICLELIST_DIRTY = "articleListDirty";
	public static final String KEY_ARTICLESECTIONLIST_DIRTY = "articleSectionListDirty";
	public static final String KEY_ARTICLECATEGORIESLIST_DIRTY = "articleCategoriesListDirty";
	public static final String KEY_ARTICLE_DIRTY = "articleDirty";
	public static final String KEY_COMMENTLIST_DIRTY = "commentListDirty";
	public static final String KEY_USER_REGISTRATION_ALLOWED = "userRegistrationAllowed";
	public static final String KEY_ALBUMLIST_DIRTY = "albumListDirty";
	public static final String KEY_ALBUMGRIDVIEW_DIRTY = "albumGridViewDirty";
	public static final String KEY_ALBUMGALLERY_DIRTY = "albumGalleryDirty";
	public static final String KEY_VISITORMESSAGESLIST_DIRTY = "visitorMessagesListDirty";
	public static final String KEY_SHOWPM_FOLDER = "pmShowPMFolder";
	public static final String KEY_DEMO_FORUM_URL = "demoForumUrl";
	public static final String KEY_DEMO_API_KEY = "demoApiKey";
	public static final String KEY_DEMO_TIMESTAMP = "demoTimestamp";
	public static final String KEY_EXEC_AFTER_UPGRADE = "118upgrade";
	public static final String KEY_LAST_READ_POSTS = "lastReadPosts";
	public static final String KEY_PRIVACY_CONSENT = "privacy_consent";
	public static final String KEY_IS_FACEBOOK_ENABLE = "facebookenable";	
	/**
	 * Saves a String preference through SharedPreferencesHelper
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public synchronized static void setPreference(Context context, String key, String value) {
		SharedPreferences settings = getSharedPreference(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Saves a Boolean preference through SharedPreferencesHelper
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public synchronized static void setPreference(Context context, String key, boolean value) {
		SharedPreferences settings = getSharedPreference(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Saves a Long preference through SharedPreferencesHelper
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public synchronized static void setPreference(Context context, String key, long value) {
		SharedPreferences settings = getSharedPreference(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Saves an Integer preference through SharedPreferencesHelper
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public synchronized static void setPreference(Context context, String key, int value) {
		SharedPreferences settings = getSharedPreference(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Saves a Serializable preference through SharedPreferencesHelper
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public synchronized static void setPreference(Context context, String key, Serializable value) {

		if (value != null) {
			try {
				ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
				ObjectOutputStream objOut = new ObjectOutputStream(byteArrayOut);
				objOut.writeObject(value);
				byte[] base64Obj = Base64.encodeBase64(byteArrayOut.toByteArray());

				String strBase64Obj = new String(base64Obj, UTF8);

				SharedPreferences settings = getSharedPreference(context);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(key, strBase64Obj);
				editor.commit();

			} catch (Exception e) {
				Log.e(TAG, "Could not save preference " + key, e);
			}
		} else {
			getSharedPreference(context).edit().remove(key).commit();
		}

	}

	/**
	 * Retrieves a preference of String type
	 * 
	 * @param value
	 *            Default value to return if the preference is not found
	 * @return The String value of the preference, or "value" if not found
	 */
	public synchronized static String getStringPreference(Context context, String key, String value) {
		SharedPreferences settings = getSharedPreference(context);
		return settings.getString(key, value);
	}

	/**
	 * Retrieves a preference of Boolean type
	 * 
	 * @param value
	 *            Default value to return if the preference is not found
	 * @return The Boolean value of the preference, or "value" if not found
	 */
	public synchronized static boolean getBooleanPreference(Context context, String key, boolean value) {
		SharedPreferences settings = getSharedPreference(context);
		return settings.getBoolean(key, value);
	}

	/**
	 * Retrieves a preference of Long type
	 * 
	 * @param value
	 *            Default value to return if the preference is not found
	 * @return The Long value of the preference, or "value" if not found
	 */
	public synchronized static long getLongPreference(Context context, String key, long value) {
		SharedPreferences settings = getSharedPreference(context);
		return settings.getLong(key, value);
	}

	/**
	 * Retrieves a preference of Integer type
	 * 
	 * @param value
	 *            Default value to return if the preference is not found
	 * @return The Integer value of the preference, or "value" if not found
	 */
	public synchronized static int getIntPreference(Context context, String key, int value) {
		SharedPreferences settings = getSharedPreference(context);
		return settings.getInt(key, value);
	}

	/**
	 * Retrieves a preference of Serializable type
	 * 
	 * @param value
	 *            Default value to return if the preference is not found
	 * @return The Serializable value of the preference, or "value" if not found
	 */
	public synchronized static Object getObjectPreference(Context context, String key, Object value) {
		Object object = value;
		SharedPreferences settings = getSharedPreference(context);
		String base64SerObj = settings.getString(key, "");
		if (base64SerObj.length() > 0) {
			try {
				byte[] objByteArray;
				objByteArray = Base64.decodeBase64(base64SerObj.getBytes(UTF8));
				InputStream is = new ByteArrayInputStream(objByteArray);
				ObjectInputStream objIn = new ObjectInputStream(is);
				object = objIn.readObject();
				objIn.close();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		return object;

	}

	/**
	 * Method that gets a SharedPreference Object Necessary to save or retrieve some value
	 * 
	 * @param context
	 *            Context
	 * @return SharedPreference Object
	 */
	public synchronized static SharedPreferences getSharedPreference(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	public static int getPrivacyConsent(Context activity) {
		return getIntPreference(activity.getApplicationContext(), KEY_PRIVACY_CONSENT, -1);
	}
}
