/*
 * Holds the app's shared services and flags in static fields. init builds the authenticator,
 * request builder and image cache and sets the ad and analytics flags from string resources. Until
 * init runs, the getters return null or false. The setters can later replace single services.
 */
package com.ixvetec.util;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.ixvetec.R;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.cache.BasicDiskImageCache;
import com.ixvetec.cache.ImageCache;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;

/**
 * Class defines some common services
 * 
 * 
 */
public class ServicesManager {

	private static IAuthenticator authenticator;
	private static ServerRequestBuilder serverRequestBuilder;
	private static ImageCache imageCache;
	private static boolean adsEnabled;
	private static Context gcontext;
	private static GoogleAnalyticsTracker tracker;
	private static boolean gaEnabled;
	/**
	 * Starts true, so isConnected reports a connection until setInternetConnected(false) is
	 * called.
	 */
	private static boolean internetConnected = true;

	public static void setAuthenticator(IAuthenticator authenticator) {
		ServicesManager.authenticator = authenticator;
	}

	public static IAuthenticator getAuthenticator() {
		return authenticator;
	}

	public static void setServerRequestBuilder(ServerRequestBuilder serverRequestBuilder) {
		ServicesManager.serverRequestBuilder = serverRequestBuilder;
	}

	public static ServerRequestBuilder getServerRequestBuilder() {
		return serverRequestBuilder;
	}

	public static void setImageCache(ImageCache imageCache) {
		ServicesManager.imageCache = imageCache;
	}

	public static ImageCache getImageCache() {
		return imageCache;
	}

	public static boolean isADSEnabled() {
		return adsEnabled;
	}

	public static Context getGlobalContext() {
		return gcontext;
	}

	public static void init(Context context, IAuthenticator authenticator, String forumUrl) {
		ServicesManager.authenticator = authenticator;
		ServicesManager.serverRequestBuilder = new ServerRequestBuilder();
		// The disk cache lives in the app's files directory and is enabled before ImageCache.init
		// receives it. The shared instance is fetched only after init.
		BasicDiskImageCache cache = new BasicDiskImageCache(context, context.getFilesDir().getAbsolutePath());
		cache.enable();
		ImageCache.init(context, cache, forumUrl);
		ServicesManager.imageCache = ImageCache.getInstance();
		gcontext = context;

		// Brand Ad Scheme
		String brand_ads_key = context.getResources().getString(R.string.brand_ads_key);
		adsEnabled = !StringUtils.isEmpty(brand_ads_key);

		// Google Analytics
		String ga_key = context.getResources().getString(R.string.ga_key);
		// Analytics starts only for a non-empty key, and the tracker then dispatches every 10
		// seconds. Otherwise getGoogleAnalyticsTracker keeps its earlier value, which is null on
		// first use.
		gaEnabled = !StringUtils.isEmpty(ga_key);
		if (gaEnabled) {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.start(ga_key, gcontext);
			tracker.setDispatchPeriod(10);
		}

		if (adsEnabled) {
		}
	}

	public static GoogleAnalyticsTracker getGoogleAnalyticsTracker() {
		return tracker;
	}

	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * True only when both literal strings are non-empty, so the result is fixed for the build.
	 */
	public static boolean isFacebookLoginEnabled() {

		String facebookAppId = FACEBOOK_APP_ID;
		String facebookAppSecret = "YOUR_FACEBOOK_APP_SECRET";

		return !StringUtils.isEmpty(facebookAppId) && !StringUtils.isEmpty(facebookAppSecret);
	}

	public static boolean isConnected() {
		return internetConnected;
	}

	public static void setInternetConnected(boolean b) {
		internetConnected = b;
	}
}
