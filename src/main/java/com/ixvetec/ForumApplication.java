/*
 * Prepares the shared services once per process, before any activity is created: error messages
 * and screen first, then the request services with the configured API key, which is empty when the
 * property is unset.
 */
package com.ixvetec;

import android.app.Application;

import com.facebook.android.Facebook;
import com.ixvetec.authentication.Authenticator;
import com.ixvetec.error.ErrorMessageMapper;
import com.ixvetec.server.requests.RequestServicesManager;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.Screen;
import com.ixvetec.util.ServicesManager;

/**
 * The app's start: sets up what Login, the launcher, needs before its onCreate runs.
 */
public class ForumApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ErrorMessageMapper.init(this);
		Screen.getScreen(this);
		RequestServicesManager.init(BrandConstants.API_KEY);
		Facebook facebook = FacebookUtils.getInstance().get();
		// The authenticator is built first because ServicesManager.init receives it along with the
		// forum URL.
		Authenticator authenticator = new Authenticator(this, facebook);
		ServicesManager.init(this, authenticator, NetworkConfig.getSafeForumURL(this));
	}
}
