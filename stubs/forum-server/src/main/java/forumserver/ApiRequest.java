// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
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

    /** A file part of a multipart/form-data body. */
    public static class Upload {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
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
    private final List<Upload> uploads;

    private Client client;
    private User user;

    private ApiRequest(String httpMethod, List<Param> queryParams, List<Param> formParams, List<Upload> uploads) {
        this.httpMethod = httpMethod;
        this.queryParams = queryParams;
        this.formParams = formParams;
        this.uploads = uploads;
    }

    static ApiRequest read(HttpExchange exchange) throws IOException {
        List<Param> query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        List<Param> form = new ArrayList<Param>();
        List<Upload> uploads = new ArrayList<Upload>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readFully(exchange.getRequestBody());
        if (body.length > 0 && (contentType == null
                || contentType.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
            form = parseUrlEncoded(new String(body, "UTF-8"));
        } else if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()), form, uploads);
        }
        return new ApiRequest(exchange.getRequestMethod(), query, form, uploads);
    }

    /** Text parts become form params; parts with a filename become uploads. */
    private static void parseMultipart(byte[] body, String boundary, List<Param> form, List<Upload> uploads)
            throws UnsupportedEncodingException {
        byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        // The body starts with "--boundary": seen as a delimiter after a virtual CRLF.
        int start = indexOf(body, ("--" + boundary).getBytes("ISO-8859-1"), 0);
        while (start >= 0) {
            int headersStart = indexOf(body, "\r\n".getBytes("ISO-8859-1"), start) + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headersStart);
            int end = indexOf(body, delimiter, headersStart);
            if (headersStart < 2 || headersEnd < 0 || end < 0 || headersEnd > end) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, "UTF-8");
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            Matcher type = Pattern.compile("(?im)^Content-Type:\\s*(.+)$").matcher(headers);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            if (filename != null) {
                uploads.add(new Upload(name, filename, type.find() ? type.group(1).trim() : null, content));
            } else if (name != null) {
                form.add(new Param(name, name, new String(content, "UTF-8")));
            }
            start = end + 2;
        }
    }

    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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

    /** The file parts of a multipart/form-data call, in the order sent. */
    public List<Upload> getUploads() {
        return uploads;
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
