// Stands in for the com.lorleza SDK's ad server: ads and config from /server/ads.json, tracking, clicks, stats and media.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves /lorleza/ads, /config, /track, /stats, /click and /media/NAME.png. Tracking, stats and
 * clicks are kept in hits() so a check can see what the SDK reported.
 */
public final class AdRoutes {
    private static final JsonObject data = new Gson().fromJson(new InputStreamReader(
            AdRoutes.class.getResourceAsStream("/server/ads.json"), StandardCharsets.UTF_8), JsonObject.class);
    private static final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    private AdRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/lorleza/", AdRoutes::handle);
    }

    /**
     * What the SDK reported so far, e.g. "track impression river-tales", "stats 2 river-tales",
     * "click river-tales".
     */
    public static List<String> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/lorleza/".length());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.equals("ads")) {
                json(exchange, ads(base, query));
            } else if (path.equals("config")) {
                json(exchange, config(query));
            } else if (path.equals("track")) {
                hits.add("track " + query.get("event") + " " + query.get("id"));
                send(exchange, 200, "text/plain", new byte[0]);
            } else if (path.equals("stats")) {
                hits.add("stats " + query.get("event") + " " + query.get("adKey"));
                send(exchange, 200, "text/plain", new byte[0]);
            } else if (path.equals("click")) {
                click(exchange, query.get("adKey"));
            } else if (path.startsWith("media/") && path.endsWith(".png")) {
                media(exchange, path.substring("media/".length(), path.length() - ".png".length()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject ads(String base, Map<String, String> query) {
        String placementId = query.get("placementId");
        JsonObject placements = data.getAsJsonObject("placements");
        if (isEmpty(query.get("appKey"))) {
            return status(401, "App key required");
        }
        if (isEmpty(placementId) || !placements.has(placementId)) {
            return status(404, "Unknown placement: " + placementId);
        }
        int count = Integer.parseInt(query.get("count"));
        JsonArray items = new JsonArray();
        for (JsonElement key : placements.getAsJsonArray(placementId)) {
            if (items.size() >= count) break;
            items.add(item(base, placementId, findAd(key.getAsString())));
        }
        JsonObject tracking = new JsonObject();
        tracking.add("urls", urls(base + "/lorleza/track?event=response&id=" + placementId));
        JsonObject response = status(200, "OK");
        response.add("items", items);
        response.add("tracking", tracking);
        return response;
    }

    private static JsonObject item(String base, String placementId, JsonObject ad) {
        String key = ad.get("adKey").getAsString();
        JsonObject content = new JsonObject();
        for (String field : new String[]{"adKey", "packageName", "title", "description", "body", "callToAction",
                "socialContext", "advertiser", "starRating", "ratingScore", "mediaWidth", "mediaHeight"}) {
            content.add(field, ad.get(field));
        }
        String media = ad.get("mediaUrl").getAsString();
        content.addProperty("mediaUrl", media.isEmpty() ? "" : base + media);
        content.addProperty("adChoicesIconUrl", base + "/lorleza/media/adchoices.png");
        content.addProperty("clickUrl", base + "/lorleza/click?adKey=" + key + "&placementId=" + placementId);
        content.add("clickTrackingUrls", urls(base + "/lorleza/track?event=click&id=" + key));
        content.add("impressionTrackingUrls", urls(base + "/lorleza/track?event=impression&id=" + key));
        JsonObject config = new JsonObject();
        config.add("validMinutes", ad.get("validMinutes"));
        config.add("clickType", ad.get("clickType"));
        JsonObject item = new JsonObject();
        item.add("content", content);
        item.add("config", config);
        return item;
    }

    /**
     * The placements the app may ask for.
     */
    private static JsonObject config(Map<String, String> query) {
        if (isEmpty(query.get("appKey"))) {
            return status(401, "App key required");
        }
        JsonArray placements = new JsonArray();
        for (String id : data.getAsJsonObject("placements").keySet()) {
            placements.add(id);
        }
        JsonObject response = status(200, "OK");
        response.add("placements", placements);
        return response;
    }

    /**
     * An app ad leads to its store page; an ad without a package answers a plain page.
     */
    private static void click(HttpExchange exchange, String adKey) throws IOException {
        JsonObject ad = findAd(adKey);
        if (ad == null) {
            send(exchange, 404, "text/plain", "Unknown ad".getBytes(StandardCharsets.UTF_8));
            return;
        }
        hits.add("click " + adKey);
        String packageName = ad.get("packageName").getAsString();
        if (packageName.isEmpty()) {
            send(exchange, 200, "text/plain", ad.get("title").getAsString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Location", "market://details?id=" + packageName);
        send(exchange, 302, "text/plain", new byte[0]);
    }

    /**
     * The AdChoices icon, or the media of the ad NAME in its colour when its mediaUrl names this file.
     */
    private static void media(HttpExchange exchange, String name) throws IOException {
        if (name.equals("adchoices")) {
            send(exchange, 200, "image/png", png(16, 16, 0x95A5A6));
            return;
        }
        JsonObject ad = findAd(name);
        if (ad == null || !ad.get("mediaUrl").getAsString().equals("/lorleza/media/" + name + ".png")) {
            send(exchange, 404, "text/plain", "No such media".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", png(ad.get("mediaWidth").getAsInt(), ad.get("mediaHeight").getAsInt(),
                Integer.parseInt(ad.get("color").getAsString(), 16)));
    }

    private static JsonObject findAd(String adKey) {
        for (JsonElement element : data.getAsJsonArray("ads")) {
            if (element.getAsJsonObject().get("adKey").getAsString().equals(adKey)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        JsonObject response = new JsonObject();
        response.add("status", status);
        return response;
    }

    private static JsonArray urls(String url) {
        JsonArray urls = new JsonArray();
        urls.add(url);
        return urls;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void json(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * A solid-colour RGB PNG: signature, IHDR, one deflated IDAT, IEND.
     */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8; // bit depth
        header[9] = 2; // colour type RGB
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        byte[] length = new byte[4];
        putInt(length, 0, content.length);
        out.write(length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(content);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        byte[] crcBytes = new byte[4];
        putInt(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes);
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }
}
