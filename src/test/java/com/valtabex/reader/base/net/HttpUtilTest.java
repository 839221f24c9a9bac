/*
 * Tests HttpUtil against an in-process JDK HttpServer bound to a free loopback port, whose base
 * URL is set in setUp and which is stopped after every test. The /echo handler turns the query of
 * a GET, or the body of a POST, back into a JSON map together with the method and Content-Type, so
 * encoding can be checked end to end. /bad and /text answer with non-JSON bodies, and every other
 * path gets 404. Failures are expected as ServerException carrying the HTTP status, or -1 when the
 * body cannot be parsed or nothing answers.
 */
package com.valtabex.reader.base.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class HttpUtilTest {

    private HttpServer server;

    /**
     * Typed request whose response is parsed into a string map through the captured Gson TypeToken
     * type.
     */
    private static class EchoRequest extends ApiRequest<Map<String, String>> {
        EchoRequest(String path) {
            super(path, new TypeToken<Map<String, String>>() {
            }.getType());
        }
    }

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the base URL is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String raw = "POST".equals(exchange.getRequestMethod())
                    ? read(exchange.getRequestBody()) : exchange.getRequestURI().getRawQuery();
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("method", exchange.getRequestMethod());
            answer.put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            // An encoded value such as a+b%26c%3Dd stays in one pair because its & and = are
            // escaped, and it decodes back to "a b&c=d".
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                answer.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
            send(exchange, 200, new Gson().toJson(answer));
        });
        server.createContext("/bad", exchange -> send(exchange, 200, "not json {"));
        server.createContext("/text", exchange -> send(exchange, 200, "plain body"));
        // The root context catches every path that the more specific contexts do not match, such
        // as /missing.
        server.createContext("/", exchange -> send(exchange, 404, "no such path"));
        server.start();
        HttpUtil.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getSendsEncodedQueryAndPostSendsForm() throws Exception {
        // The value contains & and =, so it survives only if HttpUtil encodes it; the int 5
        // arrives as the string "5".
        Map<String, String> get = HttpUtil.doGet(new EchoRequest("/echo").addParam("q", "a b&c=d").addParam("n", 5));
        assertEquals("GET", get.get("method"));
        assertEquals("a b&c=d", get.get("q"));
        assertEquals("5", get.get("n"));

        // The plus sign must be sent escaped, otherwise form decoding would turn it into a space;
        // ü checks UTF-8 encoding of the body.
        Map<String, String> post = HttpUtil.doPost(new EchoRequest("/echo").addParam("q", "x+y ü"));
        assertEquals("POST", post.get("method"));
        assertTrue(post.get("type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("x+y ü", post.get("q"));

        assertEquals("plain body", HttpUtil.doGet(HttpUtil.getBaseUrl() + "/text"));
    }

    @Test
    public void failuresBecomeServerExceptionsWithStatusOrMinusOne() throws Exception {
        ServerException notFound = expectFailure(() -> HttpUtil.doGet(new EchoRequest("/missing")));
        assertEquals(404, notFound.getCode());
        assertEquals("no such path", notFound.getMessage());
        assertEquals(404, expectFailure(() -> HttpUtil.doGet(HttpUtil.getBaseUrl() + "/missing")).getCode());

        // A 200 reply whose body cannot be parsed still fails, with code -1 because there is no
        // error status to report.
        assertEquals(-1, expectFailure(() -> HttpUtil.doGet(new EchoRequest("/bad"))).getCode());

        int closedPort;
        // Binding and then closing a socket yields a port nothing listens on, so the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpUtil.setBaseUrl("http://127.0.0.1:" + closedPort);
        assertEquals(-1, expectFailure(() -> HttpUtil.doGet(new EchoRequest("/echo"))).getCode());
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * Returns the caught exception for further checks. Any other exception propagates and fails
     * the test, and a call that returns normally reaches fail; the return null only satisfies the
     * compiler, since fail always throws.
     */
    private static ServerException expectFailure(Call call) throws Exception {
        try {
            call.run();
        } catch (ServerException e) {
            return e;
        }
        fail("no ServerException");
        return null;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length must be the byte count rather than the string length, because ü takes two
        // bytes in UTF-8.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
