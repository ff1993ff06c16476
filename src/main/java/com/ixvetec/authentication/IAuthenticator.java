/*
 * Declares the authentication contract: loading and reading configuration, anonymous, password and
 * Facebook-code login, token renewal by callback or synchronously, logout, and queries on the
 * current user's login state, identity and token.
 */
package com.ixvetec.authentication;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ConfigurationInfo;

public interface IAuthenticator {

    /**
     * Callback passed to the listener-taking methods below to receive each outcome: success,
     * cancellation or an AppError.
     */
    interface AuthenticatorListener {
        void onSuccess();
        void onCanceled();
        void onError(AppError error);
    }

    void setConfigurationInfo(ConfigurationInfo clientConfigurationInfo);
    ConfigurationInfo getConfigurationInfo();

    boolean hasAccessToken();

    void loginAnonymous(AuthenticatorListener listener);
    void login(AuthenticatorListener listener, String username, String password);
    void login(AuthenticatorListener listener, String username, String password, boolean rememberPassword);
    void loginFacebook(AuthenticatorListener listener, String code);
    void renewAccessToken(AuthenticatorListener listener);
    void logout(AuthenticatorListener listener);

    boolean isUserLogged();
    boolean isAnonymous();

    AuthenticationInfo getAuthenticationInfo();
    String getUserId();
    String getUsername();
    void setAuthenticationInfo(String userInitalLetter, String userId, String username, String accessToken);

    void appInit(AuthenticatorListener listener);

    /**
     * Synchronous counterpart of renewAccessToken; it takes no listener and returns nothing.
     */
    void renewAccessTokenSync();

}
