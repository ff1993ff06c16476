/*
 * Contract for signing outgoing API calls and for checking the signatures that servers send back.
 */
package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;

import java.util.List;

/**
 * Signs requests (api_sig) and checks response signatures.
 */
public interface IServerRequestSigner {

    /**
     * ServerRequest passes the uri params with null-valued pairs removed, plus empty-credential
     * info for unsigned calls, and sends the result as api_sig.
     */
    String getServerRequestSignature(String apiMethod, List<BasicNameValuePair> urlParams,
            AuthenticationInfo authenticationInfo);

    boolean checkServerResponseSignature(String serverResponse, String serverSignature,
            AuthenticationInfo authenticationInfo);
}
