package com.prisario.appwall;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the app-wall server on 127.0.0.1: the version file, the gift xml and PNG icons,
 * counting the requests per path.
 */
public final class GiftServer {
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mOQ63j6HxkzkC4AAE3PKKGLmlI7AAAAAElFTkSuQmCC");
    static final String GIFTS = "<gifts>"
            + "<gift id=\"1\" priority=\"1\" package=\"com.example.notes\" name=\"Notes\" description=\"Notes app\""
            + " icon=\"notes.png\" poster=\"notes_poster.png\" url=\"https://play.google.com/store/apps/details?id=com.example.notes\"/>"
            + "<gift id=\"2\" priority=\"1\" package=\"com.example.clock\" name=\"Clock\" description=\"Clock app\" icon=\"clock.png\"/>"
            + "</gifts>";

    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    public volatile String version = "1";
    private final HttpServer server;

    public GiftServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/giftwall/" + name;
    }

    /** Points the app-wall settings at this server. */
    public void pointAt(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("appwall_version_url", url("appgiftconfig.xml"))
                .putString("appwall_backup_version_url", url("appgiftconfig.xml"))
                .putString("appwall_base_url", url(""))
                .putString("appwall_backup_base_url", url(""))
                .commit();
    }

    public int hits(String name) {
        return hits.getOrDefault("/giftwall/" + name, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        byte[] body = null;
        if (!path.startsWith("/giftwall/")) {
            body = null;
        } else if (path.endsWith("appgiftconfig.xml")) {
            body = ("<config version=\"" + version + "\" interval=\"0\" subinterval=\"0\"/>").getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("appgift.xml")) {
            body = GIFTS.getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".png")) {
            body = PNG;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Runs the main looper until the condition holds, while worker threads finish. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
