package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.xxtea.XXTEA;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The push server's replacement (host push.example). The client API under /api/v2/client/ takes
 * appId, p (the parameters as k=v&amp;k=v, XXTEA-encrypted with the app's secret, Base64) and sign
 * (HmacSHA1 of p keyed by the secret, hex), with the app's id and secret from cn21lib.properties
 * (stubs/resources); it keeps devices, subscriptions, read marks and reports
 * in memory and answers accounts and report reasons from stubs/data/push_accounts.json. Devices get
 * an in-process MQTT broker (moquette) on 127.0.0.1 with their own user and password.
 *
 * Publishing a message to an account's topic: {@link #publish(long, String)} from a test, or
 * GET http://push.example/stub/publish?pubId=10000&amp;title=..&amp;content=.. (optional msgType,
 * dispatch, summary, url, appAction, extra, thumbnailUrl, clearFlag) through the server as proxy.
 * Icons: http://push.example/icons/PUBID.png, a solid square.
 */
public final class PushApi implements StubServer.Api {

    static final String HOST = "push.example";
    static final String BASE = "/api/v2/client/";
    static final String ACK_TOPIC = "/PubAck";
    static final String FAIL_ACK_TOPIC = "/PubAck/DispatchFail";

    private static final Gson GSON = new Gson();
    private static final Pattern ICON = Pattern.compile("/icons/(\\d+)\\.png");

    private static JsonObject data;
    private static Server broker;
    private static int brokerPort;

    /** deviceId -> device */
    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    /** deviceId -> (pubId -> status: 1 subscribed, 0 unsubscribed) */
    private static final Map<String, Map<Long, Integer>> SUBSCRIPTIONS = new ConcurrentHashMap<>();
    /** deviceId -> msgIds marked read */
    private static final Map<String, Set<String>> READ = new ConcurrentHashMap<>();
    /** pubId -> msgIds published */
    private static final Map<Long, List<Long>> PUBLISHED = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();
    private static final List<String> ACKS = new CopyOnWriteArrayList<>();
    private static final List<String> FAIL_ACKS = new CopyOnWriteArrayList<>();
    /** topic -> clientIds that subscribed it */
    private static final Map<String, Set<String>> TOPIC_SUBSCRIBERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_MSG_ID = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);

    private static final class Device {
        final long appId;
        final String key;
        final String id;
        final String password = UUID.randomUUID().toString();

        Device(long appId, String key, String id) {
            this.appId = appId;
            this.key = key;
            this.id = id;
        }
    }

    @Override
    public boolean handle(HttpExchange exchange, String host, String path, Map<String, String> params)
            throws IOException {
        if (!HOST.equals(host)) {
            return false;
        }
        if (path.startsWith(BASE)) {
            String reply = call(path.substring(BASE.length()), params);
            if (reply == null) {
                return false;
            }
            StubServer.sendJson(exchange, reply);
            return true;
        }
        if (path.equals("/stub/publish")) {
            StubServer.sendJson(exchange, publishFromParams(params));
            return true;
        }
        Matcher icon = ICON.matcher(path);
        if (icon.matches()) {
            StubServer.send(exchange, 200, "image/png", icon(Long.parseLong(icon.group(1))));
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- client API

    /** Answers one API call, or null for an unknown one. */
    static String call(String name, Map<String, String> http) throws IOException {
        String appIdText = http.get("appId");
        String secret = secretOf(appIdText);
        if (secret == null) {
            return error(1001, "unknown app");
        }
        String p = http.get("p");
        String sign = http.get("sign");
        if (p == null || sign == null || !sign.equalsIgnoreCase(hmacSha1Hex(p, secret))) {
            return error(1002, "bad sign");
        }
        String plain = XXTEA.decryptBase64StringToString(p, secret);
        if (plain == null) {
            return error(1003, "p cannot be decrypted");
        }
        Map<String, String> q = new LinkedHashMap<>();
        StubServer.parseQuery(plain, q);
        if (!appIdText.equals(q.get("appId"))) {
            return error(1003, "appId in p differs");
        }
        long appId = Long.parseLong(appIdText);
        switch (name) {
            case "register.do":
                return register(appId, secret, q);
            case "getServer.do": {
                Device device = DEVICES.get(String.valueOf(q.get("deviceId")));
                return device == null || device.appId != appId ? error(1004, "unknown device")
                        : serverReply(device, secret);
            }
            case "getPubAccount.do": {
                JsonObject account = account(q.get("pubId"));
                if (account == null) {
                    return error(2, "no such account");
                }
                JsonObject reply = ok();
                reply.add("pubInfo", account);
                return reply.toString();
            }
            case "searchPubAccount.do":
                return search(q.get("keyword"));
            case "getReason.do": {
                JsonObject reply = ok();
                reply.add("reasonList", data().get("reasons"));
                return reply.toString();
            }
            default:
                break;
        }
        Device device = DEVICES.get(String.valueOf(q.get("deviceId")));
        if (device == null || device.appId != appId) {
            return isDeviceCall(name) ? error(1004, "unknown device") : null;
        }
        switch (name) {
            case "subscribe.do":
                return subscribe(device, q);
            case "unSubscribe.do":
                return unSubscribe(device, q);
            case "getSubscribeList.do":
                return subscribeList(device);
            case "markReadMsg.do":
                READ.computeIfAbsent(device.id, k -> ConcurrentHashMap.newKeySet()).add(String.valueOf(q.get("msgId")));
                return ok().toString();
            case "report.do":
                return report(device, q);
            default:
                return null;
        }
    }

    private static boolean isDeviceCall(String name) {
        return Set.of("subscribe.do", "unSubscribe.do", "getSubscribeList.do", "markReadMsg.do", "report.do")
                .contains(name);
    }

    /** One device per app and phone (sn and imsi): registering again gives the same id. */
    private static String register(long appId, String secret, Map<String, String> q) throws IOException {
        String key = appId + "/" + q.get("sn") + "/" + q.get("imsi");
        Device device = null;
        synchronized (DEVICES) {
            for (Device d : DEVICES.values()) {
                if (d.key.equals(key)) {
                    device = d;
                }
            }
            if (device == null) {
                String id = "D" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString()
                        .replace("-", "").substring(0, 20);
                device = new Device(appId, key, id);
                DEVICES.put(id, device);
            }
        }
        return serverReply(device, secret);
    }

    private static String serverReply(Device device, String secret) throws IOException {
        int port = ensureBroker();
        JsonObject server = new JsonObject();
        server.addProperty("ip", "127.0.0.1");
        server.addProperty("port", String.valueOf(port));
        server.addProperty("user", device.id);
        server.addProperty("passwd", XXTEA.encryptToBase64String(device.password, secret));
        JsonObject reply = ok();
        reply.addProperty("deviceId", device.id);
        reply.addProperty("keepalive", data().get("keepalive").getAsInt());
        reply.add("server", server);
        return reply.toString();
    }

    private static String search(String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("pubName").getAsString().toLowerCase().contains(k)) {
                found.add(e);
            }
        }
        if (found.size() == 0) {
            return error(3, "no account matches");
        }
        JsonObject reply = ok();
        reply.add("publist", found);
        return reply.toString();
    }

    private static String subscribe(Device device, Map<String, String> q) {
        JsonObject account = account(q.get("pubId"));
        if (account == null) {
            return error(2, "no such account");
        }
        long pubId = account.get("pubId").getAsLong();
        SUBSCRIPTIONS.computeIfAbsent(device.id, k -> Collections.synchronizedMap(new LinkedHashMap<>()))
                .put(pubId, 1);
        JsonObject reply = ok();
        reply.addProperty("openId", UUID.nameUUIDFromBytes((device.id + "/" + pubId)
                .getBytes(StandardCharsets.UTF_8)).toString());
        return reply.toString();
    }

    private static String unSubscribe(Device device, Map<String, String> q) {
        Map<Long, Integer> subs = SUBSCRIPTIONS.get(device.id);
        JsonObject account = account(q.get("pubId"));
        if (account == null) {
            return error(2, "no such account");
        }
        long pubId = account.get("pubId").getAsLong();
        if (subs == null || !Integer.valueOf(1).equals(subs.get(pubId))) {
            return error(4, "not subscribed");
        }
        subs.put(pubId, 0);
        return ok().toString();
    }

    private static String subscribeList(Device device) {
        JsonArray list = new JsonArray();
        Map<Long, Integer> subs = SUBSCRIPTIONS.getOrDefault(device.id, Collections.emptyMap());
        Set<String> read = READ.getOrDefault(device.id, Collections.emptySet());
        synchronized (subs) {
            for (JsonElement e : data().getAsJsonArray("accounts")) {
                JsonObject account = e.getAsJsonObject();
                long pubId = account.get("pubId").getAsLong();
                List<Long> msgs = PUBLISHED.getOrDefault(pubId, Collections.emptyList());
                int unread = 0;
                for (Long msgId : msgs) {
                    if (!read.contains(String.valueOf(msgId))) {
                        unread++;
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("pubId", pubId);
                item.addProperty("status", subs.getOrDefault(pubId, 0));
                item.add("icon", account.get("icon"));
                item.add("pubName", account.get("pubName"));
                item.add("memo", account.get("memo"));
                item.addProperty("msgTotal", msgs.size());
                item.addProperty("msgUnread", unread);
                list.add(item);
            }
        }
        JsonObject reply = ok();
        reply.add("publist", list);
        return reply.toString();
    }

    private static String report(Device device, Map<String, String> q) {
        if (account(q.get("pubId")) == null) {
            return error(2, "no such account");
        }
        String reasonIds = q.get("reasonIds");
        if (reasonIds == null || reasonIds.isEmpty()) {
            return error(5, "no reason given");
        }
        for (String id : reasonIds.split(",")) {
            boolean known = false;
            for (JsonElement r : data().getAsJsonArray("reasons")) {
                known |= r.getAsJsonObject().get("reasonId").getAsString().equals(id.trim());
            }
            if (!known) {
                return error(5, "unknown reason " + id);
            }
        }
        Map<String, String> report = new LinkedHashMap<>(q);
        report.put("deviceId", device.id);
        REPORTS.add(report);
        return ok().toString();
    }

    // ---------------------------------------------------------------- publishing

    /**
     * Publishes a message JSON (msgId, dispatch, msgType, title, content, ...) on the topic of
     * account pubId with QoS 1. Returns how many clients had subscribed the topic.
     */
    public static int publish(long pubId, String messageJson) throws IOException {
        if (account(String.valueOf(pubId)) == null) {
            throw new IllegalArgumentException("no such account " + pubId);
        }
        ensureBroker();
        JsonObject message = JsonParser.parseString(messageJson).getAsJsonObject();
        if (message.has("msgId")) {
            PUBLISHED.computeIfAbsent(pubId, k -> new CopyOnWriteArrayList<>()).add(message.get("msgId").getAsLong());
        }
        broker.internalPublish(MqttMessageBuilders.publish()
                .topicName(String.valueOf(pubId))
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(messageJson.getBytes(StandardCharsets.UTF_8)))
                .build(), "push.example");
        return TOPIC_SUBSCRIBERS.getOrDefault(String.valueOf(pubId), Collections.emptySet()).size();
    }

    /** The message of /stub/publish: a new msgId, dispatch 3 (to the message centre), type TEXT. */
    private static String publishFromParams(Map<String, String> params) throws IOException {
        long pubId;
        try {
            pubId = Long.parseLong(params.getOrDefault("pubId", ""));
        } catch (NumberFormatException e) {
            return error(1, "pubId missing");
        }
        if (account(String.valueOf(pubId)) == null) {
            return error(2, "no such account");
        }
        JsonObject message = new JsonObject();
        long msgId = NEXT_MSG_ID.incrementAndGet();
        message.addProperty("msgId", msgId);
        message.addProperty("dispatch", Integer.parseInt(params.getOrDefault("dispatch", "3")));
        message.addProperty("msgType", params.getOrDefault("msgType", "TEXT"));
        message.addProperty("clearFlag", Integer.parseInt(params.getOrDefault("clearFlag", "0")));
        for (String field : new String[] {"title", "summary", "content", "url", "appAction", "extra", "thumbnailUrl"}) {
            if (params.containsKey(field)) {
                message.addProperty(field, params.get(field));
            }
        }
        int subscribers = publish(pubId, message.toString());
        JsonObject reply = ok();
        reply.addProperty("topic", String.valueOf(pubId));
        reply.addProperty("subscribers", subscribers);
        reply.add("message", message);
        return reply.toString();
    }

    /** msgIds that clients acknowledged on /PubAck, in arrival order. */
    public static List<String> acks() {
        return ACKS;
    }

    /** msgIds that clients could not dispatch (/PubAck/DispatchFail). */
    public static List<String> failAcks() {
        return FAIL_ACKS;
    }

    /** The reports received, each with the decrypted parameters. */
    public static List<Map<String, String>> reports() {
        return REPORTS;
    }

    /** Whether the client (its id is the device id) subscribed the topic. */
    public static boolean isSubscribed(String clientId, String topic) {
        return TOPIC_SUBSCRIBERS.getOrDefault(topic, Collections.emptySet()).contains(clientId);
    }

    // ---------------------------------------------------------------- broker

    /** Starts the broker once, on a free port of 127.0.0.1, and returns its port. */
    static synchronized int ensureBroker() throws IOException {
        if (broker == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = free.getLocalPort();
            }
            Properties props = new Properties();
            props.setProperty("host", "127.0.0.1");
            props.setProperty("port", String.valueOf(port));
            props.setProperty("websocket_port", "disabled");
            props.setProperty("persistence_enabled", "false");
            props.setProperty("telemetry_enabled", "false");
            props.setProperty("allow_anonymous", "false");
            Server server = new Server();
            IAuthenticator authenticator = (clientId, username, password) -> {
                Device device = username == null ? null : DEVICES.get(username);
                return device != null && password != null
                        && device.password.equals(new String(password, StandardCharsets.UTF_8));
            };
            server.startServer(new MemoryConfig(props), List.of(new Interceptor()), null, authenticator, null);
            broker = server;
            brokerPort = port;
        }
        return brokerPort;
    }

    private static final class Interceptor extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "stub-push";
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            String payload = msg.getPayload().toString(StandardCharsets.UTF_8);
            if (ACK_TOPIC.equals(msg.getTopicName())) {
                ACKS.add(payload);
            } else if (FAIL_ACK_TOPIC.equals(msg.getTopicName())) {
                FAIL_ACKS.add(payload);
            }
            super.onPublish(msg);
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage msg) {
            TOPIC_SUBSCRIBERS.computeIfAbsent(msg.getTopicFilter(), k -> ConcurrentHashMap.newKeySet())
                    .add(msg.getClientID());
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- data and helpers

    private static synchronized JsonObject data() {
        if (data == null) {
            try {
                data = JsonParser.parseString(StubServer.readData("push_accounts.json")).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("stubs/data/push_accounts.json", e);
            }
        }
        return data;
    }

    /** The app's secret, from the settings file that the CN21Lib stand-in reads too. */
    private static String secretOf(String appId) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = PushApi.class.getResourceAsStream("/cn21lib.properties")) {
            if (in == null) {
                throw new IOException("cn21lib.properties is not on the class path");
            }
            settings.load(in);
        }
        return appId != null && appId.equals(settings.getProperty("push.appId"))
                ? settings.getProperty("push.appSecret") : null;
    }

    private static JsonObject account(String pubId) {
        if (pubId == null) {
            return null;
        }
        for (JsonElement e : data().getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("pubId").getAsString().equals(pubId.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 0);
        reply.addProperty("errorMsg", "");
        return reply;
    }

    private static String error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", code);
        reply.addProperty("errorMsg", msg);
        return GSON.toJson(reply);
    }

    private static String hmacSha1Hex(String data, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 48x48 PNG in one colour taken from the pubId. */
    private static byte[] icon(long pubId) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((pubId % 7) / 7f, 0.6f, 0.85f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
