/* The local replacement of the app's servers (caption API, bios API, hashtag search API, Instagram), for
 * the tests and the start only. One JDK HTTP server on 127.0.0.1 answers every endpoint the app calls,
 * from one data file of our own (stubs/server/data.json). Each real host is served under its own name as
 * the first path segment: http://apiserver.example/x becomes http://127.0.0.1:<port>/apiserver.example/x;
 * pointAppAt rewrites every URL setting of AppConstants that way. */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public final class LocalServer {
    public static final String DATA_FILE = "stubs/server/data.json";
    private static LocalServer running;

    private final HttpServer http;
    private final JsonObject data;

    private LocalServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
    }

    /** Starts the server once per class loader (port from -Dlocalserver.port, else a free one). */
    public static synchronized LocalServer start() throws IOException {
        if (running == null) {
            JsonObject data;
            try (Reader in = Files.newBufferedReader(new File(DATA_FILE).toPath(), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            }
            int port = Integer.getInteger("localserver.port", 0);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "localserver");
                t.setDaemon(true);
                return t;
            }));
            running = new LocalServer(http, data);
            running.registerParts();
            http.start();
        }
        return running;
    }

    private void registerParts() {
        for (Part part : new Part[] {new MediaApi(), new HashtagApi(), new CaptionApi(), new BiosApi(), new ProfileApi(), new StoryApi()}) {
            part.register(this);
        }
    }

    /** One host's endpoints. */
    public interface Part {
        void register(LocalServer server);
    }

    public HttpServer http() {
        return http;
    }

    /** The section of the data file with this name. */
    public JsonObject data(String section) {
        return data.getAsJsonObject(section);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ */
    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Where a real URL is served here: its host becomes the first path segment. */
    public String local(String realUrl) {
        URI uri = URI.create(realUrl);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return base() + uri.getHost() + (path.isEmpty() ? "/" : path) + query;
    }

    /** Points every http(s) URL setting (public static String) of the given settings class at this server. */
    public void pointAppAt(Class<?> settings) {
        try {
            for (Field f : settings.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && f.getType() == String.class) {
                    String value = (String) f.get(null);
                    if (value != null && value.matches("https?://[^/]+.*") && !value.startsWith(base())) {
                        f.set(null, local(value));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
