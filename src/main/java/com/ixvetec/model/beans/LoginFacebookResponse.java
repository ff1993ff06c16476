/*
 * Holds the forum user id, username and session hash returned by a Facebook login, as plain
 * strings with no checks.
 */
package com.ixvetec.model.beans;

/**
 * Result of a Facebook login: the forum user and the session hash.
 */
public class LoginFacebookResponse {

    private String userid;
    private String username;
    private String sessionhash;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionhash() {
        return sessionhash;
    }

    public void setSessionhash(String sessionhash) {
        this.sessionhash = sessionhash;
    }

    @Override
    public String toString() {
        // Prints only the user id and name, so the session hash never appears in this string.
        return "LoginFacebookResponse [userid=" + userid + ", username=" + username + "]";
    }
}
