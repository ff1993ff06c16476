// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One call to /api: the query string params (which the app signs) and the form params of a POST body, the client
 * it was made by and the member signed in on that client.
 */
public class ApiRequest {

    /** A query or form param. rawName is the name as sent (the app sends names unencoded and signs them so). */
    public static class Param implements Comparable<Param> {
        public final String rawName;
        public final String name;
        public final String value;

        Param(String rawName, String name, String value) {
            this.rawName = rawName;
            this.name = name;
            this.value = value;
        }

        /** The order of the app's BasicNameValuePair: by name, then by value. */
        @Override
        public int compareTo(Param other) {
            int result = rawName.compareTo(other.rawName);
            return result != 0 ? result : value.compareTo(other.value);
        }
    }

    public static final String API_METHOD = "api_m";
    public static final String API_CLIENT_ID = "api_c";
    public static final String API_ACCESS_TOKEN = "api_s";
    public static final String API_VERSION = "api_v";
    public static final String API_SIGNATURE = "api_sig";

    private final String httpMethod;
    private final List<Param> queryParams;
    private final List<Param> formParams;

    private Client client;
    private User user;

    private ApiRequest(String httpMethod, List<Param> queryParams, List<Param> formParams) {
        this.httpMethod = httpMethod;
        this.queryParams = queryParams;
        this.formParams = formParams;
    }

    static ApiRequest read(HttpExchange exchange) throws IOException {
        List<Param> query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        List<Param> form = new ArrayList<Param>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readFully(exchange.getRequestBody());
        if (body.length > 0 && (contentType == null
                || contentType.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
            form = parseUrlEncoded(new String(body, "UTF-8"));
        }
        // multipart/form-data (uploads) is read by a later issue's code.
        return new ApiRequest(exchange.getRequestMethod(), query, form);
    }

    private static List<Param> parseUrlEncoded(String text) throws UnsupportedEncodingException {
        List<Param> params = new ArrayList<Param>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String rawName = eq < 0 ? pair : pair.substring(0, eq);
            String rawValue = eq < 0 ? "" : pair.substring(eq + 1);
            params.add(new Param(rawName, URLDecoder.decode(rawName, "UTF-8"), URLDecoder.decode(rawValue, "UTF-8")));
        }
        return params;
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public String getApiMethod() {
        return getQueryParam(API_METHOD);
    }

    /** First value of a query string param (by decoded name), or null. */
    public String getQueryParam(String name) {
        for (Param p : queryParams) {
            if (p.name.equals(name)) {
                return p.value;
            }
        }
        return null;
    }

    /**
     * The params the app signs: the query string params except api_sig, api_c, api_s and api_v, in the app's
     * order (api_m included).
     */
    public List<Param> getSignedParams() {
        List<Param> signed = new ArrayList<Param>();
        for (Param p : queryParams) {
            if (!p.name.equals(API_SIGNATURE) && !p.name.equals(API_CLIENT_ID) && !p.name.equals(API_ACCESS_TOKEN)
                    && !p.name.equals(API_VERSION)) {
                signed.add(p);
            }
        }
        Collections.sort(signed);
        return signed;
    }

    /** All params of the call, query string first, then the form body. */
    public List<Param> getParams() {
        List<Param> all = new ArrayList<Param>(queryParams);
        all.addAll(formParams);
        return all;
    }

    /** First value of a param (query string or form, by decoded name), or null. */
    public String getParam(String name) {
        for (Param p : getParams()) {
            if (p.name.equals(name)) {
                return p.value;
            }
        }
        return null;
    }

    public String getParam(String name, String defaultValue) {
        String value = getParam(name);
        return value == null ? defaultValue : value;
    }

    public int getIntParam(String name, int defaultValue) {
        String value = getParam(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "true"/"1"/"yes"/"on" are true; anything else, or a missing param, is the default. */
    public boolean getBooleanParam(String name, boolean defaultValue) {
        String value = getParam(name);
        if (value == null) {
            return defaultValue;
        }
        String v = value.trim().toLowerCase();
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }

    /**
     * The values of a list param, in the order sent: name, name[] and name[KEY] (e.g. options[0], options[1]).
     */
    public List<String> getListParam(String name) {
        Pattern pattern = Pattern.compile(Pattern.quote(name) + "(\\[[^\\]]*\\])?");
        List<String> values = new ArrayList<String>();
        for (Param p : getParams()) {
            Matcher m = pattern.matcher(p.name);
            if (m.matches()) {
                values.add(p.value);
            }
        }
        return values;
    }

    /** The client that made the call (null only for the calls that need none, e.g. api_init). */
    public Client getClient() {
        return client;
    }

    /** The member signed in on the client, or null for a guest. */
    public User getUser() {
        return user;
    }

    void setCaller(Client client, User user) {
        this.client = client;
        this.user = user;
    }
}
