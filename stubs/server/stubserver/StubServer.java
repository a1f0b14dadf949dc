package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The replacement server: a stand-in for the app's HTTP APIs on placeholder hosts, which can't be
 * had here. The app reaches it through Java's proxy setting (http.proxyHost/http.proxyPort), so it
 * receives absolute URLs and dispatches on the Host header and the path to one {@link Api} per
 * service. Data files live in stubs/data.
 */
public final class StubServer {

    /** One service of the replacement server. */
    public interface Api {
        /** Answers the request and returns true, or returns false when it isn't this service's. */
        boolean handle(HttpExchange exchange, String host, String path, Map<String, String> params)
                throws IOException;
    }

    private static final List<Api> APIS = Arrays.asList(new Api[] {
            new PushApi(),
            new WeatherApi(),
            new SkinApi(),
            new AppVersionApi(),
            new AppListApi(),
            new CarrierApi(),
    });

    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once (on the given port, 0 for any) and points the proxy setting at it. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StubServer::dispatch);
            server.start();
        }
        int bound = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(bound));
        return bound;
    }

    public static int start() throws IOException {
        return start(0);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(uri.getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            for (Api api : APIS) {
                if (api.handle(exchange, host, uri.getPath(), params)) {
                    return;
                }
            }
            send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends a JSON reply whose Content-Type names UTF-8. */
    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A file under stubs/data (or the folder that -Dstubs.data names). */
    public static File dataFile(String name) {
        return new File(System.getProperty("stubs.data", "stubs/data"), name);
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the server alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer */
    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("replacement server on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
        Thread.currentThread().join();
    }
}
