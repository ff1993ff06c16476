package com.ixvetec.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes Facebook session events (login and logout) to the registered listeners. Listeners are
 * called in the order they were added, on the thread that reports the event.
 */
public class SessionEvents {

    private static final List<AuthListener> mAuthListeners = new ArrayList<AuthListener>();
    private static final List<LogoutListener> mLogoutListeners = new ArrayList<LogoutListener>();

    /**
     * Adds a listener for login events; a listener already added is not added twice.
     */
    public static void addAuthListener(AuthListener listener) {
        synchronized (mAuthListeners) {
            if (!mAuthListeners.contains(listener)) {
                mAuthListeners.add(listener);
            }
        }
    }

    public static void removeAuthListener(AuthListener listener) {
        synchronized (mAuthListeners) {
            mAuthListeners.remove(listener);
        }
    }

    /**
     * Adds a listener for logout events; a listener already added is not added twice.
     */
    public static void addLogoutListener(LogoutListener listener) {
        synchronized (mLogoutListeners) {
            if (!mLogoutListeners.contains(listener)) {
                mLogoutListeners.add(listener);
            }
        }
    }

    public static void removeLogoutListener(LogoutListener listener) {
        synchronized (mLogoutListeners) {
            mLogoutListeners.remove(listener);
        }
    }

    public static void onLoginSuccess(Bundle values) {
        for (AuthListener listener : authListeners()) {
            listener.onAuthSucceed(values);
        }
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : authListeners()) {
            listener.onAuthFail(error);
        }
    }

    public static void onLogoutBegin() {
        for (LogoutListener listener : logoutListeners()) {
            listener.onLogoutBegin();
        }
    }

    public static void onLogoutFinish() {
        for (LogoutListener listener : logoutListeners()) {
            listener.onLogoutFinish();
        }
    }

    // Copies, so a listener may add or remove listeners while it is called.
    private static List<AuthListener> authListeners() {
        synchronized (mAuthListeners) {
            return new ArrayList<AuthListener>(mAuthListeners);
        }
    }

    private static List<LogoutListener> logoutListeners() {
        synchronized (mLogoutListeners) {
            return new ArrayList<LogoutListener>(mLogoutListeners);
        }
    }

    /**
     * Callback for login: success with the values Facebook returned, or failure with a message.
     */
    public interface AuthListener {
        void onAuthSucceed(Bundle values);

        void onAuthFail(String error);
    }

    /**
     * Callback for logout: called when it starts and when it is done.
     */
    public interface LogoutListener {
        void onLogoutBegin();

        void onLogoutFinish();
    }
}
