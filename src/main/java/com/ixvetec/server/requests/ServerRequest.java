package com.ixvetec.server.requests;

import android.content.Context;
import android.util.Log;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.apimethods.LoginServerRequest;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A call to the forum API at {@code <forumUrl>/api}.
 * <p>
 * {@link #execute(ServerRequestParams)} runs the call on the calling thread and calls no listener.
 * {@link #asyncExecute()} runs it on a worker of the {@link ServerRequestScheduler} (by priority)
 * and reports to the listener on the UI thread.
 * <p>
 * The query string carries api_m, api_c (client id), api_s (access token), api_v (API_V, when
 * set), api_sig and the request's uri params; a POST sends its post params form-encoded. The
 * response is a JSON object or array. A top-level "api_code" is an error or redirect code: when
 * {@link #isSuccessErrorCode(String)} refuses it, the result is an {@link AppError} with that code
 * (and the top-level "api_extra" as its extra).
 */
public abstract class ServerRequest<T> implements IServerRequest {

    private static final String TAG = ServerRequest.class.getName();

    public enum HTTPMethod {
        GET, POST
    }

    protected static final int NORMAL_PRIORITY = 0;
    protected static final int URGENT_PRIORITY = 10;

    protected static final String RESPONSE_JSON_FIELD = "response";

    public static final String API_ENDPOINT = "api";
    public static final String API_METHOD_PARAMETER = "api_m";
    public static final String API_CLIENT_ID_PARAMETER = "api_c";
    public static final String API_ACCESS_TOKEN_PARAMETER = "api_s";
    public static final String API_VERSION_PARAMETER = "api_v";
    public static final String API_SIGNATURE_PARAMETER = "api_sig";
    public static final String API_CODE_JSON_FIELD = "api_code";
    /** What a refused api_code names (e.g. the missing field), given as the error's extra. */
    public static final String API_EXTRA_JSON_FIELD = "api_extra";

    private static final int DEFAULT_TIMEOUT_SECONDS = 30;
    private static final String CHARSET = "UTF-8";

    /** API version sent as api_v; null sends none. Set per request by subclasses. */
    protected String API_V;

    private final String apiMethod;
    private final HTTPMethod httpMethod;
    private final int retries;
    private final boolean signed;
    private final boolean cacheable;
    private final int priority;
    private final int timeoutSeconds;

    private ServerRequestParams serverRequestParams;
    private ServerRequestListener<T> serverRequestListener;

    /** The listener of the async run executing on this thread, for upload progress. */
    private final ThreadLocal<ServerRequestListener<T>> runningListener = new ThreadLocal<>();

    protected ServerRequest(String apiMethod, HTTPMethod method) {
        this(apiMethod, method, method == HTTPMethod.GET ? 1 : 0, true, false, NORMAL_PRIORITY,
                DEFAULT_TIMEOUT_SECONDS);
    }

    /**
     * @param retries        extra attempts after a network failure
     * @param signed         whether the call is signed with the current credentials; unsigned
     *                       calls still carry an api_sig made from the API key alone
     * @param cacheable      whether the HTTP layer may answer from its cache
     * @param priority       queue priority, {@link #URGENT_PRIORITY} runs first
     * @param timeoutSeconds connect and read timeout
     */
    protected ServerRequest(String apiMethod, HTTPMethod method, int retries, boolean signed,
            boolean cacheable, int priority, int timeoutSeconds) {
        this.apiMethod = apiMethod;
        this.httpMethod = method;
        this.retries = retries;
        this.signed = signed;
        this.cacheable = cacheable;
        this.priority = priority;
        this.timeoutSeconds = timeoutSeconds;
    }

    protected abstract ServerRequestResponse<T> parseOutput(JSONObject json, IHTTPRequest request)
            throws JSONException;

    /**
     * Requests whose response is a JSON array override this; by default an array is an
     * unexpected response.
     */
    protected ServerRequestResponse<T> parseOutput(JSONArray json, IHTTPRequest request)
            throws JSONException {
        return new ServerRequestResponse<T>(null,
                new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
    }

    /**
     * Only called with a non-null api_code: true when that code still means success.
     */
    protected abstract boolean isSuccessErrorCode(String errorCode);

    protected AuthenticationInfo getAuthenticationInfo(ServerRequestParams params) {
        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        return authenticator == null ? null : authenticator.getAuthenticationInfo();
    }

    /**
     * Whether an invalid token or session makes this request renew the access token and retry
     * once. Not for the requests that init, renew or log in themselves.
     */
    protected boolean canRenewAccessToken() {
        return !LoginServerRequest.LOGIN_API_METHOD.equals(apiMethod);
    }

    public String getApiMethod() {
        return apiMethod;
    }

    public HTTPMethod getHttpMethod() {
        return httpMethod;
    }

    public int getPriority() {
        return priority;
    }

    public void setServerRequestParams(ServerRequestParams serverRequestParams) {
        this.serverRequestParams = serverRequestParams;
    }

    public ServerRequestParams getServerRequestParams() {
        return serverRequestParams;
    }

    public void setServerRequestListener(ServerRequestListener<T> serverRequestListener) {
        this.serverRequestListener = serverRequestListener;
    }

    public ServerRequestListener<T> getServerRequestListener() {
        return serverRequestListener;
    }

    /**
     * Runs execute(getServerRequestParams()) on a worker thread; the listener (may be null) is
     * called on the UI thread.
     */
    public void asyncExecute() {
        asyncExecute(serverRequestParams, serverRequestListener);
    }

    protected void asyncExecute(ServerRequestParams params, ServerRequestListener<T> listener) {
        RequestServicesManager.getServerRequestScheduler().schedule(this, params, listener);
    }

    /**
     * Cancels the async runs of this request; their listeners get onServerRequestCanceled().
     */
    public void cancel() {
        RequestServicesManager.getServerRequestScheduler().cancelRequestsFor(this);
    }

    public static void cancelAllRequests() {
        RequestServicesManager.getServerRequestScheduler().cancelAll();
    }

    /**
     * Cancels the async runs whose listener, or whose request, is the given object.
     */
    public static void cancelRequestsForListener(Object listenerOrRequest) {
        RequestServicesManager.getServerRequestScheduler().cancelRequestsForListener(listenerOrRequest);
    }

    /** Called by the scheduler around an async run on the worker thread. */
    void setRunningListener(ServerRequestListener<T> listener) {
        if (listener == null) {
            runningListener.remove();
        } else {
            runningListener.set(listener);
        }
    }

    /** The listener of the async run executing on the current thread, or null. */
    protected ServerRequestListener<T> getRunningListener() {
        return runningListener.get();
    }

    /**
     * Synchronous call. Calls no listener. Network failures, unexpected responses and refused
     * api_codes come back as the response's error.
     */
    public ServerRequestResponse<T> execute(ServerRequestParams params) throws Exception {
        if (params == null) {
            params = new ServerRequestParams(null, null, null);
        }
        String tokenUsed = accessTokenOf(getAuthenticationInfo(params));
        ServerRequestResponse<T> response = executeOnce(params);
        AppError error = response.getError();
        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        if (error != null && isInvalidCredentialsCode(error.getCode()) && canRenewAccessToken()
                && authenticator != null) {
            synchronized (authenticator) {
                // Renew only when no other request renewed the token meanwhile.
                String current = accessTokenOf(getAuthenticationInfo(params));
                if (current == null ? tokenUsed == null : current.equals(tokenUsed)) {
                    Log.d(TAG, apiMethod + ": " + error.getCode() + ", renewing the access token");
                    authenticator.renewAccessTokenSync();
                }
            }
            Log.d(TAG, apiMethod + ": retrying after " + error.getCode());
            response = executeOnce(params);
        }
        return response;
    }

    private static String accessTokenOf(AuthenticationInfo authenticationInfo) {
        return authenticationInfo == null ? null : authenticationInfo.getApiAccessToken();
    }

    private static boolean isInvalidCredentialsCode(String code) {
        return ErrorCodes.INVALID_ACCESS_TOKEN_ERROR_CODE.equals(code)
                || ErrorCodes.INVALID_SESSION_HASH_ERROR_CODE.equals(code)
                || ErrorCodes.APICLIENTINFOMISSING_ERROR_CODE.equals(code);
    }

    private ServerRequestResponse<T> executeOnce(ServerRequestParams params) throws Exception {
        if (!ServicesManager.isConnected()) {
            return new ServerRequestResponse<T>(null, AppError.createInternetConnectionError());
        }
        AuthenticationInfo authenticationInfo = getAuthenticationInfo(params);
        String url = buildUrl(params, authenticationInfo);

        HTTPRequestInfo request = null;
        IOException failure = null;
        for (int attempt = 0; attempt <= retries && request == null; attempt++) {
            try {
                request = send(url, params);
            } catch (IOException e) {
                Log.w(TAG, apiMethod + ": attempt " + (attempt + 1) + " failed: " + e);
                failure = e;
            }
        }
        if (request == null) {
            AppError error = AppError.createInternetConnectionError();
            Log.d(TAG, apiMethod + ": " + failure);
            return new ServerRequestResponse<T>(null, error);
        }

        try {
            Object json = new JSONTokener(request.getResponseBody().trim()).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
                String code = jsonObject.isNull(API_CODE_JSON_FIELD) ? null
                        : jsonObject.optString(API_CODE_JSON_FIELD, null);
                if (code != null && !isSuccessErrorCode(code)) {
                    return new ServerRequestResponse<T>(null, new AppError(code, JsonUtil.optString(jsonObject, API_EXTRA_JSON_FIELD), null));
                }
                return parseOutput(jsonObject, request);
            } else if (json instanceof JSONArray) {
                return parseOutput((JSONArray) json, request);
            }
            Log.w(TAG, apiMethod + ": HTTP " + request.getResponseCode() + ", not JSON: " + request.getResponseBody());
            return new ServerRequestResponse<T>(null,
                    new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
        } catch (JSONException e) {
            Log.w(TAG, apiMethod + ": HTTP " + request.getResponseCode() + ", unexpected response: " + e.getMessage());
            return new ServerRequestResponse<T>(null,
                    new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE, e));
        }
    }

    private String buildUrl(ServerRequestParams params, AuthenticationInfo authenticationInfo) {
        Context context = ServicesManager.getGlobalContext();
        String clientId = authenticationInfo == null ? null : authenticationInfo.getApiClientId();
        String accessToken = authenticationInfo == null ? null : authenticationInfo.getApiAccessToken();

        List<BasicNameValuePair> uriParams = withoutNullValues(params.getUriParams());

        // Missing credentials sign as empty strings; an unsigned call is signed with the key only.
        AuthenticationInfo signingInfo = signed && authenticationInfo != null
                ? new AuthenticationInfo(emptyIfNull(clientId), emptyIfNull(accessToken),
                        emptyIfNull(authenticationInfo.getSecret()), authenticationInfo.getSession())
                : new AuthenticationInfo("", "", "", null);
        String signature = RequestServicesManager.getSigner()
                .getServerRequestSignature(apiMethod, uriParams, signingInfo);

        List<BasicNameValuePair> query = new ArrayList<BasicNameValuePair>();
        query.add(new BasicNameValuePair(API_METHOD_PARAMETER, apiMethod));
        if (signed) {
            query.add(new BasicNameValuePair(API_CLIENT_ID_PARAMETER, clientId));
            query.add(new BasicNameValuePair(API_ACCESS_TOKEN_PARAMETER, accessToken));
        }
        query.add(new BasicNameValuePair(API_VERSION_PARAMETER, API_V));
        query.add(new BasicNameValuePair(API_SIGNATURE_PARAMETER, signature));
        query.addAll(uriParams);

        return NetworkConfig.getSafeForumURL(context) + "/" + API_ENDPOINT + "?" + encode(query);
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    private static List<BasicNameValuePair> withoutNullValues(List<BasicNameValuePair> params) {
        List<BasicNameValuePair> result = new ArrayList<BasicNameValuePair>();
        if (params != null) {
            for (BasicNameValuePair pair : params) {
                if (pair != null && pair.getName() != null && pair.getValue() != null) {
                    result.add(pair);
                }
            }
        }
        return result;
    }

    /**
     * name=value pairs joined by '&amp;': names as given, values URL-encoded (UTF-8), pairs with a
     * null value left out.
     */
    protected static String encode(List<BasicNameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (BasicNameValuePair pair : params) {
                if (pair == null || pair.getName() == null || pair.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(pair.getName()).append('=').append(URLEncoder.encode(pair.getValue(), CHARSET));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return sb.toString();
    }

    private HTTPRequestInfo send(String url, ServerRequestParams params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setUseCaches(cacheable);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestMethod(httpMethod.name());
            if (httpMethod == HTTPMethod.POST) {
                connection.setDoOutput(true);
                writeBody(connection, params);
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : readFully(in);
            return new HTTPRequestInfo(url, httpMethod.name(), code, body);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Writes the POST body: the post params form-encoded, or the raw body the params carry.
     * Uploads override this with a multipart body.
     */
    protected void writeBody(HttpURLConnection connection, ServerRequestParams params) throws IOException {
        String body = params.getPostParams() != null || params.getPostBody() == null
                ? encode(params.getPostParams()) : params.getPostBody();
        byte[] bytes = body.getBytes(CHARSET);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), CHARSET);
        } finally {
            in.close();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + apiMethod + "]";
    }

    /**
     * The HTTP call as made: url, method, status and body.
     */
    private static class HTTPRequestInfo implements IHTTPRequest {
        private final String url;
        private final String method;
        private final int responseCode;
        private final String responseBody;

        HTTPRequestInfo(String url, String method, int responseCode, String responseBody) {
            this.url = url;
            this.method = method;
            this.responseCode = responseCode;
            this.responseBody = responseBody;
        }

        public String getUrl() {
            return url;
        }

        public String getMethod() {
            return method;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getResponseBody() {
            return responseBody;
        }
    }
}
