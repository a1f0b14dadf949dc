/*
 * Serves the skins.example host: the list JSON, each theme's PNG icon, and a zip built once per
 * theme folder and cached for later requests. Zip replies go out in 256-byte chunks, with a pause
 * before each chunk. The Range header of each zip request is recorded in `ranges`, the bytes sent
 * for ranged zip requests in `rangedBytesSent`, and list requests are counted, all in static
 * fields that callers read.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The skin (theme) service on skins.example: the list (stubs/data/skins/list.json), each theme's
 * zip, built from its folder stubs/data/skins/NAME (theme.xml and the PNGs), and its preview icon
 * (the folder's widget_trans_bg_above.png). Zips honour "Range: bytes=N-" (206) for resumed
 * downloads and are sent in paced chunks, as over a real network.
 */
public class SkinApi implements StubServer.Api {

    /** Pause between chunks of a zip, in ms. */
    public static volatile int chunkDelayMs = 80;
    static final int CHUNK = 256;

    /** What the zip downloads asked for ("-" for no Range header), in order. */
    public static final List<String> ranges = new ArrayList<>();
    /** Bytes of zips sent so far in replies to Range requests (the downloads proper). */
    public static volatile int rangedBytesSent;
    /** Requests of the list. */
    public static volatile int listRequests;

    private static final Map<String, byte[]> zips = new ConcurrentHashMap<>();

    @Override
    public boolean handle(HttpExchange exchange, String host, String path, Map<String, String> params)
            throws IOException {
        if (!"skins.example".equals(host)) {
            return false;
        }
        if (path.equals("/api/getSkinList.do")) {
            listRequests++;
            StubServer.sendJson(exchange, StubServer.readData("skins/list.json"));
            return true;
        }
        if (!path.startsWith("/skins/") || path.indexOf('/', 7) >= 0) {
            return false;
        }
        String file = path.substring(7);
        String name = file.replaceFirst("\\.(zip|png)$", "");
        File folder = StubServer.dataFile("skins/" + name);
        if (name.equals(file) || name.startsWith(".") || !folder.isDirectory()) {
            return false;
        }
        if (file.endsWith(".png")) {
            StubServer.send(exchange, 200, "image/png",
                    Files.readAllBytes(new File(folder, "widget_trans_bg_above.png").toPath()));
            return true;
        }
        sendRange(exchange, zips.computeIfAbsent(name, n -> zip(folder)));
        return true;
    }

    /** The folder's files at the zip's root, with a fixed time so every build is the same. */
    static byte[] zip(File folder) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                File[] files = folder.listFiles();
                Arrays.sort(files);
                for (File f : files) {
                    ZipEntry entry = new ZipEntry(f.getName());
                    entry.setTime(315532800000L);
                    out.putNextEntry(entry);
                    out.write(Files.readAllBytes(f.toPath()));
                    out.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendRange(HttpExchange exchange, byte[] body) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        synchronized (ranges) {
            ranges.add(range == null ? "-" : range);
        }
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), body.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < body.length; i += CHUNK) {
                Thread.sleep(chunkDelayMs);
                int n = Math.min(CHUNK, body.length - i);
                out.write(body, i, n);
                out.flush();
                if (range != null) {
                    rangedBytesSent += n;
                }
            }
        } catch (IOException | InterruptedException e) {
            // The app stopped reading (paused, or only wanted the headers).
        }
    }
}
