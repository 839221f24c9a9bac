/*
 * Opens HTTP connections with fixed timeouts. getBytes reads a 2xx body, and get decodes that body
 * as text.
 */
package com.lorleza.data.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * How the SDK reaches its server. Blocking calls: use them on a worker thread.
 */
public enum Protocol {
    HTTP;

    /**
     * Applied separately to connecting and to reading, so a slow call can take up to about 30
     * seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    public HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    /**
     * The body of a 2xx answer; any other status is an IOException.
     */
    public byte[] getBytes(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            int code = connection.getResponseCode();
            // For example, a 404 or 500 throws "HTTP 404 for <url>" before any body is read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies the body 8 KB at a time until the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs whether the read succeeds or throws, so the connection is released either way.
            connection.disconnect();
        }
    }

    public String get(String url) throws IOException {
        // Always decodes as UTF-8, whatever charset the server declares.
        return new String(getBytes(url), "UTF-8");
    }
}
