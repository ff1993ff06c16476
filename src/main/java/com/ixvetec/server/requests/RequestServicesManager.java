package com.ixvetec.server.requests;

import com.ixvetec.BrandConstants;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

/**
 * Holds the request scheduler and the request signer.
 */
public class RequestServicesManager {

    private static ServerRequestScheduler serverRequestScheduler;
    private static String apiKey;
    private static String signerKey;
    private static IServerRequestSigner signer;

    /**
     * @param apiKey the API key requests are signed with (BrandConstants.API_KEY); a demo key
     *               stored later by the Demo screen takes its place
     */
    public static synchronized void init(String apiKey) {
        RequestServicesManager.apiKey = apiKey;
        getServerRequestScheduler();
    }

    public static synchronized ServerRequestScheduler getServerRequestScheduler() {
        if (serverRequestScheduler == null) {
            serverRequestScheduler = new ServerRequestScheduler();
        }
        return serverRequestScheduler;
    }

    /**
     * The signer for the current API key: the demo key when one is stored, otherwise the key
     * given to init (BrandConstants.API_KEY by default).
     */
    public static synchronized IServerRequestSigner getSigner() {
        String key = NetworkConfig.getDemoApiKey(ServicesManager.getGlobalContext());
        if (key == null) {
            key = apiKey != null ? apiKey : BrandConstants.API_KEY;
        }
        if (signer == null || !key.equals(signerKey)) {
            signer = new ServerRequestSigner(key);
            signerKey = key;
        }
        return signer;
    }
}
