/*
 * Keeps the app's authentication session with the server as a small state machine (AuthState) and
 * persists it in private SharedPreferences so it survives restarts. The constructor restores the
 * stored state and resolves a device id; loginAnonymous and appInit run an api-init request whose
 * InitListener stores the returned authentication and configuration info and moves to ANON_LOGGED.
 * Both login variants and loginFacebook first run api init when the state is LOGGEDOUT, then chain
 * the login request, ending in LOGGED on success or ANON_LOGGED on cancel or error. Logout and
 * token renewal rewrite the token, session and configuration fields, and each successful response
 * writes every field back through saveStateToPrefs.
 */
package com.ixvetec.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.facebook.android.Facebook;
import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.error.AppError;
import com.ixvetec.facebook.BaseRequestListener;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.facebook.SessionStore;
import com.ixvetec.model.beans.ConfigurationInfo;
import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.beans.LoginFacebookResponse;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.apimethods.AccessTokenRenewalServerRequest;
import com.ixvetec.server.requests.apimethods.ApiInitServerRequest;
import com.ixvetec.server.requests.apimethods.LoginServerRequest;
import com.ixvetec.server.requests.apimethods.LogoutServerRequest;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.UUID;

/**
 * Server callbacks run after the starting method has returned, so they take the instance lock
 * again with synchronized (Authenticator.this) before changing the shared fields.
 */
public class Authenticator implements IAuthenticator {
    protected static final String TAG = Authenticator.class.getName();

    /**
     * Static, so every instance shares one id. It is first overwritten by retrieveStateFromPrefs
     * with the stored value, which is null on a first run, and is then filled by getDeviceId when
     * still null.
     */
    private static String deviceId = null;
    /**
     * Static and rewritten by each constructor from the package versionName; it becomes the empty
     * string when the package lookup fails.
     */
    private static String clientVersion = null;
    /**
     * Sent as the client name in api-init and token-renewal requests, together with clientVersion,
     * the platform name and version, and deviceId.
     */
    private static final String CLIENT_NAME = "vBMobile";

    private static final String PLATFORM_NAME = "Android";
    /**
     * Taken from Build.VERSION.RELEASE once, when the class is loaded.
     */
    private static final String PLATFORM_VERSION = Build.VERSION.RELEASE;

    /**
     * Private preferences file name and the keys written by saveStateToPrefs and read back by
     * retrieveStateFromPrefs; clearUserInfo rewrites the first four keys.
     */
    private static final String PREFS_NAME                  = "IXVETEC_PREFERENCES";
    private static final String KEY_USERID                  = "userId";
    private static final String KEY_MD5PASSWORD             = "md5Password";
    private static final String KEY_USERNAME                = "userName";
    private static final String KEY_AUTHSTATE               = "authState";
    private static final String KEY_AUTH_APIACCESSTOKEN     = "authApiAccessToken";
    private static final String KEY_AUTH_APICLIENTID        = "authApiClientId";
    private static final String KEY_AUTH_SECRET             = "authSecret";
    private static final String KEY_AUTH_SESSION            = "authSession";
    private static final String KEY_DEVICE_ID               = "deviceId";

    /**
     * The configuration object is stored through SharedPreferencesHelper instead of
     * savePreference, because it is an object rather than a string.
     */
    private static final String KEY_CONFIG_INFO             = "configurationInfo";

    /**
     * "0" marks "no logged user" for userId, and it is also the value normalizeZeroId returns for
     * an all-zero device id.
     */
    private static final String ZERO_STR = "0";
    /**
     * Set from the login response identifier or the Facebook login userid, and reset to "0" by a
     * successful logout.
     */
    private String userId = ZERO_STR;
    private Context context;
    private Facebook facebook;
    /**
     * LOGGEDOUT means no api token yet; ANON_LOGGED means api init succeeded without a user;
     * LOGGED means a user login succeeded. ANON_PROGRESS and LOGIN_PROGRESS are set while a
     * request runs, so repeated login calls are ignored. The state is stored by name with toString
     * and restored with valueOf, which throws IllegalArgumentException for a stored name that no
     * constant matches, so renaming a constant breaks restoring older stored state.
     */
    private enum AuthState {
        LOGGEDOUT,
        ANON_PROGRESS,
        ANON_LOGGED,
        LOGIN_PROGRESS,
        LOGGED,
        LOGOUT_PROGRESS,
        RENEW_PROGRESS
    }

    /**
     * Never null after construction, because retrieveStateFromPrefs always builds one, even if all
     * its parts are null. Api init and renewal replace it as a whole, while login and logout
     * change only its session and access token.
     */
    private AuthenticationInfo authenticationInfo;
    private ConfigurationInfo configurationInfo;
    private AuthState authState;
    /**
     * Kept so that token renewal can log the user in again. Logout sets it to null.
     */
    private String md5Password;
    private String userName;

    /**
     * The context must be assigned before retrieveStateFromPrefs, which reads preferences through
     * it.
     */
    public Authenticator(Context context, Facebook facebook) {
        Log.d(TAG, "Constructor called");

        Log.d(TAG, "Platform version detected: " + PLATFORM_VERSION);
        this.context = context;
        this.facebook = facebook;

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // versionName is what later goes to the server as the client version.
            clientVersion = packageInfo.versionName;
            Log.d(TAG, "Attribute clientVersion set to: " + clientVersion);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            clientVersion = "";
        }

        Log.d(TAG, "Retrieving Authenticator's state from application's SharedPreferences object");
        // Besides the session fields this also overwrites the static deviceId with the stored
        // value, so it has to run before the device id check below.
        this.retrieveStateFromPrefs();
        Log.d(TAG, "Authenticator's state retrieved from application's SharedPreferences object, authenticationInfo: " + authenticationInfo + ", authState: " + authState);

        Log.d(TAG, "Getting deviceId");
        // Only computes a new id when preferences held none, so one install keeps the same id
        // across restarts.
        if (deviceId == null) {
            deviceId = getDeviceId(context);
        }
    }


    /**
     * Returns the device's ANDROID_ID, or, when it is missing or zero,
     * a random id kept in a file.
     */
    private synchronized static String getDeviceId(Context context) {
        // static synchronized locks on the class, so two first calls at once cannot both compute
        // and store different ids.
        Log.d(TAG, "Method getDeviceId called");

        // Checked again under the class lock, because the constructor's null check runs without
        // it.
        if ( deviceId == null ) {
            Log.d(TAG, "Trying to get ANDROID_ID from device");
            deviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            // ANDROID_ID may be null, or a numeric string equal to zero, such as "0000".
            // normalizeZeroId maps every zero value to "0", so the single check below catches all
            // of them.
            deviceId = normalizeZeroId( deviceId );

            // A missing or zero ANDROID_ID falls back to the id kept in the app's files directory.
            if ( deviceId == null || deviceId.equals( ZERO_STR ) ) {
                Log.d(TAG, "Getting UUID");
                deviceId = getRandomUuid( context );
            }

        }

        Log.d(TAG, "Returning getDeviceid: " + deviceId);
        return deviceId;
    }

    /**
     * Returns a random id stored in a file, creating the file on first use.
     */
    private static synchronized String getRandomUuid(Context context) {
        // The id lives in a file named "installation" in the app's private files directory. The
        // first call writes a new random UUID, and later calls read the same text back.
        final String INSTALLATION = "installation";
        final File installation = new File(context.getFilesDir(), INSTALLATION);
        String sID;
        try {
            if (!installation.exists()) {
                FileOutputStream out = new FileOutputStream(installation);
                sID = UUID.randomUUID().toString();
                out.write(sID.getBytes());
                out.close();
            } else {
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                // The whole file is read, using its length cast to int. The bytes are decoded with
                // the platform default charset, the same charset getBytes used when the file was
                // written.
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                sID = new String(bytes);
            }
        } catch (Exception e) {
            Log.d(TAG, "Generating random deviceId");
            sID = Long.toHexString((new Random()).nextLong());
        }

        return sID;
    }

    /**
     * Returns null for null input, and otherwise the trimmed string. Any text that parses as a
     * long equal to 0 becomes "0": "  00 " gives "0", while "abc123" or a number too large for a
     * long throws NumberFormatException inside parseLong and comes back only trimmed.
     */
    private static String normalizeZeroId(String id) {
        String result = id;

        if (result != null) {
            result = result.trim();
            try {
                if (Long.parseLong(result) == 0) {
                    result = ZERO_STR;
                }
            } catch (Exception e) {
                // swallow it
            }
        }
        return result;
    }

    /**
     * Replaces the held object in memory only; it reaches preferences with the next
     * saveStateToPrefs.
     */
    @Override
    public synchronized void setAuthenticationInfo(String apiClientId,
            String apiAccessToken, String secret, String session) {
        Log.d(TAG, "Method setAuthenticationInfo called");

        authenticationInfo =
                new AuthenticationInfo(apiClientId, apiAccessToken, secret, session);

        Log.d(TAG, "Attribute authenticationInfo set to: " + authenticationInfo);
    }

    /**
     * Stores the caller's reference itself, so later setSession or setApiAccessToken calls in this
     * class also change the caller's object.
     */
    public synchronized void setAuthenticationInfo(AuthenticationInfo authenticationInfo) {
        Log.d(TAG, "Method setAuthenticationInfo called");
        this.authenticationInfo = authenticationInfo;

        Log.d(TAG, "Attribute authenticationInfo set to: " + authenticationInfo);
    }

    @Override
    public synchronized AuthenticationInfo getAuthenticationInfo() {
        Log.d(TAG, "Method getAuthenticationInfo called, returning: " + authenticationInfo);
        return authenticationInfo;
    }

    @Override
    public synchronized ConfigurationInfo getConfigurationInfo() {
        Log.d(TAG, "Method getConfigurationInfo called, returning: " + configurationInfo);
        return configurationInfo;
    }

    @Override
    public synchronized String getUsername() {
        Log.d(TAG, "Method getUserName called, returning: " + userName);
        return userName;
    }

    /**
     * Returns "0" when no user is logged in.
     */
    @Override
    public String getUserId() {
        return userId;
    }


    /**
     * Builds the api-init request with the client, platform and device identity and starts it
     * asynchronously, then returns. The outcome goes to the listener, and callers set authState
     * before calling so the listener's transition follows a progress state.
     */
    private synchronized void apiInit(ServerRequestListener<InitData>
    serverRequestListener) {
        Log.d(TAG, "Method apiInit called, listener: " + serverRequestListener);
        final ApiInitServerRequest apiInitServerRequest =
                ServicesManager.getServerRequestBuilder().buildApiInitServerRequest(
                        serverRequestListener, CLIENT_NAME, clientVersion,
                        PLATFORM_NAME, PLATFORM_VERSION, deviceId);
        apiInitServerRequest.asyncExecute();
        Log.d(TAG, "ApiInitServerRequest.asyncExecuted called");
    }
    @Override
    public synchronized void
    loginAnonymous(final AuthenticatorListener authenticatorListener) {
        Log.d(TAG, "Method loginAnonymous called, authenticationListener: " +
                authenticatorListener);

        // Acts only from LOGGEDOUT; calls in any other state return without ever notifying the
        // listener.
        if (authState == AuthState.LOGGEDOUT) {
            Log.d(TAG, "Anonymous logging in progress");
            // Set before the request starts, so a second call made before the reply is ignored by
            // the check above.
            authState = AuthState.ANON_PROGRESS;
            apiInit(new InitListener(authenticatorListener));
            Log.d(TAG, "Method apiInit returned");
        }
    }

    /**
     * Runs api init whatever the current state is. Because InitListener ends in ANON_LOGGED on
     * success, calling this while LOGGED leaves the instance in the anonymous state.
     */
    @Override
    public synchronized void
    appInit(final AuthenticatorListener authenticatorListener) {
        Log.d(TAG, "Method appInit called, authenticationListener: " +
                authenticatorListener);

        apiInit(new InitListener(authenticatorListener));
        Log.d(TAG, "Method apiInit returned");
    }

    @Override
    public synchronized void login(
            final AuthenticatorListener authenticatorListener, final String userName,
            final String password) {

        // Without a connection the listener gets the error at once and authState is left
        // unchanged.
        if (!ServicesManager.isConnected()) {
            authenticatorListener.onError(AppError.createInternetConnectionError());
            return;
        }

        Log.d(TAG, "Method login called, current state: " + authState + ", userName: " +
                userName + ", listener: " +
                authenticatorListener);

        // Login starts only from the two idle states; during any progress state or when LOGGED the
        // call returns and the listener is never called.
        if (authState == AuthState.LOGGEDOUT ||
                authState == AuthState.ANON_LOGGED) {
            Log.d(TAG, "Method apiInit called");
            // A LOGGEDOUT instance has no api token yet, so api init has to succeed before login;
            // an ANON_LOGGED one can send the login request directly.
            final boolean needsApiInit = (authState == AuthState.LOGGEDOUT);
            // Switched before any request starts, so that concurrent login calls are rejected by
            // the check above.
            authState = AuthState.LOGIN_PROGRESS;

            Log.d(TAG, "Logging, needsApiInit: " + needsApiInit +
                    ", authState changed to: " + authState);
            this.userName = userName;
            // Only the value returned by Util.md5StringToHtmlEntity is kept. It is sent with this
            // login and later with token renewal.
            md5Password = Util.md5StringToHtmlEntity(password);

            // The request is built here but started later: either right away below, or from the
            // api-init success callback once a token exists.
            final LoginServerRequest loginServerRequest =
                    ServicesManager.getServerRequestBuilder().buildLoginServerRequest(
                            new ServerRequestListener<LoginInfo>() {
                                private final String TAG =
                                        Authenticator.TAG + "-inner-login";

                                @Override
                                public void onServerRequestSuccess(LoginInfo response) {
                                    // A successful login empties ForumPasswordHelper.Passwords;
                                    // logout does the same.
                                    ForumPasswordHelper.Passwords.clear();
                                    Log.d(TAG, "Method onServerRequestSuccess called, response: " +
                                            response);
                                    // The callback runs after login has returned and released the
                                    // lock, so it locks again before changing shared fields.
                                    synchronized (Authenticator.this) {

                                        userId = response.getIdentifier();
                                        // Only the session is replaced; the api client id, token
                                        // and secret from api init stay as they were.
                                        authenticationInfo.setSession(response.getSession());
                                        authState = AuthState.LOGGED;
                                    }

                                    // Called after the lock is released; saveStateToPrefs is
                                    // synchronized itself.
                                    saveStateToPrefs();
                                    Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                            authState);

                                    authenticatorListener.onSuccess();
                                }

                                @Override
                                public void onServerRequestCanceled() {
                                    Log.d(TAG, "Method onServerRequestCaceled called");
                                    // Cancel or error returns to ANON_LOGGED rather than
                                    // LOGGEDOUT. By this point api init has either succeeded or
                                    // was not needed, so a token exists and the next login can
                                    // skip api init.
                                    authState = AuthState.ANON_LOGGED;
                                    saveStateToPrefs();
                                    Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                            authState);

                                    authenticatorListener.onCanceled();
                                }

                                @Override
                                public void onServerRequestError(AppError error) {
                                    Log.e(TAG, "Method onServerRequestError called, error: " +
                                            error.getLogMessage());
                                    authState = AuthState.ANON_LOGGED;
                                    saveStateToPrefs();
                                    Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                            authState);

                                    authenticatorListener.onError(error);
                                }

                            }, this.userName, md5Password);

            // Login must wait for the token from api init. This subclass overrides only success,
            // so a cancelled or failed api init falls to InitListener's handlers, which set
            // LOGGEDOUT and notify the same listener, and the login request is never started.
            if (needsApiInit) {
                Log.d(TAG, "Calling apiInit, state changed to: " + authState);
                apiInit(new InitListener(authenticatorListener) {
                    private final String TAG = Authenticator.TAG + "-inner-apiInit";

                    @Override
                    public void onServerRequestSuccess(InitData response) {
                        Log.d(TAG, "onServerRequessSuccess called, response: " +
                                response);
                        synchronized (Authenticator.this) {
                            // Same update as InitListener's success, but it does not store the
                            // facebookenable preference. Instead of notifying the listener it
                            // chains the login, so the listener hears only the final login result.
                            authenticationInfo = response.getAuthenticationInfo();
                            configurationInfo = response.getConfigurationInfo();
                            // The intermediate ANON_LOGGED state is saved, so the token is kept
                            // even if the login reply never arrives.
                            authState = AuthState.ANON_LOGGED;
                        }

                        saveStateToPrefs();
                        Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                authState);

                        loginServerRequest.asyncExecute();
                        Log.d(TAG, "LoginServerRequest.asyncExecute called");
                    }
                });
            } else {
                loginServerRequest.asyncExecute();
                Log.d(TAG, "LoginServerRequest.asyncExecute called");
            }
        }
    }

    /**
     * Same sequence as the three-argument login, with privacyConsent passed on to the login
     * request builder.
     */
    @Override
    public void login(AuthenticatorListener authenticatorListener, final String userName, final String password, final boolean privacyConsent) {
        Log.d(TAG, "Method login called, current state: " + authState + ", userName: " +
                userName + ", listener: " +
                authenticatorListener);

        if (authState == AuthState.LOGGEDOUT ||
                authState == AuthState.ANON_LOGGED) {
            Log.d(TAG, "Method apiInit called");
            // LOGGEDOUT means no token yet, so api init runs first, as in the other login.
            final boolean needsApiInit = (authState == AuthState.LOGGEDOUT);
            authState = AuthState.LOGIN_PROGRESS;

            Log.d(TAG, "Logging, needsApiInit: " + needsApiInit +
                    ", authState changed to: " + authState);
            this.userName = userName;
            md5Password = Util.md5StringToHtmlEntity(password);

            // Built now and started either directly or from the api-init success callback below.
            final LoginServerRequest loginServerRequest =
                    ServicesManager.getServerRequestBuilder().buildLoginServerRequest(
                            new ServerRequestListener<LoginInfo>() {
                                private final String TAG =
                                        Authenticator.TAG + "-inner-login";

                                @Override
                                public void onServerRequestSuccess(LoginInfo response) {
                                    ForumPasswordHelper.Passwords.clear();
                                    Log.d(TAG, "Method onServerRequestSuccess called, response: " +
                                            response);
                                    synchronized (Authenticator.this) {

                                        userId = response.getIdentifier();
                                        // Only the session changes; the token and client id
                                        // obtained by api init are kept.
                                        authenticationInfo.setSession(response.getSession());
                                        authState = AuthState.LOGGED;
                                    }

                                    saveStateToPrefs();
                                    Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                            authState);

                                    authenticatorListener.onSuccess();
                                }

                                @Override
                                public void onServerRequestCanceled() {
                                    Log.d(TAG, "Method onServerRequestCaceled called");
                                    // Falls back to the anonymous state, which keeps the token
                                    // from api init.
                                    authState = AuthState.ANON_LOGGED;
                                    saveStateToPrefs();
                                    Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                            authState);

                                    authenticatorListener.onCanceled();
                                }

                                @Override
                                public void onServerRequestError(AppError error) {
                                    Log.e(TAG, "Method onServerRequestError called, error: " +
                                            error.getLogMessage());
                                    authState = AuthState.ANON_LOGGED;
                                    saveStateToPrefs();
                                    Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                            authState);

                                    authenticatorListener.onError(error);
                                }

                            }, this.userName, md5Password, privacyConsent);

            if (needsApiInit) {
                Log.d(TAG, "Calling apiInit, state changed to: " + authState);
                // Only success is overridden; api-init cancel or error use InitListener's handlers
                // and reset to LOGGEDOUT.
                apiInit(new InitListener(authenticatorListener) {
                    private final String TAG = Authenticator.TAG + "-inner-apiInit";

                    @Override
                    public void onServerRequestSuccess(InitData response) {
                        Log.d(TAG, "onServerRequessSuccess called, response: " +
                                response);
                        synchronized (Authenticator.this) {
                            authenticationInfo = response.getAuthenticationInfo();
                            configurationInfo = response.getConfigurationInfo();
                            authState = AuthState.ANON_LOGGED;
                        }

                        saveStateToPrefs();
                        Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                authState);

                        loginServerRequest.asyncExecute();
                        Log.d(TAG, "LoginServerRequest.asyncExecute called");
                    }
                });
            } else {
                loginServerRequest.asyncExecute();
                Log.d(TAG, "LoginServerRequest.asyncExecute called");
            }
        }
    }

    /**
     * Logs in with a Facebook signed request instead of a user name and password. The state rules
     * and the api-init chaining are the same as in login.
     */
    @Override
    public void loginFacebook(AuthenticatorListener authenticatorListener, String signedRequest) {
        if (!ServicesManager.isConnected()){
            authenticatorListener.onError(AppError.createInternetConnectionError());
            return;
        }

        Log.d(TAG, "Method loginFacebook called, current state: " + authState +
                ", signedRequest: " + signedRequest +
                ", listener: " + authenticatorListener);

        if (authState == AuthState.LOGGEDOUT ||
                authState == AuthState.ANON_LOGGED) {
            Log.d(TAG, "Method apiInit called");
            // A LOGGEDOUT state needs an api token first, so api init runs before the Facebook
            // login request.
            final boolean needsApiInit = (authState == AuthState.LOGGEDOUT);
            authState = AuthState.LOGIN_PROGRESS;
            Log.d(TAG, "Logging, needsApiInit: " + needsApiInit +
                    ", authState changed to: " + authState);

            final ServerRequest<LoginFacebookResponse> loginFacebookServerRequest =
                    ServicesManager.getServerRequestBuilder()
                            .buildLoginFacebookServerRequest(
                                    signedRequest, new ServerRequestListener<LoginFacebookResponse>() {
                                        private final String TAG = Authenticator.TAG + "-inner-loginFacebook";

                                        @Override
                                        public void onServerRequestSuccess(LoginFacebookResponse response) {
                                            Log.d(TAG, "Method onServerRequestSuccess called, response: " +
                                                    response);
                                            synchronized (Authenticator.this) {

                                                userId = response.getUserid();
                                                // The user name comes from the server response,
                                                // because no name is entered on this path.
                                                // md5Password is left as it was.
                                                userName = response.getUsername();
                                                // The session hash from the response replaces the
                                                // session; the other authentication fields stay.
                                                authenticationInfo.setSession(response.getSessionhash());
                                                authState = AuthState.LOGGED;
                                            }

                                            saveStateToPrefs();
                                            Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                                    authState);

                                            authenticatorListener.onSuccess();
                                        }

                                        @Override
                                        public void onServerRequestCanceled() {
                                            Log.d(TAG, "Method onServerRequestCanceled called");
                                            // Back to ANON_LOGGED, because a token exists either
                                            // way at this point.
                                            authState = AuthState.ANON_LOGGED;
                                            saveStateToPrefs();
                                            Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                                    authState);

                                            authenticatorListener.onCanceled();
                                        }

                                        @Override
                                        public void onServerRequestError(AppError error) {
                                            Log.e(TAG, "Method onServerRequestError called, error: " +
                                                    error.getLogMessage());
                                            authState = AuthState.ANON_LOGGED;
                                            saveStateToPrefs();
                                            Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                                    authState);

                                            authenticatorListener.onError(error);
                                        }
                                    });

            if (needsApiInit) {
                Log.d(TAG, "Calling apiInit, state changed to: " + authState);
                // Api-init failure or cancellation goes through InitListener, which sets LOGGEDOUT
                // and notifies the listener; the Facebook login request is then never started.
                apiInit(new InitListener(authenticatorListener) {
                    private final String TAG = Authenticator.TAG + "-inner-apiInit";

                    @Override
                    public void onServerRequestSuccess(InitData response) {
                        Log.d(TAG, "onServerRequessSuccess called, response: " +
                                response);
                        synchronized (Authenticator.this) {
                            authenticationInfo = response.getAuthenticationInfo();
                            configurationInfo = response.getConfigurationInfo();
                            authState = AuthState.ANON_LOGGED;
                        }

                        saveStateToPrefs();
                        Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                authState);

                        loginFacebookServerRequest.asyncExecute();
                        Log.d(TAG, "LoginFacebookServerRequest.asyncExecute called");
                    }
                });
            } else {
                loginFacebookServerRequest.asyncExecute();
                Log.d(TAG, "LoginFacebookServerRequest.asyncExecute called");
            }
        }
    }

    /**
     * Runs in any authState, without a progress guard. It logs out of Facebook, if there is a
     * valid session, independently of the server logout; the server logout result alone decides
     * the listener callback.
     */
    @Override
    public synchronized void  logout(final AuthenticatorListener authenticatorListener) {
        if (!ServicesManager.isConnected()){
            authenticatorListener.onError(AppError.createInternetConnectionError());
            return;
        }

        Log.d(TAG, "Method logout called, authenticationListener: " +
                authenticatorListener);

        // The Facebook logout is asynchronous, and its completion only saves the Facebook session
        // store; it does not affect this instance's state.
        if (facebook.isSessionValid()) {
            Log.d(TAG, "Logging out of Facebook... ");
            SessionEvents.onLogoutBegin();

            FacebookUtils.getInstance().logout(context,new BaseRequestListener() {

                @Override
                public void onComplete(final String response, final Object state) {
                    SessionEvents.onLogoutFinish();
                    SessionStore.save(facebook, context);
                }
            });
        }

        LogoutServerRequest logoutServerRequest =
                ServicesManager.getServerRequestBuilder().buildLogoutServerRequest(
                        new ServerRequestListener<LoginInfo>() {
                            private final String TAG = Authenticator.TAG +  "-inner-logout";

                            // A cancelled or failed logout leaves authState, the fields and the
                            // stored preferences as they were; only the listener is told.
                            @Override
                            public void onServerRequestCanceled() {
                                Log.d(TAG, "Method onServerRequestCanceled called");
                                authenticatorListener.onCanceled();
                            }

                            @Override
                            public void onServerRequestError(AppError error) {
                                Log.e(TAG, "Method onServerRequestError called, error: " +
                                        error.getLogMessage());
                                authenticatorListener.onError(error);
                            }

                            @Override
                            public void onServerRequestSuccess(LoginInfo response) {
                                ForumPasswordHelper.Passwords.clear();
                                Log.d(TAG, "Method onServerRequestSuccess called, response: " +
                                        response);
                                synchronized (Authenticator.this) {
                                    // Back to the anonymous state, using the token and session from the logout response.
                                    authState = AuthState.ANON_LOGGED;
                                    // The user is cleared back to the "0" id with the name
                                    // "Guest", and md5Password is cleared, so a later token
                                    // renewal sends no credentials.
                                    userId = ZERO_STR;
                                    userName = "Guest";
                                    md5Password = null;
                                    // The logout response identifier becomes the new api access
                                    // token, and its session becomes the current session.
                                    authenticationInfo.setApiAccessToken(response.getIdentifier());
                                    authenticationInfo.setSession(response.getSession());
                                    // Saved inside the lock, so the stored state matches these
                                    // field values.
                                    saveStateToPrefs();

                                }
                                Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                        authState);
                                authenticatorListener.onSuccess();
                            }
                        });
        // Called before the logout request is started, so it cannot reach the logout request
        // itself.
        ServerRequest.cancelAllRequests();
        logoutServerRequest.asyncExecute();
        Log.d(TAG, "LogoutServerRequest.asyncExecute called");

    }

    /**
     * Asks the server for a fresh token with the same identity as api init. Success replaces the
     * authentication and configuration info but leaves authState as it was; cancel and error
     * change nothing.
     */
    @Override
    public synchronized void renewAccessToken(final AuthenticatorListener authenticatorListener) {
        if (!ServicesManager.isConnected()){
            authenticatorListener.onError(AppError.createInternetConnectionError());
            return;
        }
        Log.d(TAG, "Method renewAccessToken called");
        String tempUserName = null;
        String tempMd5Password = null;
        // When LOGGED, the stored user name and password value are sent too, so the renewal also
        // logs the user in again. Otherwise both are null and the renewal is anonymous.
        if (isUserLogged()){
            Log.d(TAG, "User was logged, userName: " + userName +
                    ", a login will be performed after token renewal");
            tempUserName = userName;
            tempMd5Password = md5Password;
        }

        AccessTokenRenewalServerRequest accessTokenRenewalServerRequest =
                ServicesManager.getServerRequestBuilder().buildAccessTokenRenewalServerRequest(
                        new ServerRequestListener<InitData>() {
                            private final String TAG = Authenticator.TAG + "-inner-token-renewal";

                            @Override
                            public void onServerRequestCanceled() {
                                Log.d(TAG, "Method onServerRequestCanceled called");
                                authenticatorListener.onCanceled();
                            }

                            @Override
                            public void onServerRequestError(AppError error) {
                                Log.e(TAG, error.getLogMessage());
                                authenticatorListener.onError(error);
                            }

                            @Override
                            public void onServerRequestSuccess(InitData response) {
                                Log.d(TAG, "Method renewAccessToken called, authenticationListener: " + authenticatorListener);
                                synchronized (Authenticator.this) {
                                    // The whole authentication object is replaced, so a session
                                    // set by an earlier login is replaced by the one in this
                                    // response.
                                    authenticationInfo = response.getAuthenticationInfo();
                                    configurationInfo = response.getConfigurationInfo();
                                }

                                saveStateToPrefs();
                                Log.d(TAG, "Shared Preferences saved, state changed to: " +
                                        authState);
                                authenticatorListener.onSuccess();
                            }
                        }, CLIENT_NAME, clientVersion, PLATFORM_NAME, PLATFORM_VERSION,
                        deviceId,tempUserName, tempMd5Password);
        accessTokenRenewalServerRequest.asyncExecute();
        Log.d(TAG, "Method AccessTokenRenewalServerRequest.asyncExecute called");
    }

    /**
     * Blocking version of renewAccessToken. It holds the instance lock for the whole network call,
     * so every synchronized method of this instance waits until the call returns.
     */
    @Override
    public void renewAccessTokenSync() {
        synchronized (this) {
            Log.d(TAG, "Method renewAccessToken called");
            String tempUserName = null;
            String tempMd5Password = null;
            // Same rule as the asynchronous renewal: credentials are included only in the LOGGED
            // state.
            if (isUserLogged()) {
                Log.d(TAG, "User was logged, userName: " + userName +
                        ", a login will be performed after token renewal");
                tempUserName = userName;
                tempMd5Password = md5Password;
            }

            // Built directly rather than through the request builder, because no listener is used;
            // the result comes back from execute.
            final AccessTokenRenewalServerRequest serverRequest =
                    new AccessTokenRenewalServerRequest();

            final ServerRequestParams serverRequestParams =
                AccessTokenRenewalServerRequest.createServerRequestParams(
                    CLIENT_NAME, clientVersion, PLATFORM_NAME, PLATFORM_VERSION,
                    deviceId, tempUserName, tempMd5Password
            );
            serverRequest.setServerRequestParams(serverRequestParams);
            // On any exception the stack trace is printed and the method returns with every field
            // and stored value unchanged.
            try {
                final ServerRequestResponse<InitData> response =
                        serverRequest.execute(serverRequestParams);

                // Java monitors are reentrant, so taking the same lock again inside the outer
                // block does not block.
                synchronized (this){
                    authenticationInfo = response.getContent().getAuthenticationInfo();
                    configurationInfo = response.getContent().getConfigurationInfo();
                    saveStateToPrefs();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * True only in LOGGED or ANON_LOGGED. During a progress state it returns false even when a
     * token from an earlier api init is held.
     */
    @Override
    public synchronized boolean hasAccessToken() {
        boolean returnValue = (authState == AuthState.LOGGED || authState ==
                AuthState.ANON_LOGGED);
        Log.d(TAG, "Method hasAccesstoken called, returning: " + returnValue);
        return returnValue;
    }

    /**
     * True only in LOGGED; renewal uses this to decide whether to send credentials.
     */
    @Override
    public synchronized boolean isUserLogged() {
        boolean returnValue = (authState == AuthState.LOGGED);
        Log.d(TAG, "Method hasAccesstoken called, returning: " + returnValue);
        return returnValue;
    }

    /**
     * True only in ANON_LOGGED, so it is false while a login from that state is running.
     */
    @Override public synchronized boolean isAnonymous() {
        boolean returnValue = (authState == AuthState.ANON_LOGGED);
        Log.d(TAG, "Method isAnonymous called, returning: " + returnValue);
        return returnValue;
    }

    /**
     * Writes every field with its own savePreference call, and each call opens a new editor and
     * commits. authState and authenticationInfo must be non-null, since both are dereferenced
     * here.
     */
    private synchronized void saveStateToPrefs(){
        Log.d(TAG, "Method saveStateToPrefs called");

        Authenticator.savePreference(context, KEY_USERID, userId);
        Authenticator.savePreference(context,
                KEY_MD5PASSWORD, md5Password);
        Authenticator.savePreference(context, KEY_USERNAME, userName);
        Authenticator.savePreference(context,
                KEY_AUTHSTATE, authState.toString());
        Authenticator.savePreference(context, KEY_AUTH_APIACCESSTOKEN,
                authenticationInfo.getApiAccessToken());
        Authenticator.savePreference(context, KEY_AUTH_APICLIENTID,
                authenticationInfo.getApiClientId());
        Authenticator.savePreference(context, KEY_AUTH_SECRET,
                authenticationInfo.getSecret());
        // An empty session is not written, so the previously stored session stays. For example, if
        // a renewal returns an empty session, the old session is still read back on the next
        // start.
        if (!StringUtils.isEmpty(authenticationInfo.getSession())){
            Authenticator.savePreference(context, KEY_AUTH_SESSION,
                    authenticationInfo.getSession());
        }
        Authenticator.savePreference(context, KEY_DEVICE_ID, deviceId);
        // configurationInfo may be null, for example before any api init on a first run, and is
        // passed to the helper as is.
        SharedPreferencesHelper.setPreference(context, KEY_CONFIG_INFO,
                configurationInfo);
        Log.d(TAG, "Method saveStateToPrefs finished");
    }

    /**
     * On a first run every key is absent: userId gets "0", the strings get null, and authState
     * gets LOGGEDOUT, so the first login runs api init.
     */
    private synchronized void retrieveStateFromPrefs(){
        Log.d(TAG, "Method retrieveStateFromPrefs called");
        SharedPreferences sharedPreferences = Authenticator.getSharedPreference(context);
        userId =
                sharedPreferences.getString(KEY_USERID, ZERO_STR);
        md5Password =
                sharedPreferences.getString(KEY_MD5PASSWORD, null);
        userName =
                sharedPreferences.getString(KEY_USERNAME, null);
        authenticationInfo =
                new AuthenticationInfo(
                        sharedPreferences.getString(KEY_AUTH_APICLIENTID, null),
                        sharedPreferences.getString(KEY_AUTH_APIACCESSTOKEN, null),
                        sharedPreferences.getString(KEY_AUTH_SECRET, null),
                        sharedPreferences.getString(KEY_AUTH_SESSION, null));
        Object configInfoObj = SharedPreferencesHelper.getObjectPreference(context, KEY_CONFIG_INFO, null);

        // A stored object is cast to ConfigurationInfo; without one the field becomes null.
        if (configInfoObj != null){
            configurationInfo =  (ConfigurationInfo) configInfoObj;
        } else {
            configurationInfo = null;
        }
        // The stored name must match an AuthState constant; clearUserInfo stores "LOGGEDOUT",
        // which maps back to that state.
        authState = AuthState.valueOf(
                sharedPreferences.getString(KEY_AUTHSTATE, AuthState.LOGGEDOUT.toString()));
        // Replaces the static deviceId, possibly with null; the constructor then computes one when
        // it is null.
        deviceId =
                sharedPreferences.getString(KEY_DEVICE_ID, null);
        Log.d(TAG, "Method retrieveStateFromPrefs finished, state: " + authState);
    }
    /**
     * Every read and write in this class goes to one file opened with MODE_PRIVATE.
     */
    private static synchronized SharedPreferences getSharedPreference(Context context){
        Log.d(TAG, "Method getSharedPreference called");
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Opens a new editor for this one key and commits it; commit writes before returning.
     */
    private static synchronized void savePreference(Context context, String key, String value){
        Log.d(TAG, "Method savePreference called, key: " + key);
        SharedPreferences settings = Authenticator.getSharedPreference(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
        Log.d(TAG, "Method savePreference finished and commited, key: " + key);

    }

    /**
     * Same as the String overload, but the value is stored with putInt.
     */
    private static synchronized void savePreference(Context context, String key, int value){
        Log.d(TAG, "Method savePreference (int) called, key: " + key + ", value: " + value);
        SharedPreferences settings = Authenticator.getSharedPreference(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
        Log.d(TAG, "Method savePreference (int) finished and commited, key: " + key + ", value: " + value);

    }


    /**
     * Same as the String overload, but the value is stored with putBoolean.
     */
    private static synchronized void savePreference(Context context, String key, boolean value){
        Log.d(TAG, "Method savePreference (boolean) called, key: " + key + ", value: " + value);
        SharedPreferences settings = Authenticator.getSharedPreference(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
        Log.d(TAG, "Method savePreference (boolean) finished and commited, key: " + key + ", value: " + value);

    }

    /**
     * Changes the value in memory only; it is stored with the next saveStateToPrefs.
     */
    @Override
    public void setConfigurationInfo(ConfigurationInfo configurationInfo) {
        this.configurationInfo = configurationInfo;
    }

    /**
     * Static, so it works without an instance. It blanks the stored user fields and stores
     * LOGGEDOUT, but leaves the token, secret, session and device id keys. A live instance keeps
     * its in-memory state, and its next save writes those keys again.
     */
    public static synchronized void clearUserInfo(Context context){
        Authenticator.savePreference(context, KEY_USERID, "");
        Authenticator.savePreference(context, KEY_MD5PASSWORD, "");
        Authenticator.savePreference(context, KEY_USERNAME, "");
        Authenticator.savePreference(context, KEY_AUTHSTATE, AuthState.LOGGEDOUT.toString());
    }

    /**
     * Default listener for api init. Success stores the token, configuration and Facebook feature
     * flag, then moves to ANON_LOGGED. Cancel or error resets to LOGGEDOUT so a later call runs
     * api init again. The login paths subclass it and override only success.
     */
    private class InitListener implements ServerRequestListener<InitData> {
        private final String TAG = InitListener.class.getName();
        AuthenticatorListener authenticatorListener;

        public InitListener(AuthenticatorListener authenticatorListener){
            Log.d(TAG, "Constructor called, authenticatorListener: " + authenticatorListener);
            this.authenticatorListener = authenticatorListener;
        }
        public void onServerRequestSuccess(InitData response) {
            // Requires the response to carry configuration info with features; the flag is stored
            // under its own key before the state update.
            SharedPreferencesHelper.setPreference(context, "facebookenable", response.getConfigurationInfo().getFeatures().getFacebookenabled());
            Log.d(TAG, "Method onServerRequestSuccess called, response: " + response);
            synchronized (Authenticator.this) {
                authenticationInfo = response.getAuthenticationInfo();
                configurationInfo = response.getConfigurationInfo();
                // Reached from ANON_PROGRESS, or from any state through appInit; both end in the
                // anonymous state.
                authState = AuthState.ANON_LOGGED;
            }
            Log.d(TAG, "AuthState changed to ANON_LOGGED");
            saveStateToPrefs();
            Log.d(TAG, "SharedPreferences saved");
            Log.d(TAG, "Calling authenticatorListener.onSuccess()");
            authenticatorListener.onSuccess();
        }

        public void onServerRequestCanceled() {
            Log.d(TAG, "Method onServerRequestCanceled called");
            // Returning to LOGGEDOUT makes the next login set needsApiInit and try api init again.
            authState = AuthState.LOGGEDOUT;
            Log.d(TAG, "AuthState changed to:  " + authState);
            saveStateToPrefs();
            Log.d(TAG, "SharedPreferences saved");
            authenticatorListener.onCanceled();
        }

        public void onServerRequestError(AppError error) {
            Log.e(TAG, "Method onServerRequestCanceled called, error: " + error.getLogMessage());
            // Same reset as a cancellation, so callers can retry; the listener then gets the
            // error.
            authState = AuthState.LOGGEDOUT;
            Log.d(TAG, "Attribute AuthState changed to: " + authState);
            saveStateToPrefs();
            Log.d(TAG, "SharedPreferences saved");
            authenticatorListener.onError(error);
        }

    }
}
