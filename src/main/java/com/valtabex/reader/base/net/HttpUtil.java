/*
 * Builds a query string or form body from an ApiRequest's parameters, sends it with
 * HttpURLConnection, reads the whole answer as UTF-8 text and parses it with Gson into the
 * request's response type. Both request-based calls share execute for the exchange and parse for
 * the JSON step, while the absolute-URL doGet returns the text unparsed. The base URL is loaded
 * from resources on first use and cached in a volatile field, and setBaseUrl replaces it for all
 * later calls.
 */
package com.valtabex.reader.base.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls against the book server; call them from a background thread. Every failure
 * becomes a {@link ServerException}: the HTTP status for a non-2xx answer, -1 for I/O and parse
 * errors.
 */
public class HttpUtil {

    private static final int TIMEOUT_MILLIS = 15000;

    private static final Gson gson = new Gson();

    private static volatile String baseUrl;

    /**
     * The server all {@link ApiRequest} paths are resolved against.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Defaults to the api_base_url setting.
     */
    public static String getBaseUrl() {
        // Reads the volatile field once into a local so the null check and the return see the same
        // value. Two threads racing here both store the same resource string.
        String url = baseUrl;
        if (url == null) {
            url = CommonUtil.context.getString(R.string.api_base_url);
            baseUrl = url;
        }
        return url;
    }

    public static <T> T doGet(ApiRequest<T> request) throws ServerException {
        String query = encode(request.getParams());
        String url = getBaseUrl() + request.getPath();
        // Empty params add no "?", giving just base + path; with params {id=5} the URL becomes
        // base + path + "?id=5".
        if (!query.isEmpty()) {
            url += "?" + query;
        }
        return parse(execute("GET", url, null), request);
    }

    /**
     * Sends the parameters as a form.
     */
    public static <T> T doPost(ApiRequest<T> request) throws ServerException {
        String body = encode(request.getParams());
        return parse(execute("POST", getBaseUrl() + request.getPath(), body), request);
    }

    /**
     * Returns the raw body of an absolute URL.
     */
    public static String doGet(String absoluteUrl) throws ServerException, IOException {
        // No parameters are encoded and the body comes back as plain text, without JSON parsing or
        // the null check.
        return execute("GET", absoluteUrl, null);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            // Entries come out in insertion order because ApiRequest keeps a LinkedHashMap. Keys
            // and values are form-encoded, so {q="a b", page=2} becomes "q=a+b&page=2".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    private static <T> T parse(String body, ApiRequest<T> request) throws ServerException {
        T result;
        try {
            // Gson returns null rather than throwing for an empty or whitespace-only body, which
            // the null check below turns into a ServerException.
            result = gson.fromJson(body, request.getResponseType());
        } catch (JsonParseException e) {
            throw new ServerException(-1, "Bad response from " + request.getPath() + ": " + e.getMessage());
        }
        if (result == null) {
            throw new ServerException(-1, "Empty response from " + request.getPath());
        }
        return result;
    }

    private static String execute(String method, String url, String formBody) throws ServerException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (formBody != null) {
                // The body is encoded once so its exact byte length can go to
                // setFixedLengthStreamingMode, which sends a Content-Length header instead of
                // buffering the body.
                byte[] bytes = formBody.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            // getResponseCode sends the request if it is not sent yet and waits for the status
            // line; for a GET this is the first network step.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                // A non-2xx body comes on the error stream, which may be null; read then gives ""
                // and the HTTP reason phrase, such as "Not Found", becomes the message.
                String error = read(connection.getErrorStream());
                throw new ServerException(status, error.isEmpty() ? connection.getResponseMessage() : error);
            }
            return read(connection.getInputStream());
        } catch (IOException e) {
            // Malformed URLs, timeouts and connection failures are all IOExceptions, so they all
            // end here with code -1 and the exception's message.
            throw new ServerException(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                // Runs on every path once the connection object exists, including when a
                // ServerException for a bad status is thrown.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until end of stream, so the whole body is held in memory
            // before it is decoded as UTF-8.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Closes the stream even when a read fails partway.
            in.close();
        }
    }
}
