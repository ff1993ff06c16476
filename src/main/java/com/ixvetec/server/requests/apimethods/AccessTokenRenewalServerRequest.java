package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Renews the access token: runs the API init again and, when a user name and MD5 password are
 * given, logs that user in again with the fresh credentials, so the renewed session is the
 * user's. The result is the fresh InitData, its session hash being the login's.
 */
public class AccessTokenRenewalServerRequest extends ApiInitServerRequest {

    private static final String USER_NAME_EXTRA = "userName";
    private static final String MD5_PASSWORD_EXTRA = "md5Password";

    public AccessTokenRenewalServerRequest() {
        super();
    }

    /**
     * The init params; userName and md5Password (null when nobody is logged in) are kept as
     * extra data for the login that follows, never sent with the init.
     */
    public static ServerRequestParams createServerRequestParams(String clientName, String clientVersion,
            String platformName, String platformVersion, String uniqueId, String userName, String md5Password) {
        ServerRequestParams serverRequestParams = ApiInitServerRequest.createServerRequestParams(
                clientName, clientVersion, platformName, platformVersion, uniqueId);

        Map<String, Object> extraData = new HashMap<>();
        extraData.put(USER_NAME_EXTRA, userName);
        extraData.put(MD5_PASSWORD_EXTRA, md5Password);
        serverRequestParams.setExtraData(extraData);

        return serverRequestParams;
    }

    @Override
    public ServerRequestResponse<InitData> execute(ServerRequestParams serverRequestParams) throws Exception {
        ServerRequestResponse<InitData> response = super.execute(serverRequestParams);

        Map<String, Object> extraData = serverRequestParams == null ? null : serverRequestParams.getExtraData();
        if (response.getError() != null || extraData == null) {
            return response;
        }
        String userName = (String) extraData.get(USER_NAME_EXTRA);
        String md5Password = (String) extraData.get(MD5_PASSWORD_EXTRA);
        if (userName == null || md5Password == null) {
            return response;
        }

        // Log in again with the credentials the init just gave.
        InitData initData = response.getContent();
        ServerRequestParams loginParams = LoginServerRequest.createServerRequestParams(userName, md5Password);
        LoginServerRequest.addExtraAuthenticationInfo(loginParams, initData.getAuthenticationInfo());

        ServerRequestResponse<LoginInfo> loginResponse = new LoginServerRequest().execute(loginParams);
        if (loginResponse.getError() != null) {
            return new ServerRequestResponse<InitData>(null, loginResponse.getError());
        }
        if (loginResponse.getContent() != null && loginResponse.getContent().getSession() != null) {
            initData.getAuthenticationInfo().setSession(loginResponse.getContent().getSession());
        }
        return response;
    }
}
