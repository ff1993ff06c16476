/*
 * Base ListFragment with helpers its subclasses share: a progress bar found in the host activity,
 * empty-list toggling, delayed error dialogs, moving a top bar view, footer ads whose lifecycle is
 * forwarded, a counted modal progress dialog, toasts with follow-up actions and hiding the
 * keyboard. onCreate creates the handler and moves the top bar, so the delayed helpers depend on
 * onCreate having run. listView and emptyList are bound only in onViewCreated, and the empty-data
 * helpers do nothing before that. Web views inside the ad layout are destroyed in onDestroy.
 */
package com.ixvetec.fragment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.ixvetec.R;
import com.ixvetec.activity.BaseActivity;
import com.ixvetec.custom.view.EmptyList;
import com.ixvetec.error.AppError;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.VBAdMobLayout;

public class BaseListFragment extends ListFragment {

    @BindView(R.id.empty_data)
    public EmptyList emptyList;
    protected Handler handler;
    public ListView listView;

    /**
     * Log lines from this class are tagged with BaseActivity's simple name.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();
    private VBAdMobLayout adlayout;
    private ProgressBar progressBar;
    private Runnable runnable;

    public final int DELAY_TIME = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        // Native heap size is logged at onCreate, onResume and onPause.
        Log.d("MEMORYLEAK", "" + Debug.getNativeHeapAllocatedSize());
        // Runs in onCreate and calls getActivity() without a null check, so the fragment must be
        // attached to a host by then.
        addTopBarView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        listView = getListView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adlayout is set only by addFooterWhirlAds; each WebView child is destroyed here when the
        // fragment goes away.
        if (adlayout != null) {
            for (int i = 0; i < adlayout.getChildCount(); i++) {
                View v = adlayout.getChildAt(i);
                if (v instanceof WebView) {
                    ((WebView) v).destroy();
                }
            }
        }
    }

    //region: Progress circle
    public void bindCircleProgress() {
        if (getActivity() != null) {
            // The search runs over the activity's view hierarchy, not the fragment's; if no view
            // is found, progressBar stays null and show and hide do nothing.
            progressBar = (ProgressBar) getActivity().findViewById(R.id.progressbar);
            if (progressBar != null) {
                // Raises the bar above its siblings so list content does not cover it.
                progressBar.bringToFront();
            }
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
    //endregion

    //region:Empty list
    public EmptyList getEmptyList() {
        return emptyList;
    }

    public void showEmptyData() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
            // emptyList is bound in the same onViewCreated pass that sets listView, so a non-null
            // listView means it is safe to use here.
            emptyList.show(true);
        }
    }

    public void hideEmptyData() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            emptyList.show(false);
        }
    }
    //endregion

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MEMORYLEAK", "" + Debug.getNativeHeapAllocatedSize());
        if (adlayout != null) {
            adlayout.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("MEMORYLEAK", "" + Debug.getNativeHeapAllocatedSize());

        if (adlayout != null) {
            adlayout.onPause();
        }
    }

    //region: Dialog
    public Dialog onCreateDialog(int id) {
        return DialogHelper.onCreateDialog(getActivity(), id);
    }

    public void showDialog(AppError error) {
        // The field keeps only the latest runnable; the host is checked inside because the
        // fragment may be detached during the 100 ms delay.
        runnable = () -> {
            if (getActivity() != null) {
                DialogHelper.showDialog(getActivity(), error);
            }

        };
        handler.postDelayed(runnable, 100);
    }

    public void showDialog(String error) {
        runnable = () -> {
            if (getActivity() != null) {
                DialogHelper.showDialog(getActivity(), error);
            }

        };
        handler.postDelayed(runnable, 100);
    }
    //endregion

    //region: Search method
    public boolean doSearchMethod() {
        return true;
    }

    //endregion:

    //region: Top bar and ads

    protected void addTopBarView() {
        ViewGroup topbar_layout = (ViewGroup) getActivity().findViewById(R.id.topbar_layout);
        View topbar_view = getActivity().findViewById(R.id.topbar_view);

        if (topbar_layout != null && topbar_view != null) {
            // The view must be removed from its current parent first; addView throws
            // IllegalStateException for a view that still has a parent.
            ViewGroup formerParent = (ViewGroup) topbar_view.getParent();
            formerParent.removeView(topbar_view);
            topbar_layout.addView(topbar_view);
            topbar_view.setVisibility(View.VISIBLE);
        }
    }

    protected void addFooterWhirlAds() {
        // Each call with ads enabled and a container present adds another ad layout, and adlayout
        // then points only to the newest one.
        if (ServicesManager.isADSEnabled()) {
            ViewGroup adWhirlLayoutBottom = (ViewGroup) getActivity().findViewById(R.id.adscontainer);
            if (adWhirlLayoutBottom != null) {
                adlayout = new VBAdMobLayout(getActivity());
                adlayout.setAdListener(adListener);
                adWhirlLayoutBottom.addView(adlayout);

                adlayout.loadAds();
            }
        }
    }

    /**
     * Failures are only logged with their error code; nothing is retried.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d(TAG, "failed to receive ad (" + errorCode + ")");
        }
    };
    //endregion:

    //region: Menu
    public boolean showMainMenu() {
        return true;
    }

    public Class<? extends Activity> getMenuEntryClass() {
        // Unchecked cast of the host's class; it throws NullPointerException when the fragment is
        // detached.
        return (Class<? extends Activity>) getActivity().getClass();
    }
    //endregion:

    //region: Progress Dialog
    private int modalProgressDialogCount = 0;


    protected void showModalCircleDialog() {
        if (modalProgressDialogCount++ == 0) {
            if (getActivity() != null) {
                getActivity().showDialog(1);
            }
        }
    }

    protected void hideModalCircleDialog() {
        if (--modalProgressDialogCount == 0) {
            if (getActivity() != null) {
                getActivity().dismissDialog(1);
            }
        }
    }
    //endregion

    //region: TOAST

    protected void showToast(int stringId) {
        Toast toast = Toast.makeText(getActivity(), stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToast(int stringId, Runnable afterToast) {
        showToast(stringId);
        // postAtTime uses the uptime clock that Handler schedules on, so afterToast runs about
        // 2500 ms from now.
        handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500);
    }

    protected void showToast(String stringId) {
        Toast toast = Toast.makeText(getActivity(), stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToast(String stringId, Runnable afterToast) {
        showToast(stringId);
        handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500);
    }
    //endregion

    //region: Hide keyboard
    public void closeKeyboard(Activity context) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View view = context.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    //endregion

}
