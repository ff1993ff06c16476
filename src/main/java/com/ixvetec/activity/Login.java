/*
 * Runs the sign-in screen: on creation it decides whether to log out a stored session, report an
 * expired demo, open the demo screen, go home, or run app initialisation, and it then handles
 * password, anonymous and Facebook sign-in. A single shared authenticator listener receives the
 * result of each of these sign-ins. That listener either opens the home screen or starts linking a
 * Facebook account, depending on the doLinkFacebookAccount flag. After initialisation on servers
 * reporting API version 500 or above, the current user's eustatus is fetched and drives the
 * privacy consent flow. That flow fetches a phrase, then an option value, then shows either a
 * guest consent dialog or a linked privacy notice. Most network steps show the modal progress
 * dialog, and each listener outcome shown hides it again.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.android.Facebook;
import com.ixvetec.R;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.custom.view.VBButton;
import com.ixvetec.custom.view.VBMaterialEditText;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.facebook.BaseRequestListener;
import com.ixvetec.facebook.FacebookButtonLogin;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.facebook.SessionStore;
import com.ixvetec.model.beans.CurrentUserInfo;
import com.ixvetec.model.beans.Phrase;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.Screen;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.listener.OnOptionSubmitListener;

import java.io.IOException;
import java.net.MalformedURLException;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public class Login extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Request code passed to the Facebook button, so the authorisation result comes back to
     * onActivityResult and is forwarded to the Facebook SDK.
     */
    private static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
    /**
     * Last recorded measured height of childView, compared on every pre-draw pass in
     * keyboardOpenListener.
     */
    private int first = 0;
    @BindView(R.id.username_edittext)
    public VBMaterialEditText loginUsername;
    @BindView(R.id.password_edittext)
    public VBMaterialEditText loginPassword;
    @BindView(R.id.login_button)
    public VBButton loginButton;
    @BindView(R.id.signup_button)
    public VBTextView signupButton;
    @BindView(R.id.skip_login_text)
    public VBTextView skipLogin;
    @BindView(R.id.fb_button)
    public FacebookButtonLogin fbButtonLogin;
    @BindView(R.id.child_view)
    public ConstraintLayout childView;
    @BindView(R.id.parent_view)
    public CoordinatorLayout parentView;
    @BindView(R.id.cl_devider)
    public ConstraintLayout dividerOr;
    @BindView(R.id.root_scroll_view)
    public ScrollView rootScrollView;
    @BindView(R.id.tv_privacy_policy_login)
    public VBTextView privacyPolicyLogin;
    /**
     * Request code for the Wi-Fi settings screen opened after a connection error; when it returns,
     * onActivityResult runs doAppInit again.
     */
    private final int CONNECTION_CODE = 12113;

    private IAuthenticator.AuthenticatorListener authenticatorListener;
    /**
     * eustatus from the last current-user fetch; -1 until that fetch succeeds, and only 0 or 1
     * switch login to the four-argument consent variant.
     */
    private int saveEUstatus = -1;
    /**
     * Set when the server reports that the account must be linked to Facebook; while true, a
     * successful login runs the link request instead of going home.
     */
    private boolean doLinkFacebookAccount;
    private FacebookUtils facebookUtils;
    private Unregistrar unregistrar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ButterKnife.bind(this);
        // Registers the pre-draw listener that keeps childView at least as tall as parentView.
        keyboardOpenListener(parentView, childView);
        loginButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        skipLogin.setOnClickListener(this);
        loginUsername.setOnFocusChangeListener(this);
        loginPassword.setOnFocusChangeListener(this);
        childView.setOnClickListener(this);

        facebookUtils = FacebookUtils.getInstance();
        final com.facebook.android.Facebook facebook = facebookUtils.get();
        // Restores any saved Facebook session into the shared Facebook instance before the button
        // is initialised with it.
        SessionStore.restore(facebook, this);

        fbButtonLogin.init(this, AUTHORIZE_ACTIVITY_RESULT_CODE,
                facebook, FacebookUtils.PERMISSIONS);
        // The "or" divider is shown only when the Facebook button reports itself enabled;
        // doAppInit later pins the divider to the button's feature check again.
        if (fbButtonLogin.isEnable()) {
            dividerOr.setVisibility(View.VISIBLE);
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... arg0) {
                    try {
                        facebook.logout(Login.this);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
        } else {
            dividerOr.setVisibility(View.GONE);
        }

        // Built once and shared by password, anonymous and Facebook logins, so each path ends in
        // the same success and error handling.
        authenticatorListener = createAuthenticatorListener();
        Context context = getApplicationContext();
        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        if (!authenticator.isUserLogged()) {
            // For a user who is not logged in the flag is set at once, so the forced logout below
            // can only hit a session that existed before the flag was ever written.
            SharedPreferencesHelper.setPreference(this, "118upgrade", true);
        }
        boolean forceLogout = SharedPreferencesHelper.getBooleanPreference(this, "118upgrade", false);
        // Branch order matters: a logged-in user without the flag is logged out first. The demo
        // expiry and missing forum checks come before the logged-in check. With flag false and a
        // logged-in user, logoutInNewVersion runs; with the flag true and a logged-in user,
        // goToHome runs unless the demo has expired or forum info is missing.
        if (!forceLogout && authenticator.isUserLogged()) {
            logoutInNewVersion(authenticator);
        } else if (NetworkConfig.isDemoExpired(context)) {
            showExpiredAlert();
        } else if (NetworkConfig.isMissingForumInfo(context)) {
            goToMonkeyApp();
        } else if (authenticator.isUserLogged()) {
            goToHome();
        } else {
            doAppInit();
        }
        showVBBranding();
    }


    private boolean isServerOnSsl() {
        return NetworkConfig.getSafeForumURL(this).startsWith("https");
    }

    private void showLinkFacebookDialog() {
        boolean isHttps = isServerOnSsl();
        String appName = getString(R.string.app_name);
        String message = getString(R.string.login_link_facebook_account, appName);
        // Without SSL the message tells the user that linking is impossible and includes the forum
        // URL.
        if (!isHttps) {
            message = getString(R.string.login_cant_link_facebook_account, appName, NetworkConfig.getSafeForumURL(this));
        }

        DialogInterface.OnClickListener onClickListener = (dialogInterface, which) -> {
            dialogInterface.dismiss();
            // Only on a non-SSL server with a valid Facebook session does OK clear the link flag
            // and press the Facebook button, so that button starts a plain Facebook login instead;
            // otherwise the flag stays set and the next successful login links the account.
            if (!isHttps && facebookUtils.get().isSessionValid()) {
                doLinkFacebookAccount = false;
                fbButtonLogin.callOnClick();
            }
        };

        Dialog dialog = new AlertDialog.Builder(Login.this).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok_button_text, onClickListener).create();
        dialog.show();
    }

    private void showFacebookLinkSuccessDialog() {
        Dialog dialog = new AlertDialog.Builder(Login.this).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(getString(R.string.register_dialog_facebook_linked, getString(R.string.app_name)))
                .setPositiveButton(R.string.dialog_ok_button_text, (dialogInterface, which) -> goToHome()).create();

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case AUTHORIZE_ACTIVITY_RESULT_CODE:
                // Hands the result to the Facebook SDK, which completes authorisation and leads to
                // the SessionEvents auth callbacks registered in onResume.
                facebookUtils.get().authorizeCallback(requestCode, resultCode, data);
                break;
            case CONNECTION_CODE:
                doAppInit();
                break;
        }
    }

    private void showExpiredAlert() {
        final AlertDialog.Builder welcomeAlert = new AlertDialog.Builder(this);
        welcomeAlert.setTitle(getText(R.string.app_name));
        welcomeAlert.setIcon(android.R.drawable.ic_dialog_alert);
        welcomeAlert.setMessage(getText(R.string.demo_alert_expired));
        // Both OK and cancelling close the activity, so an expired demo can never get past this
        // screen.
        welcomeAlert.setPositiveButton(R.string.dialog_ok_button_text, (dialog, which) -> finish());
        welcomeAlert.setOnCancelListener(dialog -> finish());
        welcomeAlert.show();
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    private void doAppInit() {
        showModalCircleDialog();
        ServicesManager.getAuthenticator().appInit(new IAuthenticator.AuthenticatorListener() {
            @Override
            public void onSuccess() {
                // From API version 500 on, the modal stays up and the current-user fetch listener
                // is responsible for hiding it; below that it is hidden here.
                if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() >= 500) {
                    ServicesManager.getServerRequestBuilder()
                            .buildFetchCurrentUserInfo(fetchCurrentUserServerListener())
                            .asyncExecute();
                } else {
                    hideModalCircleDialog();
                }
                fbButtonLogin.validateFeature().pinWithView(dividerOr);
            }

            @Override
            public void onError(AppError error) {
                hideModalCircleDialog();
                // Only a connection error offers the Wi-Fi settings screen; its result retries
                // initialisation through CONNECTION_CODE. Every other error shows a plain error
                // dialog.
                if (error.getCode().equals(AppError.CONNECTION_ERROR)) {
                    DialogHelper.buildMessageDialog(Login.this, error.getCode(), error.getUserMessage(),
                            new OnOptionSubmitListener() {
                                @Override
                                public void onAccept() {
                                    startActivityForResult(new
                                            Intent(Settings.ACTION_WIFI_SETTINGS), CONNECTION_CODE);
                                }

                                @Override
                                public void onDecline() {
                                }
                            });
                } else {
                    showDialog(error);
                }
            }

            @Override
            public void onCanceled() {
                hideModalCircleDialog();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The callback ignores isOpen, so the scroll view scrolls to 50 dp whenever the keyboard
        // opens or closes; the registration is released in onStop.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(this, isOpen ->
                rootScrollView.smoothScrollTo(0, Screen.getScreen().dpToPx(50)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session listeners are added here and removed in onPause, so only the activity in the
        // foreground reacts to Facebook login and logout events.
        SessionEvents.addAuthListener(authListener);
        SessionEvents.addLogoutListener(logoutListener);
        // Updates the button to match the current Facebook session state each time the screen
        // returns to the foreground.
        fbButtonLogin.refresh(facebookUtils.get());
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionEvents.removeAuthListener(authListener);
        SessionEvents.removeLogoutListener(logoutListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregistrar.unregister();
    }

    private final com.ixvetec.facebook.SessionEvents.AuthListener authListener = new com.ixvetec.facebook.SessionEvents.AuthListener() {

        public void onAuthSucceed(Bundle b) {
            // After Facebook authorisation, user details are fetched first; the server login then
            // uses the signed request that FacebookUtils holds.
            facebookUtils.getFbUserDetails(new BaseRequestListener() {

                @Override
                public void onComplete(final String response, final Object state) {
                    doVbLoginFacebook();
                }
            });
        }

        public void onAuthFail(String error) {

        }
    };

    private final SessionEvents.LogoutListener logoutListener = new SessionEvents.LogoutListener() {

        public void onLogoutBegin() {
            showModalCircleDialog();
        }

        public void onLogoutFinish() {
            // Logging out of Facebook abandons any pending account link.
            doLinkFacebookAccount = false;
            hideModalCircleDialog();
        }
    };

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            String userName = loginUsername.getText().toString();
            String userPassword = loginPassword.getText().toString();
            // Nothing is sent and no progress is shown unless both fields are non-empty.
            if (verifyLoginData(userName, userPassword)) {
                closeKeyboard();
                showModalCircleDialog();
                boolean privacyEnableFeature = ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures().isPrivacyEnabled();
                // Example: privacy enabled, saveEUstatus 1 and API version 500 selects the
                // four-argument login with true; saveEUstatus still -1, or API version 499,
                // selects the plain login.
                if (privacyEnableFeature && (saveEUstatus == 0 || saveEUstatus == 1) &&
                        ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() >= 500) {
                    ServicesManager.getAuthenticator().login(authenticatorListener, userName, userPassword, true);
                } else {
                    ServicesManager.getAuthenticator().login(authenticatorListener, userName, userPassword);
                }
            }

        } else if (v == signupButton) {
            closeKeyboard();
            // Clears the stored forum-rule checkbox state before the registration screen opens.
            SharedPreferencesHelper.setPreference(this, Register.FORUM_RULE_CHECK_STATE, false);
            NavigationActivityHelper.startActivity(this, Register.class);
        } else if (v == skipLogin) {
            closeKeyboard();
            // A user who is already anonymous goes straight home; otherwise an anonymous login
            // runs through the shared listener.
            if (ServicesManager.getAuthenticator().isAnonymous()) {
                goToHome();
            } else {
                showModalCircleDialog();
                ServicesManager.getAuthenticator().loginAnonymous(authenticatorListener);
            }
        } else if (v == childView) {
            closeKeyboard();
        }
    }

    private IAuthenticator.AuthenticatorListener createAuthenticatorListener() {
        return new IAuthenticator.AuthenticatorListener() {
            @Override
            public void onSuccess() {
                // The password field is cleared on every successful login, including before the
                // link step.
                loginPassword.setText("");
                hideModalCircleDialog();
                if (doLinkFacebookAccount) {
                    doLinkFacebookAccount();
                } else {
                    goToHome();
                }
            }

            @Override
            public void onError(AppError error) {
                hideModalCircleDialog();
                // Codes are matched with contains, so a code that includes the Facebook bad-login
                // marker starts the link flow even if it carries more text.
                if (error.getCode().contains(ErrorCodes.BADLOGIN_FACEBOOK_ERROR_CODE)) {
                    doLinkFacebookAccount = true;
                    showLinkFacebookDialog();
                } else if (error.getCode().contains(ErrorCodes.BADLOGIN_STRIKES_ERROR_CODE) ||
                        error.getCode().contains(ErrorCodes.BADLOGIN_ERROR_CODE)) {
                    showDialog(R.string.invalid_username_password);
                } else {
                    showDialog(error);
                }
            }

            @Override
            public void onCanceled() {
                hideModalCircleDialog();
            }
        };
    }


    private boolean verifyLoginData(String userName, String userPassword) {
        boolean valid = true;
        View willError = null;

        // Earlier errors are cleared first so a corrected field no longer shows its message.
        loginUsername.setError(null);
        loginPassword.setError(null);

        // Username is checked first: with both fields empty only the username error is shown and
        // focused; the password is checked only once a username is present.
        if (StringUtils.isEmpty(userName)) {
            loginUsername.setError(getResources().getString(R.string.register_dialog_usernamemissing));
            willError = loginUsername;
        } else if (StringUtils.isEmpty(userPassword)) {
            loginPassword.setError(getResources().getString(R.string.register_dialog_passwordmissing));
            willError = loginPassword;
        }

        if (willError != null) {
            willError.requestFocus();
            valid = false;
        }
        return valid;
    }

    private void goToHome() {
        NavigationActivityHelper.startHomeActivityStreamDrawer(this);
        // Finishing removes the sign-in screen from the back stack.
        this.finish();
    }

    private void goToMonkeyApp() {
        NavigationActivityHelper.startActivityWithClearTop(this, Demo.class);
    }

    private void doVbLoginFacebook() {

        showModalCircleDialog();
        String signedRequest = facebookUtils.getSignedRequest();
        ServicesManager.getAuthenticator().loginFacebook(authenticatorListener,
                signedRequest);
    }

    private void doLinkFacebookAccount() {

        showModalCircleDialog();

        String signedRequest = facebookUtils.getSignedRequest();
        // Sends the Facebook user id, name and signed request held by FacebookUtils; success shows
        // the confirmation dialog and clears the link flag, failure shows a fixed message.
        ServerRequest<Boolean> serverRequest = ServicesManager.getServerRequestBuilder().buildLinkFacebookServerRequest(
                facebookUtils.getUserid(), facebookUtils.getName(), signedRequest, new IServerRequest.ServerRequestListener<Boolean>() {

                    @Override
                    public void onServerRequestSuccess(Boolean user) {
                        hideModalCircleDialog();
                        showFacebookLinkSuccessDialog();
                        doLinkFacebookAccount = false;
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        hideModalCircleDialog();
                        showDialog(R.string.unable_to_link_facebook_account);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideModalCircleDialog();
                    }
                });
        serverRequest.asyncExecute();
    }

    public void logoutInNewVersion(IAuthenticator authenticator) {
        if (authenticator.isUserLogged()) {
            // Error and cancel are ignored, so the flag stays unset and the logout is attempted
            // again on the next onCreate.
            authenticator.logout(new IAuthenticator.AuthenticatorListener() {


                @Override
                public void onSuccess() {
                    doAppInit();
                    // Setting the flag before restarting means the restarted screen skips the
                    // forced logout.
                    SharedPreferencesHelper.setPreference(Login.this, "118upgrade", true);
                    NavigationActivityHelper.startActivityWithClearTop(Login.this, Login.class);
                }

                @Override
                public void onError(AppError error) {

                }

                @Override
                public void onCanceled() {

                }
            });
        }
    }

    private void keyboardOpenListener(CoordinatorLayout parentView, ConstraintLayout childView) {
        // Read during onCreate, before any layout pass has run on childView.
        first = childView.getMeasuredHeight();
        parentView.getViewTreeObserver()
                .addOnPreDrawListener(() -> {
                    // Whenever the parent becomes taller than the recorded height, the child's
                    // minimum height is raised to match; returning true lets the frame draw.
                    if (first < parentView.getMeasuredHeight()) {
                        childView.setMinHeight(parentView.getMeasuredHeight());
                        first = childView.getMeasuredHeight();
                    }
                    return true;
                });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view == loginUsername) {

                // Focus on a field scrolls it into view by a fixed offset, 50 dp for the username
                // and 55 dp for the password; losing focus scrolls back to the top.
                rootScrollView.smoothScrollTo(0, Screen.getScreen().dpToPx(50));

            } else if (view == loginPassword) {

                rootScrollView.smoothScrollTo(0, Screen.getScreen().dpToPx(55));
            }
        } else {
            rootScrollView.smoothScrollTo(0, 0);
        }
    }

    public IServerRequest.ServerRequestListener<CurrentUserInfo> fetchCurrentUserServerListener() {
        // Feature flags and the stored consent are read once when the listener is built, not when
        // the response arrives.
        boolean privacyGuestFeature = ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures().isPrivacyGuestEnabled();
        boolean privacyFeature = ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures().isPrivacyEnabled();
        int privacyConsent = SharedPreferencesHelper.getPrivacyConsent(this);
        return new IServerRequest.ServerRequestListener<CurrentUserInfo>() {
            @Override
            public void onServerRequestSuccess(CurrentUserInfo currentUserInfo) {
                // Stored for onClick's choice of login variant.
                saveEUstatus = currentUserInfo.getEustatus();

                // The guest and login blocks are independent, so with both features on and
                // eustatus 0 or 1 both phrase requests can start.
                if (privacyGuestFeature) {
                    if (currentUserInfo.getEustatus() == 2) {
                        // eustatus 2 resets the stored consent to -1.
                        SharedPreferencesHelper.setPreference(Login.this, "privacy_consent", -1);
                        hideModalCircleDialog();
                    } else if (currentUserInfo.getEustatus() == 0 || currentUserInfo.getEustatus() == 1) {
                        // Consent 0 or -1 asks the guest again; a stored 1 from
                        // recallDialogRequestprivacyForGuest skips the dialog.
                        if (privacyConsent == 0 || privacyConsent == -1) {
                            getPrivacyPhrases("privacy_consent_banner_guest");

                        } else {
                            hideModalCircleDialog();
                        }
                    }
                }
                if (privacyFeature) {

                    if (currentUserInfo.getEustatus() == 0 || currentUserInfo.getEustatus() == 1) {
                        getPrivacyPhrases("privacyconsent_login");
                    } else if (currentUserInfo.getEustatus() == 2) {
                        hideModalCircleDialog();
                    }
                }
                // With neither feature on, no phrase request starts, so the modal is hidden here.
                if (!privacyFeature && !privacyGuestFeature) {
                    hideModalCircleDialog();
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                showDialog(error);
                hideModalCircleDialog();
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }
        };
    }

    private void getPrivacyPhrases(String pharseId) {
        ServicesManager.getServerRequestBuilder().buildGetPhraseServerRequest(pharseId,
                new IServerRequest.ServerRequestListener<Phrase>() {
                    @Override
                    public void onServerRequestSuccess(Phrase phrase) {

                        // The phrase id passes through unchanged so getPrivacyUrl can choose how
                        // to show the text.
                        if (pharseId.equals("privacy_consent_banner_guest")) {
                            getPrivacyUrl(phrase, "privacy_consent_banner_guest");
                        } else if (pharseId.equals("privacyconsent_login")) {
                            getPrivacyUrl(phrase, "privacyconsent_login");
                        }
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        showDialog(error);
                        hideModalCircleDialog();
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideModalCircleDialog();
                    }
                }).asyncExecute();
    }

    private void getPrivacyUrl(Phrase phrases, String phraseId) {
        // Fetches an option value and hands it to Phrase.getPhrase to build the shown text.
        ServicesManager.getServerRequestBuilder().buildGetOptionFetchValue(
                new IServerRequest.ServerRequestListener<String>() {
                    @Override
                    public void onServerRequestSuccess(String response) {

                        if (phraseId.equals("privacy_consent_banner_guest")) {
                            recallDialogRequestprivacyForGuest(phrases.getPhrase(response), phraseId);
                        } else if (phraseId.equals("privacyconsent_login")) {
                            // The login notice is shown inline, and LinkMovementMethod makes any
                            // links in the text clickable.
                            privacyPolicyLogin.setVisibility(View.VISIBLE);
                            privacyPolicyLogin.setText(phrases.getPhrase(response));
                            privacyPolicyLogin.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        hideModalCircleDialog();
                    }
                    @Override
                    public void onServerRequestError(AppError error) {
                        hideModalCircleDialog();
                        showDialog(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideModalCircleDialog();
                    }
                }).asyncExecute();
    }

    public void recallDialogRequestprivacyForGuest(Spanned content, String phraseId) {

        DialogHelper.buildPrivacyOptionDialog(Login.this, content, new OnOptionSubmitListener() {
            @Override
            public void onAccept() {
                // Accepting stores consent 1, so later fetches with eustatus 0 or 1 do not ask
                // again, and sends the guest privacy request with true and no listener. Declining
                // changes nothing, so the dialog returns on the next fetch.
                if (phraseId.equals("privacy_consent_banner_guest")) {
                    SharedPreferencesHelper.setPreference(Login.this, "privacy_consent", 1);
                    ServicesManager.getServerRequestBuilder().buildGuestUserprivacyServerRequest(true, null).asyncExecute();

                }
            }

            @Override
            public void onDecline() {

            }


        });
    }

}
