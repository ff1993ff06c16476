/*
 * Runs blocking Facebook SDK calls off the main thread and hands each outcome to a
 * BaseRequestListener. Each public method wraps one SDK call in a Call and passes it to run. run
 * executes the call on the AsyncTask thread pool, catches any exception and returns it as the
 * task's result. onPostExecute then picks the listener method by the type of that result. The
 * state object given with a request comes back unchanged in whichever callback fires.
 */
package com.ixvetec.facebook;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Runs Facebook calls on an AsyncTask and reports the result to a BaseRequestListener on the main
 * thread.
 */
public class AsyncTaskFacebookRunner {

    /**
     * Every call from this runner goes through this one Facebook object, including calls from
     * tasks running at the same time.
     */
    private final Facebook fb;

    public AsyncTaskFacebookRunner(Facebook fb) {
        this.fb = fb;
    }

    /**
     * Logs the session out of Facebook; onComplete gets the server's response.
     */
    public void logout(final Context context, final BaseRequestListener listener) {
        // Logout carries no state, so the listener's callbacks receive null as state.
        run(listener, null, new Call() {
            @Override
            public String call() throws Exception {
                return fb.logout(context);
            }
        });
    }

    /**
     * Requests a Graph API path, e.g. "me"; onComplete gets the JSON response.
     */
    public void request(final String graphPath, final Bundle parameters, final BaseRequestListener listener, final Object state) {
        run(listener, state, new Call() {
            @Override
            public String call() throws Exception {
                return fb.request(graphPath, parameters);
            }
        });
    }

    /**
     * Same as the four-argument request, with a null state.
     */
    public void request(String graphPath, Bundle parameters, BaseRequestListener listener) {
        request(graphPath, parameters, listener, null);
    }

    /**
     * Sends an empty Bundle, so the request carries no parameters.
     */
    public void request(String graphPath, BaseRequestListener listener) {
        request(graphPath, new Bundle(), listener, null);
    }

    /**
     * One blocking unit of work; its String result becomes the response passed to onComplete.
     */
    private interface Call {
        String call() throws Exception;
    }

    private static void run(final BaseRequestListener listener, final Object state, final Call call) {
        // The result type is Object so that one value can hold either the response string or the
        // caught exception. THREAD_POOL_EXECUTOR lets several requests run at once instead of
        // queueing on the default serial executor.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // A null response is not an Exception, so it falls through to the last branch
                    // and onComplete receives null.
                    return call.call();
                } catch (Exception e) {
                    // The exception is returned rather than thrown, so it reaches onPostExecute on
                    // the main thread and is not lost on the worker.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Order matters: FileNotFoundException and MalformedURLException are subclasses of
                // IOException, so they are tested first. A FileNotFoundException, for example,
                // stops at the second branch and never reaches onIOException.
                if (result instanceof FacebookError) {
                    listener.onFacebookError((FacebookError) result, state);
                } else if (result instanceof FileNotFoundException) {
                    listener.onFileNotFoundException((FileNotFoundException) result, state);
                } else if (result instanceof MalformedURLException) {
                    listener.onMalformedURLException((MalformedURLException) result, state);
                } else if (result instanceof IOException) {
                    listener.onIOException((IOException) result, state);
                } else if (result instanceof Exception) {
                    // Any other exception is wrapped in an IOException with the original as its
                    // cause, so onIOException still sees what failed.
                    listener.onIOException(new IOException((Exception) result), state);
                } else {
                    listener.onComplete((String) result, state);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
