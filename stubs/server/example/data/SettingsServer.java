// Stand-in for the settings server behind https://data.example/s/ (out of reach here): serves the
// files of stubs/server (app-data.json, push-icon.png), or what a test puts in their place, on
// 127.0.0.1, and points the app's fixed address there. Used by the start and the tests only.
package example.data;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SettingsServer {
    private static final File FOLDER = new File("stubs/server");
    /** Bodies served in place of the files; a null body answers 404. */
    private static final Map<String, byte[]> replaced = new HashMap<>();
    private static HttpServer server;

    /** Serves the files as they are, and sends https://data.example/.../NAME here. */
    public static synchronized void start() throws IOException {
        replaced.clear();
        if (server == null) {
            // Port 0 takes any free port, and route then records which one.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = body(exchange.getRequestURI().getPath().substring(1));
                // A null body gives a 404 with no content, which the app sees as a failed fetch.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) out.write(body);
                }
            });
            server.start();
        }
        route(server.getAddress().getPort());
    }

    /** Serves body (null: nothing, a 404) under name until the next start. */
    public static synchronized void serve(String name, String body) {
        replaced.put(name, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized byte[] body(String name) throws IOException {
        if (replaced.containsKey(name)) return replaced.get(name);
        File file = new File(FOLDER, name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /**
     * The JVM takes one URL handler factory, once, and each Robolectric sandbox has its own copy
     * of this class: so the flag and the port live in system properties.
     */
    private static void route(int port) throws IOException {
        System.setProperty("data.example.port", String.valueOf(port));
        if (System.getProperty("data.example.routed") != null) return;
        System.setProperty("data.example.routed", "true");
        final URL builtIn = new URL("https://localhost/"); // holds the JDK's https handler
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (!"data.example".equals(u.getHost())) return new URL(builtIn, u.toString()).openConnection();
                // Only the last path segment is kept, so a name in any folder on that host maps to
                // the same local file.
                String name = u.getPath().substring(u.getPath().lastIndexOf('/'));
                return new URL("http://127.0.0.1:" + System.getProperty("data.example.port") + name).openConnection();
            }
        });
    }
}
