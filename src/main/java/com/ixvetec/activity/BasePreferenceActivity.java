/*
 * Base for preference screens that supplies its own indeterminate progress view instead of finding
 * one in the layout: onPostCreate inflates it and adds it over the window content. It shares the
 * counted progress bar and modal dialog, DialogHelper dialogs, the search-key hook and the toasts
 * with delayed callbacks found in the other bases, but it neither tints the status bar nor places
 * a top bar. Ads attach only when a subclass calls addFooterWhirlAds, and here the banner is not
 * paused or resumed, only its WebViews destroyed in onDestroy.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.VBAdMobLayout;

public abstract class BasePreferenceActivity extends PreferenceActivity {
	
	//tag
	private static final String TAG = BasePreferenceActivity.class.getSimpleName();
	
	//Handler
	private Handler handler;
	// AdMob
	private VBAdMobLayout adlayout;
	// for indeterminate progress bar
	private View indeterminateProgressBar;
	private int progressBarCount = 0;
	// for modal progress dialog
	private int modalProgressDialogCount = 0;

	private AdListener adListener = new AdListener() {
		
		public void onAdFailedToLoad(int errorCode) {
			Log.d(TAG, "failed to receive ad (" + errorCode + ")");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate because PreferenceActivity installs its own content view
		// there, and window features must be requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Main-thread handler that the showToast overloads with a Runnable post to; it is null
		// until this line runs.
		handler = new Handler();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Inflated with no parent, so layout parameters are supplied when it is added; because it
		// is always created here, the visibility setters always act on it.
		indeterminateProgressBar = (View) getLayoutInflater().inflate(R.layout.indeterminate_progress_bar, null);
		// Added on top of the existing content so the bar draws over the preference list.
		getWindow().addContentView(indeterminateProgressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( adlayout != null )
		{
			for(int i=0; i<adlayout.getChildCount();i++)
			{
				View v = adlayout.getChildAt(i);
				if(v instanceof WebView)
				{
					((WebView)v).destroy();
				}
			}
		}
	}
	
	/**
	 * Only a subclass's call creates the banner, and only with ads enabled and an
	 * R.id.adscontainer in the layout; onDestroy then destroys its WebView children.
	 */
	protected void addFooterWhirlAds() {
		if(ServicesManager.isADSEnabled()) {
			ViewGroup adWhirlLayoutBottom = (ViewGroup) findViewById(R.id.adscontainer);
			if (adWhirlLayoutBottom != null) {
				adlayout = new VBAdMobLayout(this);
				adlayout.setAdListener(adListener);
				adWhirlLayoutBottom.addView(adlayout);
				adlayout.loadAds();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the counter after onPause hid the bar, so outstanding requests show it again.
		if (progressBarCount > 0) { 
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		} else {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		setIndeterminateProgressBarVisibility(View.INVISIBLE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 1 from showModalCircleDialog and any other id are built by DialogHelper.
		return DialogHelper.onCreateDialog(this, id);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the search key triggers the activity's search action
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The default doSearchMethod returns true, so the key never reaches the superclass.
			return doSearchMethod();
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean doSearchMethod() {
		return true;
		
	}
	
	protected void showDialog(AppError error) {
		DialogHelper.showDialog(this, error);
	}
	
	public boolean showMainMenu() {
		return true;
	}

	public Class<? extends Activity> getMenuEntryClass() {
		return this.getClass();
	}
	protected void showInderterminateProgressBar() {
		// Only going from 0 to 1 shows the bar; further shows only raise the count.
		if (progressBarCount++ == 0) {  // so we only show it the very first time
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		}
	}
	protected void hideInderterminateProgressBar() {
		// Hides only when the count returns from 1 to 0; an unmatched hide leaves -1 and logs a
		// warning.
		if (--progressBarCount == 0) {  // hide only when the last request is done
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}

		if (progressBarCount < 0)
			Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
	}
	
	protected void showModalCircleDialog() {
		if ( modalProgressDialogCount++ == 0) {
			// Opens dialog 1 only for the first request; hideModalCircleDialog dismisses it when
			// the count returns to 0.
			showDialog(1);  // id of the modal progress dialog
		}
	}
	protected void hideModalCircleDialog() {
		if (--modalProgressDialogCount == 0) {
			dismissDialog(1);
		}

		if (modalProgressDialogCount < 0)
			Log.w(TAG, "WARNING: The modalProgressDialogCount is less than  zero");
	}

	private void setIndeterminateProgressBarVisibility(int visibility) {
		if (indeterminateProgressBar != null) {
			indeterminateProgressBar.setVisibility(visibility);
		}
	}
	
	/**
	 * Null before onCreate has run.
	 */
	protected Handler getHandler() {
		return handler;
	}
	protected void showToast(int stringId) {
		Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);				
		toast.show();		
	}
	
	protected void showToast(int stringId, Runnable afterToast) {
		showToast(stringId);
		// afterToast runs on the handler 2500 ms of uptime after the toast is shown.
		handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500L);
	}
	
	protected void showToast(String stringId) {
		Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);				
		toast.show();		
	}
	
	protected void showToast(String stringId, Runnable afterToast) {
		showToast(stringId);
		handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500L);
	}
	
}
