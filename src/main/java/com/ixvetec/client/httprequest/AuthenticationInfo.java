package com.ixvetec.client.httprequest;

import java.io.Serializable;

/**
 * Credentials the API hands out at init: client id, access token, secret and session hash.
 */
public class AuthenticationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String apiClientId;
    private String apiAccessToken;
    private String secret;
    private String session;

    public AuthenticationInfo(String apiClientId, String apiAccessToken, String secret, String session) {
        this.apiClientId = apiClientId;
        this.apiAccessToken = apiAccessToken;
        this.secret = secret;
        this.session = session;
    }

    public String getApiClientId() {
        return apiClientId;
    }

    public void setApiClientId(String apiClientId) {
        this.apiClientId = apiClientId;
    }

    public String getApiAccessToken() {
        return apiAccessToken;
    }

    public void setApiAccessToken(String apiAccessToken) {
        this.apiAccessToken = apiAccessToken;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    @Override
    public String toString() {
        return "AuthenticationInfo [apiClientId=" + apiClientId + ", apiAccessToken=" + apiAccessToken
                + ", session=" + session + "]";
    }
}
