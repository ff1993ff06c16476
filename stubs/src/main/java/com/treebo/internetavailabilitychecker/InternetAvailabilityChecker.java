// Stand-in for the connectivity watcher library com.treebo.internetavailabilitychecker (not served
// by any registry): only the members this app calls.
package com.treebo.internetavailabilitychecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners whether the active network is connected, each time the platform broadcasts
 * a connectivity change. The receiver is registered while there is at least one listener (the
 * sticky broadcast then reports the current state to it).
 */
public class InternetAvailabilityChecker {

    private static InternetAvailabilityChecker instance;

    private final Context context;
    private final List<InternetConnectivityListener> listeners = new ArrayList<InternetConnectivityListener>();
    private BroadcastReceiver receiver;

    private InternetAvailabilityChecker(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new InternetAvailabilityChecker(context.getApplicationContext());
        }
    }

    /** The instance made by init, or null before init. */
    public static InternetAvailabilityChecker getInstance() {
        return instance;
    }

    public void addInternetConnectivityListener(InternetConnectivityListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    notifyListeners(isConnected());
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void removeInternetConnectivityChangeListener(InternetConnectivityListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    private void notifyListeners(boolean connected) {
        for (InternetConnectivityListener listener : new ArrayList<InternetConnectivityListener>(listeners)) {
            listener.onInternetConnectivityChanged(connected);
        }
    }
}
