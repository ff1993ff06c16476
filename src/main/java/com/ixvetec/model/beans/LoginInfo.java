package com.ixvetec.model.beans;

/**
 * Result of a login (identifier = user id) or a logout (identifier = the new access token), with
 * the session hash.
 */
public class LoginInfo {

    private String identifier;
    private String session;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    @Override
    public String toString() {
        return "LoginInfo [identifier=" + identifier + ", session=" + session + "]";
    }
}
