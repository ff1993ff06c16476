/*
 * Wraps a banner-sized AdView in a FrameLayout, filling its width, and forwards the listener, load
 * and lifecycle calls to it.
 */
package com.ixvetec.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixvetec.R;

/**
 * Footer ad banner of the base screens, for the brand's ad unit (R.string.brand_ads_key). The
 * host forwards its onResume/onPause.
 */
public class VBAdMobLayout extends FrameLayout {

    private final AdView adView;

    public VBAdMobLayout(Context context) {
        super(context);
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.brand_ads_key));
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdListener(AdListener adListener) {
        adView.setAdListener(adListener);
    }

    public void loadAds() {
        // Each call builds a new default request and loads a fresh ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The host must forward its resume and pause so the AdView pauses and resumes with the screen.
     */
    public void onResume() {
        adView.resume();
    }

    public void onPause() {
        adView.pause();
    }
}
