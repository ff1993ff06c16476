package com.ixvetec.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.ixvetec.facebook.AsyncTaskFacebookRunner;
import com.ixvetec.facebook.BaseRequestListener;
import com.ixvetec.model.factories.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the app's Facebook connection and the details of the Facebook user, once fetched.
 */
public class FacebookUtils {

	/** Permissions asked for at login: the e-mail address and birthday fill the registration form. */
	public static final String[] PERMISSIONS = { "email", "user_birthday" };

	private static final String USER_FIELDS = "id,name,email,birthday";

	private static FacebookUtils instance;

	private final Facebook facebook;
	private String userid;
	private String name;
	private String email;
	private Date birthdate;
	private String signedRequest;

	private FacebookUtils() {
		facebook = new Facebook(ServicesManager.FACEBOOK_APP_ID);
	}

	public static synchronized FacebookUtils getInstance() {
		if (instance == null) {
			instance = new FacebookUtils();
		}
		return instance;
	}

	public Facebook get() {
		return facebook;
	}

	/**
	 * Forgets the user details and the signed request.
	 */
	public synchronized void clear() {
		signedRequest = null;
		userid = null;
		name = null;
		email = null;
		birthdate = null;
	}

	/**
	 * Logs out of Facebook in the background; the listener gets the result on the main thread.
	 */
	public void logout(Context context, BaseRequestListener listener) {
		new AsyncTaskFacebookRunner(facebook).logout(context, listener);
	}

	/**
	 * Fetches the user's id, name, e-mail address and birthday from Facebook, keeps them, then
	 * calls the listener's onComplete. Errors go to the listener's error methods.
	 */
	public void getFbUserDetails(final BaseRequestListener listener) {
		Bundle params = new Bundle();
		params.putString("fields", USER_FIELDS);
		new AsyncTaskFacebookRunner(facebook).request("me", params, new BaseRequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				try {
					JSONObject json = new JSONObject(response);
					JSONObject error = json.optJSONObject("error");
					if (error != null) {
						listener.onFacebookError(new FacebookError(error.optString("message")), state);
						return;
					}
					setUserDetails(json);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError("Unexpected response: " + response), state);
					return;
				}
				listener.onComplete(response, state);
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				listener.onFacebookError(e, state);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				listener.onFileNotFoundException(e, state);
			}

			@Override
			public void onIOException(IOException e, Object state) {
				listener.onIOException(e, state);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
				listener.onMalformedURLException(e, state);
			}
		});
	}

	private synchronized void setUserDetails(JSONObject json) {
		userid = JsonUtil.optString(json, "id");
		name = JsonUtil.optString(json, "name");
		email = JsonUtil.optString(json, "email");
		birthdate = parseBirthday(JsonUtil.optString(json, "birthday"));
	}

	/**
	 * Facebook gives the birthday as MM/DD/YYYY; a birthday without the year is not used.
	 */
	private static Date parseBirthday(String birthday) {
		if (birthday == null || birthday.length() != 10) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		format.setLenient(false);
		try {
			return format.parse(birthday);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Keeps the signed request that Facebook handed in with the authorization ("signed_request"),
	 * signed by Facebook for the forum to check.
	 */
	public synchronized void setSignedRequest(String signedRequest) {
		this.signedRequest = signedRequest;
	}

	/**
	 * @return the signed request of the current session, or null without a valid session and user details
	 */
	public synchronized String getSignedRequest() {
		if (!facebook.isSessionValid() || StringUtils.isEmpty(userid)) {
			return null;
		}
		return signedRequest;
	}

	public synchronized String getUserid() {
		return userid;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized String getEmail() {
		return email;
	}

	public synchronized Date getBirthdate() {
		return birthdate;
	}
}
