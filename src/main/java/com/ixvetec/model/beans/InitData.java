/*
 * Pairs the authentication info with the configuration returned by the API init, so both can be
 * passed on as one value.
 */
package com.ixvetec.model.beans;

import com.ixvetec.client.httprequest.AuthenticationInfo;

/**
 * Result of the API init: the client's credentials and the forum's configuration.
 */
public class InitData {

    private AuthenticationInfo authenticationInfo;
    private ConfigurationInfo configurationInfo;

    /**
     * Leaves both parts null until the setters fill them.
     */
    public InitData() {
    }

    public InitData(AuthenticationInfo authenticationInfo, ConfigurationInfo configurationInfo) {
        this.authenticationInfo = authenticationInfo;
        this.configurationInfo = configurationInfo;
    }

    public AuthenticationInfo getAuthenticationInfo() {
        return authenticationInfo;
    }

    public void setAuthenticationInfo(AuthenticationInfo authenticationInfo) {
        this.authenticationInfo = authenticationInfo;
    }

    public ConfigurationInfo getConfigurationInfo() {
        return configurationInfo;
    }

    public void setConfigurationInfo(ConfigurationInfo configurationInfo) {
        this.configurationInfo = configurationInfo;
    }

    @Override
    public String toString() {
        // A null part prints as null, and the configuration part shows only its apiversion, since
        // ConfigurationInfo.toString prints nothing else.
        return "InitData [authenticationInfo=" + authenticationInfo + ", configurationInfo=" + configurationInfo + "]";
    }
}
