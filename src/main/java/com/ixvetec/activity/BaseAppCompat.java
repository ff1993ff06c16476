/*
 * AppCompat counterpart of BaseActivity, giving subclasses the same status bar tint, counted
 * indeterminate progress view, counted modal dialog, footer ad view, delayed toasts and keyboard
 * hiding on top of AppCompatActivity. onCreate makes the handler. onPostCreate, which runs once
 * the subclass layout exists, finds the optional views and inserts the top bar and ad view.
 * onResume and onPause restore or hide the progress view and forward to the ad view, and onDestroy
 * destroys the ad's WebView children. Unlike BaseActivity it neither requests a no-title window
 * nor tracks connectivity, and it logs a warning whenever a counter drops below zero.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.VBAdMobLayout;

/**
 * A class for holding all common methods of BaseActivity
 */

public class BaseAppCompat extends AppCompatActivity{
    /**
     * Takes its name from BaseActivity, so log lines from this class appear under that tag.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();
    private static final int INDETERMINATE_PROGRESS_BAR_RESOURCER_ID = R.id.indeterminate_progress_bar;
    private View indeterminateProgressBar;
    private VBAdMobLayout adlayout;
    /**
     * Count of unmatched show calls; the view is visible only while the count is above zero.
     */
    private int progressBarCount = 0;
    private int modalProgressDialogCount = 0;
    private Handler handler;
    private int first=0;

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int error) {
            Log.d(TAG, "failed to receive ad (" + error + ")");
        }

    };

    @Override
    protected void onCreate(Bundle icecream) {
        super.onCreate(icecream);
        // Bound to the thread that runs onCreate; the delayed toast overloads post their callbacks
        // here.
        handler = new Handler();
        // Same status bar tint as BaseActivity: background_button darkened through
        // LayoutHelper.darker with a factor of 0.85.
        LayoutHelper.changeStatusBarColor(getWindow(), LayoutHelper.darker(getApplicationContext(), R.color.background_button, 0.85f));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adlayout != null) {
            // Only direct WebView children of the ad view are destroyed when the activity ends.
            for (int i = 0; i < adlayout.getChildCount(); i++) {
                View v = adlayout.getChildAt(i);
                if (v instanceof WebView) {
                    ((WebView) v).destroy();
                }
            }
        }

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Looked up after the subclass has set its content view; a missing id leaves the field
        // null and makes visibility changes no-ops.
        indeterminateProgressBar= findViewById(INDETERMINATE_PROGRESS_BAR_RESOURCER_ID);
        if (indeterminateProgressBar!= null) {
            indeterminateProgressBar.bringToFront();
        }
        addTopBarView();
        addFooterWhirlAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Native heap size is logged on both resume and pause, so the two values can be compared
        // across a pause.
        Log.d("MEMORYLEAK", Debug.getNativeHeapAllocatedSize() + "");
        // onPause always hides the view, so it is shown again here only when unmatched show calls
        // remain.
        if (progressBarCount > 0) {
            setIndeterminateProgressBarVisibility(View.VISIBLE);
        } else {
            setIndeterminateProgressBarVisibility(View.INVISIBLE);
        }

        if (adlayout != null) {
            adlayout.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MEMORYLEAK", Debug.getNativeHeapAllocatedSize() + "");
        setIndeterminateProgressBarVisibility(View.INVISIBLE);
        if (adlayout != null) {
            adlayout.onPause();
        }
    }

    @Override
    protected android.app.Dialog onCreateDialog(int id) {
        // Dialog id 1, used by the modal progress methods, is also created through DialogHelper.
        return DialogHelper.onCreateDialog(this, id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The default doSearchMethod returns true, so the search key is consumed unless a
            // subclass overrides it.
            return doSearchMethod();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    public boolean doSearchMethod() {
        return true;
    }

    protected void showDialog(String errorMessage) {
        DialogHelper.showDialog(this, errorMessage);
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
        // Post-increment: only the call that moves the count from 0 to 1 shows the view.
        if ((progressBarCount++) == 0) {
            setIndeterminateProgressBarVisibility(View.VISIBLE);
        }
    }

    protected void hideInderterminateProgressBar() {
        // A warning is logged when the count goes below zero, but visibility is not changed in
        // that case.
        if ((--progressBarCount) == 0) {
            setIndeterminateProgressBarVisibility(View.INVISIBLE);
        }
        if (progressBarCount < 0) {
            Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
        }
    }

    protected void showModalCircleDialog() {
        // Without a try block, any exception from showDialog reaches the caller, yet the counter
        // has already been incremented.
        if ((modalProgressDialogCount++) == 0) {
            showDialog(1);
        }
    }

    protected void hideModalCircleDialog() {
        if ((--modalProgressDialogCount) == 0) {
            // dismissDialog throws IllegalArgumentException for a dialog that was never shown, and
            // here it propagates to the caller.
            dismissDialog(1);
        }
        if (modalProgressDialogCount < 0) {
            Log.w(TAG, "WARNING: The modalProgressDialogCount is less than  zero");
        }
    }

    private void setIndeterminateProgressBarVisibility(int va) {
        if(indeterminateProgressBar!= null){
            indeterminateProgressBar.setVisibility(va);
        }
    }

    protected void addTopBarView() {
        // Moves the topbar view from the inflated layout into the topbar container.
        ViewGroup topbar_layout = (ViewGroup) findViewById(R.id.topbar_layout);
        View topbar_view = (View) findViewById(R.id.topbar_view);
        // Both views must exist; topbar_view is removed from its parent first because addView
        // rejects a view that already has one.
        if (topbar_layout != null && topbar_view != null) {
            ((ViewGroup) topbar_view.getParent()).removeView(topbar_view);
            topbar_layout.addView(topbar_view);
            topbar_view.setVisibility(View.VISIBLE);
        }
    }

    protected void addFooterWhirlAds() {
        // The ad view is built only when ads are enabled and the layout has an adscontainer;
        // otherwise adlayout stays null and the lifecycle forwarding is skipped.
        if (ServicesManager.isADSEnabled()) {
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
     * Adds banner_splash over the content, fading it in over 600 ms, holding 800 ms and fading out
     * over 600 ms before setting it GONE.
     */
    protected void showVBBranding() {
        final View splash = getLayoutInflater().inflate(R.layout.banner_splash, null);
        getWindow().addContentView(splash,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(600);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                splash.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Built in the fade-in's end callback so that the fade-out starts only after the
                // fade-in completes.
                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setStartOffset(800);
                anim.setDuration(600);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        splash.setVisibility(View.GONE);
                    }
                });

                splash.startAnimation(anim);
            }

        });
        splash.startAnimation(a);

    }

    protected android.os.Handler getHandler() {
        return this.handler;
    }

    protected void showToast(int stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToast(int stringId, Runnable afterToast) {
        showToast(stringId);
        // Runs afterToast about 2500 ms later in uptime on the handler's thread; the handler
        // exists only after onCreate.
        handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500);
    }

    protected void showToast(String stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToast(String stringId, Runnable afterToast) {
        showToast(stringId);
        handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500);
    }

    public void closeKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // Uses the focused view's window token; when no view has focus, the keyboard is left as it
        // is.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
