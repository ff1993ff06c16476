// Stand-in for the connectivity watcher library com.treebo.internetavailabilitychecker (not served
// by any registry): only the members this app calls.
package com.treebo.internetavailabilitychecker;

public interface InternetConnectivityListener {

    void onInternetConnectivityChanged(boolean isConnected);
}
