package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * The recommended-app service on apps.example: the list (stubs/data/apps/list.json) and the apps'
 * icons (all stubs/data/apps/icon.png).
 */
public class AppListApi implements StubServer.Api {

    /** Requests of the list. */
    public static volatile int listRequests;

    @Override
    public boolean handle(HttpExchange exchange, String host, String path, Map<String, String> params)
            throws IOException {
        if (!"apps.example".equals(host)) {
            return false;
        }
        if (path.equals("/cloundapp/api/getWidgetPushAppList.do")) {
            listRequests++;
            StubServer.sendJson(exchange, StubServer.readData("apps/list.json"));
            return true;
        }
        if (path.startsWith("/cloundapp/icons/")) {
            StubServer.send(exchange, 200, "image/png",
                    Files.readAllBytes(StubServer.dataFile("apps/icon.png").toPath()));
            return true;
        }
        return false;
    }
}
