package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app-version service on apps.example: the latest version (stubs/data/apps/version.json) and
 * the APK its downloadUrl names, an unsigned build of stubs/data/apps/apk (so it never carries the
 * installed app's signature). The reply is UTF-8 but its Content-Type names ISO-8859-1: the app
 * re-reads the description from ISO-8859-1 as UTF-8, which only that header makes right.
 */
public class AppVersionApi implements StubServer.Api {

    @Override
    public boolean handle(HttpExchange exchange, String host, String path, Map<String, String> params)
            throws IOException {
        if (!"apps.example".equals(host)) {
            return false;
        }
        if (path.equals("/cloundapp/api/appVersion/getAppLastVersion.do")) {
            StubServer.send(exchange, 200, "application/json; charset=ISO-8859-1",
                    StubServer.readData("apps/version.json").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.equals("/cloundapp/download/xuanping.apk")) {
            File apk = StubServer.dataFile("apps/apk");
            StubServer.send(exchange, 200, "application/vnd.android.package-archive", SkinApi.zip(apk));
            return true;
        }
        return false;
    }
}
