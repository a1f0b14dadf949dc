package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * The carrier account platform's queries (a stand-in for the account API, which can't be had
 * here): queryCTPackage.do, queryCTUserCurrentBalance.do, queryCTUserBill.do and getUserCoin.do,
 * answered for one account from stubs/data/carrier/&lt;mobile&gt;.json (its "package", "balance",
 * "bill" and "coin" objects). The account is the mobile parameter; the coin query sends none and
 * gets the stand-in SDK's account (ctaccount.properties). A request without an access token or
 * for a number without a data file gets a non-zero result. The portal's loginDynamic.do checks the
 * pwd parameter against the stand-in SDK's account's "dynamicPassword": a match sets a new session
 * cookie and answers an HTML page, anything else the portal's "wrong dynamic password" JSON.
 */
public class CarrierApi implements StubServer.Api {

    @Override
    public boolean handle(HttpExchange exchange, String host, String path, Map<String, String> params)
            throws IOException {
        if (path.endsWith("/portal/loginDynamic.do")) {
            loginDynamic(exchange, params);
            return true;
        }
        String part;
        if (path.endsWith("/api/account/queryCTPackage.do")) {
            part = "package";
        } else if (path.endsWith("/api/account/queryCTUserCurrentBalance.do")) {
            part = "balance";
        } else if (path.endsWith("/api/account/queryCTUserBill.do")) {
            part = "bill";
        } else if (path.endsWith("/api/llb/getUserCoin.do")) {
            part = "coin";
        } else {
            return false;
        }
        String token = params.get("accessToken");
        if (token == null || token.isEmpty()) {
            StubServer.sendJson(exchange, "{\"result\":-2,\"msg\":\"accessToken missing\"}");
            return true;
        }
        String mobile = params.get("mobile");
        if (mobile == null || mobile.isEmpty()) {
            mobile = stubAccountMobile();
        }
        File data = StubServer.dataFile("carrier/" + mobile + ".json");
        if (!mobile.matches("\\d+") || !data.isFile()) {
            StubServer.sendJson(exchange, "{\"result\":-1,\"msg\":\"no such account\"}");
            return true;
        }
        JsonObject account = JsonParser.parseString(StubServer.readData("carrier/" + mobile + ".json"))
                .getAsJsonObject();
        StubServer.sendJson(exchange, account.get(part).toString());
        return true;
    }

    private static void loginDynamic(HttpExchange exchange, Map<String, String> params) throws IOException {
        String name = "carrier/" + stubAccountMobile() + ".json";
        JsonElement pwd = StubServer.dataFile(name).isFile()
                ? JsonParser.parseString(StubServer.readData(name)).getAsJsonObject().get("dynamicPassword") : null;
        if (pwd == null || !pwd.getAsString().equals(params.get("pwd"))) {
            StubServer.sendJson(exchange, "{\"result\":\"51177\",\"msg\":\"动态密码不正确\"}");
            return;
        }
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/portal");
        StubServer.send(exchange, 200, "text/html; charset=UTF-8",
                "<html><body></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private static String stubAccountMobile() throws IOException {
        Properties account = new Properties();
        try (InputStream in = CarrierApi.class.getResourceAsStream("/ctaccount.properties")) {
            if (in != null) {
                account.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        return account.getProperty("mobile", "");
    }
}
