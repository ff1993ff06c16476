// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The /api endpoint. Reads the call, checks the caller (client id, access token, api_sig), runs the handler
 * registered for its api_m under the state's lock and answers its JSON; a failed check or call is answered as
 * {"api_code": code} (and "api_extra", see ApiException).
 */
public class ApiHandler implements HttpHandler {

    private static class Entry {
        final ApiMethod method;
        final boolean needsClient;

        Entry(ApiMethod method, boolean needsClient) {
            this.method = method;
            this.needsClient = needsClient;
        }
    }

    private final ForumState state;
    private final String apiKey;
    private final Map<String, Entry> methods = new HashMap<String, Entry>();
    /** Calls whose api_m carries an id (cms.content_5_edit), by a pattern of the whole name. */
    private final Map<Pattern, Entry> patterns = new LinkedHashMap<Pattern, Entry>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public ApiHandler(ForumState state, String apiKey) {
        this.state = state;
        this.apiKey = apiKey;
    }

    /** A call that needs the credentials of a client that ran api_init. */
    public void register(String apiMethod, ApiMethod method) {
        put(apiMethod, new Entry(method, true));
    }

    /** A call that needs a client, named by a regular expression of the whole api_m (cms\.content_\d+_edit). */
    public void registerPattern(String apiMethodRegex, ApiMethod method) {
        patterns.put(Pattern.compile(apiMethodRegex), new Entry(method, true));
    }

    /** A call made before there are credentials (api_init). */
    public void registerWithoutClient(String apiMethod, ApiMethod method) {
        put(apiMethod, new Entry(method, false));
    }

    /** One area answers each call: a second registration of the same api_m is a mistake of the server's. */
    private void put(String apiMethod, Entry entry) {
        if (methods.put(apiMethod, entry) != null) {
            throw new IllegalStateException(apiMethod + " is registered twice");
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            ApiRequest request = ApiRequest.read(exchange);
            JsonElement answer;
            synchronized (state) {
                answer = dispatch(request);
            }
            send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(answer));
        } catch (Exception e) {
            System.err.println("forum server: " + exchange.getRequestURI());
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", "internal error: " + e);
        } finally {
            exchange.close();
        }
    }

    private JsonElement dispatch(ApiRequest request) {
        try {
            Entry entry = methods.get(request.getApiMethod());
            for (Map.Entry<Pattern, Entry> p : patterns.entrySet()) {
                if (entry == null && request.getApiMethod() != null && p.getKey().matcher(request.getApiMethod()).matches()) {
                    entry = p.getValue();
                }
            }
            if (entry == null) {
                throw new ApiException(Codes.INVALID_API_METHOD);
            }
            Client client = null;
            String clientId = request.getQueryParam(ApiRequest.API_CLIENT_ID);
            if (clientId != null) {
                client = state.getClient(clientId);
                if (client == null) {
                    throw new ApiException(Codes.APICLIENTINFOMISSING);
                }
                if (!client.accesstoken.equals(request.getQueryParam(ApiRequest.API_ACCESS_TOKEN))) {
                    throw new ApiException(Codes.INVALID_ACCESS_TOKEN);
                }
                if (!Signature.matches(request, client, apiKey)) {
                    throw new ApiException(Codes.INVALID_API_SIGNATURE);
                }
                client.lastactivity = ForumState.now();
            } else {
                if (!Signature.matchesWithoutCredentials(request, apiKey)) {
                    throw new ApiException(Codes.INVALID_API_SIGNATURE);
                }
                if (entry.needsClient) {
                    throw new ApiException(Codes.APICLIENTINFOMISSING);
                }
            }
            request.setCaller(client, client == null || client.userid == 0 ? null : state.getUser(client.userid));
            return entry.method.call(request);
        } catch (ApiException e) {
            JsonObject error = new JsonObject();
            error.addProperty("api_code", e.getCode());
            if (e.getExtra() != null) {
                error.addProperty("api_extra", e.getExtra());
            }
            return error;
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
