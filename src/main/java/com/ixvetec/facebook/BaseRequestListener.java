package com.ixvetec.facebook;

import android.util.Log;

import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Listener for a Facebook request run by AsyncTaskFacebookRunner. Subclasses handle the response
 * in onComplete; failures are logged unless a subclass handles them.
 */
public abstract class BaseRequestListener {

    private static final String TAG = "Facebook";

    /**
     * Called with the server's response and the state object passed with the request.
     */
    public abstract void onComplete(String response, Object state);

    public void onFacebookError(FacebookError e, final Object state) {
        Log.e(TAG, "Facebook error: " + e.getMessage(), e);
    }

    public void onFileNotFoundException(FileNotFoundException e, final Object state) {
        Log.e(TAG, "Resource not found: " + e.getMessage(), e);
    }

    public void onIOException(IOException e, final Object state) {
        Log.e(TAG, "Network error: " + e.getMessage(), e);
    }

    public void onMalformedURLException(MalformedURLException e, final Object state) {
        Log.e(TAG, "Invalid URL: " + e.getMessage(), e);
    }
}
