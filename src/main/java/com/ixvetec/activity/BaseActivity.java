/*
 * Base activity that screens can extend to share window setup, a counted indeterminate progress
 * view, a counted modal dialog, a footer ad view, toasts and connectivity reporting. onCreate
 * prepares the handler and the connectivity checker. onPostCreate runs after the subclass has set
 * its layout, so it looks up the optional views by id there and moves or inserts them. onResume
 * and onPause then sync the progress view with its counter and forward to the ad view, and
 * onDestroy tears down the ad's web views and unregisters the connectivity listener. The progress
 * and dialog counters are shared state, so every show call must be paired with a hide call for the
 * count to return to zero.
 */
package com.ixvetec.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.VBAdMobLayout;

import java.util.ArrayList;

/**
 * A class for holding all common methods of BaseActivity
 */

@SuppressLint("Registered")
public abstract class BaseActivity extends Activity implements InternetConnectivityListener{
    /**
     * Subclasses inherit a reference-counted progress bar, ad lifecycle handling, toasts and
     * connectivity reporting. Features whose views are missing from the layout are skipped.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Looked up in onPostCreate; when a subclass layout lacks this id, every visibility change
     * becomes a no-op.
     */
    private static final int INDETERMINATE_PROGRESS_BAR_RESOURCER_ID = R.id.indeterminate_progress_bar;
    private ProgressBar progressBar;
    private View indeterminateProgressBar;
    private VBAdMobLayout adlayout;
    /**
     * Number of show calls not yet matched by a hide call; the view appears on the 0 to 1 step and
     * disappears when the count returns to 0, so overlapping tasks keep it visible until the last
     * one ends.
     */
    private int progressBarCount = 0;
    /**
     * Same counting scheme as progressBarCount, applied to the dialog with id 1.
     */
    private int modalProgressDialogCount = 0;
    /**
     * Created in onCreate and bound to that thread's Looper; the delayed toast overloads post to
     * it, so they must not run before onCreate.
     */
    private Handler handler;
    /**
     * Obtained in onCreate; it is registered with this listener in onResume and unregistered in
     * onDestroy.
     */
    private InternetAvailabilityChecker mInternetAvailabilityChecker;

    /**
     * Only load failures are handled, and the error code is just logged under TAG.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int error) {
            Log.d(TAG, "failed to receive ad (" + error + ")");
        }

    };

    @Override
    protected void onCreate(Bundle icecream) {
        super.onCreate(icecream);
        // Android requires window features to be requested before content is added, so subclasses
        // must call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        handler = new Handler();
        // Tints the status bar with the background_button colour passed through
        // LayoutHelper.darker with a factor of 0.85.
        LayoutHelper.changeStatusBarColor(getWindow(), LayoutHelper.darker(getApplicationContext(), R.color.background_button, 0.85f));
        // init runs before getInstance so that the instance exists when it is fetched.
        InternetAvailabilityChecker.init(this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adlayout != null) {
            // Only direct WebView children of the ad view are destroyed; views nested deeper are
            // not visited.
            for (int i = 0; i < adlayout.getChildCount(); i++) {
                View v = adlayout.getChildAt(i);
                if (v instanceof WebView) {
                    ((WebView) v).destroy();
                }
            }
        }
        // Removes the registration made in onResume so that no connectivity callbacks reach this
        // activity after it is destroyed.
        if (mInternetAvailabilityChecker != null){
            mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        }

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Done here rather than in onCreate because the subclass's setContentView has run by now;
        // bringToFront keeps the view drawn above its siblings.
        indeterminateProgressBar = findViewById(INDETERMINATE_PROGRESS_BAR_RESOURCER_ID);
        if (indeterminateProgressBar != null) {
            indeterminateProgressBar.bringToFront();
        }
        addTopBarView();
        addFooterWhirlAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause always hides the view, so its visibility is rebuilt from the counter; for
        // example, a count of 2 at pause makes it visible again here.
        if (progressBarCount > 0) {
            setIndeterminateProgressBarVisibility(View.VISIBLE);
        } else {
            setIndeterminateProgressBarVisibility(View.INVISIBLE);
        }

        if (adlayout != null) {
            adlayout.onResume();
        }
        // This runs on every resume, while the only removal is in onDestroy, so callbacks continue
        // while the activity is paused.
        if (mInternetAvailabilityChecker != null){
            mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs the native heap allocated size, in bytes, under the MEMORYLEAK tag on every pause.
        Log.d("MEMORYLEAK", Debug.getNativeHeapAllocatedSize() + "");
        setIndeterminateProgressBarVisibility(View.INVISIBLE);
        if (adlayout != null) {
            adlayout.onPause();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Creation of every managed dialog is delegated, including id 1, which the modal progress
        // methods show and dismiss.
        return DialogHelper.onCreateDialog(this, id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A search key press goes to doSearchMethod; its default returns true, which consumes the
        // key unless a subclass overrides it.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return doSearchMethod();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Must be called after the layout is set; until it is, or when the progressbar id is absent,
     * show and hide do nothing.
     */
    public void bindCircleProgress() {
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
            // GONE frees the view's layout space, unlike the indeterminate view, which is toggled
            // with INVISIBLE.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Subclass hook for the search key; the value is returned from onKeyDown as its handled flag.
     */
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

    /**
     * By default returns the runtime class of this activity, so a subclass reports itself unless
     * it overrides this.
     */
    public Class<? extends Activity> getMenuEntryClass() {
        return this.getClass();
    }

    protected void showInderterminateProgressBar() {
        // The post-increment compares the old value, so only the first call (0 to 1) shows the
        // view; two calls leave the count at 2.
        if ((progressBarCount++) == 0) {
            setIndeterminateProgressBarVisibility(View.VISIBLE);
        }
    }

    protected void hideInderterminateProgressBar() {
        // The pre-decrement compares the new value; with a count of 2, the first hide leaves 1 and
        // keeps the view visible, and the second reaches 0 and hides it.
        if ((--progressBarCount) == 0) {
            setIndeterminateProgressBarVisibility(View.INVISIBLE);
        }
    }

    protected void showModalCircleDialog() {
        // The counter is incremented inside the condition before showDialog runs, so it changes
        // even if showing throws; exceptions are silently dropped.
        try {
            if ((modalProgressDialogCount++) == 0) {
                showDialog(1);
            }
        } catch (Exception e) {

        }
    }

    protected void hideModalCircleDialog() {
        try {
            if ((--modalProgressDialogCount) == 0) {
                // dismissDialog throws IllegalArgumentException for a dialog that was never shown;
                // the catch absorbs this and any other exception.
                dismissDialog(1);
            }
        } catch (Exception e) {

        }
    }

    private void setIndeterminateProgressBarVisibility(int va) {
        if (indeterminateProgressBar != null) {
            indeterminateProgressBar.setVisibility(va);
        }
    }

    /**
     * Both views must exist, otherwise nothing happens; topbar_view is detached from its current
     * parent first because addView rejects a view that already has one.
     */
    protected void addTopBarView() {
        ViewGroup topbar_layout = (ViewGroup) findViewById(R.id.topbar_layout);
        View topbar_view = (View) findViewById(R.id.topbar_view);
        if (topbar_layout != null && topbar_view != null) {
            ((ViewGroup) topbar_view.getParent()).removeView(topbar_view);
            topbar_layout.addView(topbar_view);
            topbar_view.setVisibility(View.VISIBLE);
        }
    }

    protected void addFooterWhirlAds() {
        // Checked once per onPostCreate; when ads are off or the container is missing, adlayout
        // stays null and the resume, pause and destroy forwarding is skipped.
        if (ServicesManager.isADSEnabled()) {
            ViewGroup adWhirlLayoutBottom = (ViewGroup) findViewById(R.id.adscontainer);
            if (adWhirlLayoutBottom != null) {
                adlayout = new VBAdMobLayout(this);
                adlayout.setAdListener(adListener);
                adWhirlLayoutBottom.addView(adlayout);
                // The listener is attached before loading so that a failed load is logged.
                adlayout.loadAds();
            }
        }
    }

    /**
     * Overlays banner_splash on the window content: a 600 ms fade-in, an 800 ms hold, a 600 ms
     * fade-out, then GONE, about 2000 ms in all; the view stays attached afterwards.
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
                // The fade-out is created in the fade-in's end callback so that it starts only
                // after the fade-in finishes; its 800 ms start offset provides the hold.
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

    /**
     * Short toast centred on screen, with zero x and y offsets.
     */
    protected void showToast(int stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToast(int stringId, Runnable afterToast) {
        showToast(stringId);
        // afterToast runs on the handler's thread about 2500 ms after this call; uptimeMillis does
        // not advance during deep sleep, so the delay can stretch.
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

    /**
     * Hides the soft keyboard using the focused view's window token; when nothing has focus, no
     * call is made.
     */
    public void closeKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showPermissionDenied(ArrayList<String> permissions) {
        // Collects one line per recognised permission; any permission other than the three listed
        // adds nothing.
        String permissionString = "";
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    permissionString = permissionString + getResources().getString(R.string.read_external_storage_denied) + "\n";
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    permissionString = permissionString + getResources().getString(R.string.write_external_storage_denied) + "\n";
                    break;
                case Manifest.permission.CAMERA:
                    permissionString = permissionString + getResources().getString(R.string.use_camera_denied) + "\n";
                    break;
            }
        }
        if (!permissionString.isEmpty()) {
            // Drops the trailing newline; for example, READ_EXTERNAL_STORAGE and CAMERA give two
            // lines, while an empty list or one with only other permissions shows no toast.
            showToast(permissionString.substring(0, permissionString.length() - 1));
        }
    }

    @Override
    public void onInternetConnectivityChanged(boolean b) {
        // Forwards each connectivity change to ServicesManager.setInternetConnected.
        ServicesManager.setInternetConnected(b);
    }
}
