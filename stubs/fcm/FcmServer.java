// Stand-in for FCM's server (fcm.googleapis.com), which can't be had here: see README.
// A small HTTP server on a loopback port that takes the legacy "fcm/send" call, keeps each message
// under its "to" token so that a run can read what reached which device, and answers the legacy
// reply computed from the request. start() points the app's Client at it through the system
// property "fcm.url".
package fcm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FcmServer {
    public static final String URL_PROPERTY = "fcm.url";

    private static HttpServer server;
    private static final Map<String, List<JsonObject>> messages = new HashMap<>();
    private static long messageCount;

    private FcmServer() {
    }

    /** Starts the server once per class loader and points the app's Client at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/fcm/send", FcmServer::send);
            server.start();
        }
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** The messages sent to this device token so far, oldest first. */
    public static synchronized List<JsonObject> messagesTo(String token) {
        return new ArrayList<>(messages.getOrDefault(token, new ArrayList<>()));
    }

    /** Waits up to timeoutMillis for the token to hold at least count messages, then gives them. */
    public static synchronized List<JsonObject> awaitMessages(String token, int count, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (messagesTo(token).size() < count && System.currentTimeMillis() < end) {
            FcmServer.class.wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return messagesTo(token);
    }

    public static synchronized void clear() {
        messages.clear();
    }

    private static void send(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        int status = 200;
        // No Authorization header is checked here, whereas FCM answers 401 without a valid server
        // key.
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            reply = receive(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized JsonObject receive(JsonObject message) {
        JsonElement to = message.get("to");
        // Only "to" is read; FCM also accepts "registration_ids", which this stub answers as
        // MissingRegistration.
        String token = to == null || to.isJsonNull() ? "" : to.getAsString();
        JsonObject result = new JsonObject();
        boolean delivered = !token.isEmpty();
        if (delivered) {
            messages.computeIfAbsent(token, key -> new ArrayList<>()).add(message);
            result.addProperty("message_id", "0:" + (++messageCount));
            FcmServer.class.notifyAll();
        } else {
            result.addProperty("error", "MissingRegistration");
        }
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject reply = new JsonObject();
        reply.addProperty("multicast_id", messageCount);
        reply.addProperty("success", delivered ? 1 : 0);
        reply.addProperty("failure", delivered ? 0 : 1);
        reply.addProperty("canonical_ids", 0);
        reply.add("results", results);
        return reply;
    }
}
