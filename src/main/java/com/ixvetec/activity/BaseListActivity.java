/*
 * Base for list screens with the same shared plumbing as the fragment base: title removal and
 * status bar tint in onCreate, top bar placement after layout, counted indeterminate progress and
 * modal dialog, DialogHelper dialogs and toasts with delayed callbacks. Unlike that base,
 * onPostCreate here only places the top bar, so a subclass that wants ads must call
 * addFooterWhirlAds itself once its content view is set. The handler is protected, so subclasses
 * can post to it directly.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.VBAdMobLayout;

public abstract class BaseListActivity extends ListActivity {
	
	//tag
	private static final String TAG = BaseActivity.class.getSimpleName();
	//Handler
	protected Handler handler;
	// AdMob
	private VBAdMobLayout adlayout;
	// for indeterminate progress bar
	private View indeterminateProgressBar;
	private static final int INDETERMINATE_PROGRESS_BAR_RESOURCER_ID  = R.id.indeterminate_progress_bar;
	/**
	 * Outstanding show requests for the indeterminate bar; it is visible only between the first
	 * show and the matching last hide.
	 */
	private int progressBarCount = 0;
	// for modal progress dialog
	private int modalProgressDialogCount = 0;

	//for circle progress
	private ProgressBar progressBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the subclass sets its content view, because window features cannot be
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Bound to the main thread; the showToast overloads with a Runnable post to it, so they
		// need onCreate to have run.
		handler = new Handler();

		Log.d("MEMORYLEAK", ""+Debug.getNativeHeapAllocatedSize());

		// Status bar colour is the button background darkened through LayoutHelper.darker with
		// factor 0.85.
		LayoutHelper.changeStatusBarColor(getWindow(), LayoutHelper.darker(getApplicationContext(), R.color.background_button, 0.85f));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner exists only if a subclass called addFooterWhirlAds with ads enabled; only its
		// WebView children are destroyed.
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

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Read after the subclass's onCreate has set the layout; if the view is missing, the field
		// stays null and visibility changes do nothing.
		indeterminateProgressBar = findViewById(R.id.indeterminate_progress_bar);
		if (indeterminateProgressBar != null) {
			indeterminateProgressBar.bringToFront();
		}
		// Ads are not attached here; a subclass has to call addFooterWhirlAds itself.
		addTopBarView();
	}

	/**
	 * Call after the layout holding R.id.progressbar is set, otherwise show and hide do nothing.
	 */
	public void bindCircleProgress(){
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		if (progressBar != null) {
			progressBar.bringToFront();
		}
	}

	public void showCircleProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideCircleProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("MEMORYLEAK", ""+Debug.getNativeHeapAllocatedSize());
		// Restores the state that onPause hid, using the counter, which pausing leaves unchanged.
		if (progressBarCount > 0) { 
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		} else {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}
		if (adlayout != null)
			adlayout.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		setIndeterminateProgressBarVisibility(View.INVISIBLE);
		if (adlayout != null)
			adlayout.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids passed to showDialog(int), including 1 for the modal dialog, are built by
		// DialogHelper.
		return DialogHelper.onCreateDialog(this, id);
	}

	public void showDialog(AppError error){
		DialogHelper.showDialog(this, error);
	}

	public void showDialog(String error){
		DialogHelper.showDialog(this, error);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the search key triggers the activity's search action
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The default doSearchMethod returns true, so the search key is consumed here.
			return doSearchMethod();
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean doSearchMethod() {
		return true;

	}

	/**
	 * Needs both R.id.topbar_layout and R.id.topbar_view. The bar is detached from its inflated
	 * parent first because addView rejects a view that already has a parent.
	 */
	protected void addTopBarView() {

		ViewGroup topbar_layout = (ViewGroup) findViewById(R.id.topbar_layout);
		View topbar_view = findViewById(R.id.topbar_view);

		if (topbar_layout != null && topbar_view != null) {

			// remove the topbar from its former parent
			ViewGroup formerParent = (ViewGroup) topbar_view.getParent();
			formerParent.removeView(topbar_view);

			// add the topbar to the layout
			topbar_layout.addView(topbar_view);

			// make sure it now visibile
			topbar_view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Not called by this class; when invoked with ads enabled and an R.id.adscontainer present, it
	 * creates the banner that onResume, onPause and onDestroy forward to.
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
	
	public boolean showMainMenu() {
		return true;
	}

	public Class<? extends Activity> getMenuEntryClass() {
		return this.getClass();
	}

	public void showInderterminateProgressBar() {
		// The count change and the visibility decision are synchronized on the activity, so two
		// callers cannot both see the old value 0.
		synchronized (this) {
			if (progressBarCount++ == 0) {  // so we only show it the very first time
				setIndeterminateProgressBarVisibility(View.VISIBLE);
			}
		}
	}

	public void hideInderterminateProgressBar() {
		synchronized (this) {
			// 1 to 0 hides the bar; an unmatched hide leaves -1 and logs, and a later show then
			// only returns the count to 0.
			if (--progressBarCount == 0) {  // hide only when the last request is done
				setIndeterminateProgressBarVisibility(View.INVISIBLE);
			}

			if (progressBarCount < 0)
				Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
		}
	}

	protected void showModalCircleDialog() {
		// Only the 0 to 1 transition opens dialog 1, and only the return to 0 below dismisses it.
		if ( modalProgressDialogCount++ == 0) {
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

	private AdListener adListener = new AdListener() {
		
		public void onAdFailedToLoad(int errorCode) {
			Log.d(TAG, "failed to receive ad (" + errorCode + ")");
		}
	};
	
	protected void showToast(int stringId) {
		Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);				
		toast.show();		
	}

	/**
	 * afterToast runs on the handler 2500 ms of uptime after the toast is shown.
	 */
	protected void showToast(int stringId, Runnable afterToast) {
		showToast(stringId);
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
