// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import java.util.List;

/**
 * api_sig as the app's ServerRequestSigner computes it: md5 of the sorted signed params joined as
 * "name=value&amp;...", followed with no separator by access token, client id, secret and API key.
 */
public final class Signature {

    private Signature() {
    }

    public static String compute(List<ApiRequest.Param> signedParams, String accessToken, String clientId,
            String secret, String apiKey) {
        StringBuilder sb = new StringBuilder();
        for (ApiRequest.Param p : signedParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(p.rawName).append('=').append(p.value);
        }
        sb.append(accessToken).append(clientId).append(secret).append(apiKey);
        return Md5.hex(sb.toString());
    }

    /** A call made with the credentials of a known client. */
    public static boolean matches(ApiRequest request, Client client, String apiKey) {
        String sent = request.getQueryParam(ApiRequest.API_SIGNATURE);
        return sent != null && sent.equals(compute(request.getSignedParams(), client.accesstoken, client.clientid,
                client.secret, apiKey));
    }

    /**
     * A call made without credentials (api_init, or before any). The app's ServerRequest signs absent credentials
     * as empty strings; ServerRequestSigner given nulls writes "null" for each. Both forms are taken.
     */
    public static boolean matchesWithoutCredentials(ApiRequest request, String apiKey) {
        String sent = request.getQueryParam(ApiRequest.API_SIGNATURE);
        if (sent == null) {
            return false;
        }
        List<ApiRequest.Param> signed = request.getSignedParams();
        return sent.equals(compute(signed, "", "", "", apiKey))
                || sent.equals(compute(signed, "null", "null", "null", apiKey));
    }
}
