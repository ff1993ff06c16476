package com.ixvetec.view;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvetec.util.NavigationActivityHelper;

/**
 * Web client of the views that show post content: a tapped link is not followed inside the small
 * content view; a YouTube link plays the video, any other link opens in its app or the browser.
 */
public class VbLinksWebClient extends WebViewClient {

    private static final String YOUTUBE_HOST = "youtube.com";

    public VbLinksWebClient() {
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains(YOUTUBE_HOST)) {
            NavigationActivityHelper.startYoutubeVideo(view.getContext(), url);
        } else {
            NavigationActivityHelper.startIntentFromURL(view.getContext(), url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }
}
