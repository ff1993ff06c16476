/*
 * Base activity for fragment screens that adds shared UI plumbing to the Android lifecycle.
 * onCreate hides the title and tints the status bar; onPostCreate then moves a top bar into place
 * and attaches an ad banner when ads are enabled. Two reference counters let overlapping tasks
 * share one indeterminate progress view and one modal dialog, each shown on the first request and
 * hidden on the last, and onResume and onPause re-sync the progress view from its counter. Dialogs
 * are built by DialogHelper, and toasts can schedule a follow-up Runnable on the handler created
 * in onCreate, so those overloads need onCreate to have run first.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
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

import java.util.ArrayList;

/**
 * Subclasses customise behaviour by overriding the hooks doSearchMethod, showMainMenu,
 * getMenuEntryClass and addTopBarView, and they set their content view after calling
 * super.onCreate.
 */
public class BaseFragmentActivity extends FragmentActivity {

	//tag
	private static final String TAG = BaseActivity.class.getSimpleName();
	//Handler
	private Handler handler;
	// AdMob
	private VBAdMobLayout adlayout;
	// for indeterminate progress bar
	private View indeterminateProgressBar;
	private static final int INDETERMINATE_PROGRESS_BAR_RESOURCER_ID  = R.id.indeterminate_progress_bar;
	/**
	 * Counts showInderterminateProgressBar calls not yet matched by a hide; the bar is meant to be
	 * visible while this is above zero, e.g. show, show, hide leaves 1 and the bar still shown.
	 */
	private int progressBarCount = 0;
	// for modal progress dialog
	private int modalProgressDialogCount = 0;

	// for circle progress
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, which holds because
		// subclasses set their content view only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created on the thread running onCreate (the main thread); the showToast overloads that
		// take a Runnable post to it, so it is null until this line runs.
		handler = new Handler();
		
		Log.d("MEMORYLEAK", ""+Debug.getNativeHeapAllocatedSize());
		// Passes the button background colour and the factor 0.85 to LayoutHelper.darker and
		// applies the result to the status bar.
		LayoutHelper.changeStatusBarColor(getWindow(), LayoutHelper.darker(getApplicationContext(), R.color.background_button, 0.85f));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ad layout exists only if addFooterWhirlAds found an ads container while ads were
		// enabled; only its direct WebView children are destroyed here.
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
	protected void onStart() {
		super.onStart();
	}


	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Looked up here rather than in onCreate because the subclass's content view exists only
		// after its own onCreate; without such a view the field stays null and every visibility
		// change below does nothing.
		indeterminateProgressBar = findViewById(R.id.indeterminate_progress_bar);
		if (indeterminateProgressBar != null) {
			indeterminateProgressBar.bringToFront();
		}
		// Top bar first, then ads; both look up views in the layout the subclass has just set.
		addTopBarView();
		addFooterWhirlAds();
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.d("MEMORYLEAK", ""+Debug.getNativeHeapAllocatedSize());
		// onPause hides the bar without touching the counter, so resuming restores it when
		// requests are still outstanding.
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
		Log.d("MEMORYLEAK", ""+Debug.getNativeHeapAllocatedSize());
		// Hides the bar while paused but leaves progressBarCount alone, so onResume can restore
		// the right state.
		setIndeterminateProgressBarVisibility(View.INVISIBLE);

		if (adlayout != null)
			adlayout.onPause();
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id passed to showDialog(int), including 1 from showModalCircleDialog, is turned
		// into a Dialog by DialogHelper.
		return DialogHelper.onCreateDialog(this, id);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the search key triggers the activity's search action
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The default doSearchMethod returns true, so the search key counts as handled and
			// never reaches the superclass.
			return doSearchMethod();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Call after the content view containing R.id.progressbar is set; before that, or without such
	 * a view, showCircleProgress and hideCircleProgress do nothing.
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
			// GONE also releases the view's layout space, unlike the indeterminate bar, which is
			// toggled with INVISIBLE.
			progressBar.setVisibility(View.GONE);
		}
	}


	/**
	 * Hook for subclasses; the default consumes the search key and does nothing else.
	 */
	public boolean doSearchMethod() {
		return true;

	}

	public void showDialog(String error) {
		DialogHelper.showDialog(this, error);
	}
	
	public void showDialog(AppError error) {
		DialogHelper.showDialog(this, error);
	}
	
	public void showDialog(AppError error, DialogInterface.OnClickListener listener) {
		DialogHelper.showDialog(this, error, listener);
	}

	public boolean showMainMenu() {
		return true;
	}

	/**
	 * Returns the runtime class of the concrete subclass, not BaseFragmentActivity.
	 */
	public Class<? extends Activity> getMenuEntryClass() {
		return this.getClass();
	}

	public void showInderterminateProgressBar() {
		// Post-increment compares the old value: going from 0 to 1 shows the bar, and 1 to 2 does
		// nothing.
		if (progressBarCount++ == 0) {  // so we only show it the very first time
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		}
	}
	
	public void hideInderterminateProgressBar() {
		// Pre-decrement: going from 2 to 1 leaves the bar shown, and 1 to 0 hides it. Each hide
		// must pair with a show; an unmatched hide leaves -1 and logs a warning, and the next show
		// then only returns the count to 0 without showing the bar.
		if (--progressBarCount == 0) {  // hide only when the last request is done
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}

		if (progressBarCount < 0)
			Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
	}

	public void showModalCircleDialog() {
		// Same counting as the progress bar; id 1 reaches onCreateDialog and so DialogHelper, and
		// dismissDialog(1) closes it when the count returns to 0.
		if ( modalProgressDialogCount++ == 0) {
			showDialog(1);  // id of the modal progress dialog
		}
	}
	public void hideModalCircleDialog() {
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
	 * Both views must exist or nothing changes. The top bar is detached from its inflated parent
	 * before being added because a view that already has a parent cannot be added to another
	 * ViewGroup; addView would throw IllegalStateException.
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
	 * Called from onPostCreate. It creates the banner only when ServicesManager reports ads
	 * enabled and the layout has R.id.adscontainer; that banner is what onResume, onPause and
	 * onDestroy then forward to.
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

	/**
	 * Only failed ad loads are handled: the error code is logged and nothing else happens.
	 */
	private AdListener adListener = new AdListener() {
		
		public void onAdFailedToLoad(int errorCode) {
			Log.d(TAG, "failed to receive ad (" + errorCode + ")");
		}
	};
	
	/**
	 * Overlays the banner_splash layout on the window, fades it in over 600 ms, keeps it for 800
	 * ms through the second animation's start offset, fades it out over 600 ms and then sets it
	 * GONE, about 2000 ms in total. The view stays attached to the window afterwards.
	 */
	protected void showVBBranding() {

		final View splash = getLayoutInflater().inflate(R.layout.banner_splash, null);
		getWindow().addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Animation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(600L);
		anim.setAnimationListener( new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation) {
				splash.setVisibility(View.VISIBLE);
			}
			public void onAnimationRepeat(Animation animation) {}   
			public void onAnimationEnd(Animation animation) {
				Animation anim = new AlphaAnimation(1f, 0f);
				anim.setStartOffset(800L);
				anim.setDuration(600L);
				anim.setAnimationListener( new Animation.AnimationListener()
				{
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationEnd(Animation animation) {
						splash.setVisibility(View.GONE);
					}
				});
				splash.startAnimation( anim);
			}
		});

		splash.startAnimation( anim);
	}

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
		// Runs afterToast on the handler 2500 ms after the toast is shown, measured in uptime, so
		// time spent in deep sleep does not count.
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

    /**
     * Uses the window token of the focused view with flags 0; with no focused view nothing is
     * requested.
     */
    public void closeKeyboard(){
    // Just call this method to close the keyboard.
    // If keyboard is open, it closed otherwise do nothing.

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Builds one message with a line for each recognised denied permission (read storage, write
     * storage, camera), in list order. Other names are skipped, and if none match, no toast
     * appears. For example, [CAMERA, READ_EXTERNAL_STORAGE] gives the camera text, a newline, then
     * the read text.
     */
    protected void showPermissionDenied( ArrayList<String> permDenied ) {
        String permissionString="";
        for(String s: permDenied){
            switch(s){
                case "android.permission.READ_EXTERNAL_STORAGE":
                    permissionString+=getResources().getString(R.string.read_external_storage_denied)+"\n";
                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    permissionString+=getResources().getString(R.string.write_external_storage_denied)+"\n";
                    break;
                case "android.permission.CAMERA":
                    permissionString+=getResources().getString(R.string.use_camera_denied)+"\n";
                    break;
            }
        }
        if (permissionString.isEmpty()) {
            return;
        }
        // Every entry ends with a newline, so dropping the final character removes only the
        // trailing one.
        showToast(permissionString.substring(0, permissionString.length()-1));
    }


}
