// Stand-in for the servers the app calls (config host, video search API, suggestions service, thumbnails,
// media links), on 127.0.0.1. Every http and https URL of the JVM is routed to it, path and query unchanged.
// Its data: stubs/data (initial.json, script.js, catalogue.json).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class LocalServer {
    private static final String PORT = "localserver.port";
    private static final String BASE = "localserver.base";

    /** Starts the server and the routing once a JVM; each Robolectric sandbox finds them in the System properties. */
    public static synchronized void start() throws Exception {
        if (System.getProperty(PORT) != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", LocalServer::handle);
        server.start();
        // made before the factory is set, so that it keeps the JDK's own http handler
        System.getProperties().put(BASE, new URL("http://127.0.0.1/"));
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                if (!protocol.equals("http") && !protocol.equals("https")) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return url(u.getFile()).openConnection();
                    }
                };
            }
        });
    }

    /** The server's URL of a path and query. */
    public static URL url(String file) throws IOException {
        return new URL((URL) System.getProperties().get(BASE), "http://127.0.0.1:" + System.getProperty(PORT) + file);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "text/html";
        byte[] body;
        try {
            if (path.endsWith("/raw/initial")) {
                type = "application/json";
                body = data("initial.json");
            } else if (path.endsWith("/raw/script")) {
                type = "application/javascript";
                body = data("script.js");
            } else if (path.endsWith(".jpg") || path.endsWith(".png")) {
                type = "image/png";
                ByteArrayOutputStream image = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
                body = image.toByteArray();
            } else if (path.endsWith(".mp3")) {
                type = "audio/mpeg";
                body = new byte[1024];
            } else if (query.containsKey("key")) {
                type = "application/json";
                JSONArray keys = new JSONObject(text("initial.json")).getJSONObject("ks").getJSONArray("ksarr");
                boolean known = false;
                for (int i = 0; i < keys.length(); i++) {
                    known |= keys.getString(i).equals(query.get("key"));
                }
                if (!known) {
                    status = 403;
                    body = "{\"error\":\"invalid key\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    body = search(query.get("q")).getBytes(StandardCharsets.UTF_8);
                }
            } else if (!query.isEmpty()) {
                type = "application/json";
                List<String> values = new ArrayList<>(query.values());
                body = suggest(values.get(values.size() - 1)).getBytes(StandardCharsets.UTF_8);
            } else {
                body = "<html><body></body></html>".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The video search API: the catalogue's songs whose title holds every word of q. */
    private static String search(String q) throws Exception {
        // Matches only on titles and ignores every query parameter but key and q, such as a result
        // count or page token, which a real search API would honour.
        String[] words = q.toLowerCase(Locale.ROOT).trim().split("\\s+");
        JSONArray items = new JSONArray();
        for (JSONObject song : catalogue()) {
            String title = song.getString("title");
            boolean match = true;
            for (String word : words) {
                match &= title.toLowerCase(Locale.ROOT).contains(word);
            }
            if (match) {
                String id = song.getString("id");
                items.put(new JSONObject()
                        .put("id", new JSONObject().put("videoId", id))
                        .put("snippet", new JSONObject()
                                .put("title", title)
                                .put("description", song.getString("description"))
                                .put("thumbnails", new JSONObject().put("default",
                                        new JSONObject().put("url", "https://img.example/vi/" + id + "/default.jpg")))));
            }
        }
        return new JSONObject().put("items", items).toString();
    }

    /** The suggestions service: [text, [up to ten titles that start with the text, then those that contain it]]. */
    private static String suggest(String text) throws Exception {
        String lower = text.toLowerCase(Locale.ROOT);
        List<String> starting = new ArrayList<>();
        List<String> containing = new ArrayList<>();
        for (JSONObject song : catalogue()) {
            String title = song.getString("title");
            String t = title.toLowerCase(Locale.ROOT);
            if (t.startsWith(lower)) {
                starting.add(title);
            } else if (t.contains(lower)) {
                containing.add(title);
            }
        }
        starting.addAll(containing);
        return new JSONArray().put(text).put(new JSONArray(starting.subList(0, Math.min(10, starting.size())))).toString();
    }

    private static List<JSONObject> catalogue() throws Exception {
        JSONArray array = new JSONArray(text("catalogue.json"));
        List<JSONObject> songs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            songs.add(array.getJSONObject(i));
        }
        return songs;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static String text(String name) throws IOException {
        return new String(data(name), StandardCharsets.UTF_8);
    }

    private static byte[] data(String name) throws IOException {
        try (InputStream in = LocalServer.class.getResourceAsStream("/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
