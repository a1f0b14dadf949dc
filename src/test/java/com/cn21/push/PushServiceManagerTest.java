package com.cn21.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cn21.push.config.MqttConfigManager;
import com.cn21.push.config.ServerConfigParser;
import com.cn21.push.entity.PubInfo;
import com.cn21.push.entity.ResRegister;
import com.cn21.push.utils.ClientUtil;
import com.cn21.xuanping.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

import stubserver.PushApi;

/** Each PushServiceManager request against the replacement server, and its error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceManagerTest extends PushTestSupport {

    PushServiceManager push;

    @Before
    public void setUp() throws Exception {
        setUpPush();
        push = PushServiceManager.getInstance();
        push.registerMsgCenter(app, APP_ID, SECRET);
    }

    @Test
    public void subscribePubRegistersTheDeviceFirstAndCachesItEncrypted() throws Exception {
        JSONObject reply = new JSONObject(reply(l -> push.subscribePub(app, 10001L, null, l)));
        assertEquals(0, reply.getInt("errorCode"));
        assertFalse(reply.getString("openId").isEmpty());

        String deviceId = ClientUtil.getDeviceId(app);
        assertNotNull(deviceId);
        String stored = app.getSharedPreferences("cn21_push_prefernce_multi_process", 0)
                .getString("KEY_MQTT_INFO_JSON", "");
        assertFalse(stored.isEmpty() || stored.contains(deviceId));
        ResRegister info = ServerConfigParser.parse(MqttConfigManager.getLocalMqttInfo(app));
        assertEquals(deviceId, info.deviceId);
        assertEquals("127.0.0.1", info.server.ip);
        assertEquals(deviceId, info.server.user);

        reply(l -> push.subscribePub(app, 10002L, null, l));
        assertEquals("a registered device is reused", deviceId, ClientUtil.getDeviceId(app));
    }

    @Test
    public void unSubscribePubEndsASubscription() throws Exception {
        reply(l -> push.subscribePub(app, 10003L, null, l));
        assertEquals(0, new JSONObject(reply(l -> push.unSubscribePub(app, 10003L, 2, null, l))).getInt("errorCode"));
    }

    @Test
    public void getSubscribeListGivesEachAccountWithItsStatusAndMessageCount() throws Exception {
        reply(l -> push.subscribePub(app, 10004L, null, l));
        reply(l -> push.subscribePub(app, 10005L, null, l));
        reply(l -> push.unSubscribePub(app, 10005L, 2, null, l));
        PushApi.publish(10004L, "{\"msgId\":880001,\"dispatch\":3,\"title\":\"t\"}");

        JSONArray list = new JSONObject(push.getSubscribeList(app)).getJSONArray("publist");
        assertEquals(10004L, list.getJSONObject(4).getLong("pubId"));
        assertEquals(1, list.getJSONObject(4).getInt("status"));
        assertEquals(1, list.getJSONObject(4).getInt("msgTotal"));
        assertEquals("云相册", list.getJSONObject(4).getString("pubName"));
        assertEquals(0, list.getJSONObject(5).getInt("status"));
    }

    @Test
    public void getPubAccountInfoGivesTheAccountAndItsPackages() throws Exception {
        String json = reply(l -> push.getPubAccountInfo(app, 10000L, l));
        assertEquals(app.getString(R.string.app_name),
                new JSONObject(json).getJSONObject("pubInfo").getString("pubName"));
        PubInfo info = PubInfo.parseJson(json);
        assertEquals("com.cn21.xuanping", info.appPackageName);
        assertEquals("com.cn21.xuanping", PubInfo.convertArrayToString(info.msgCenterPackageNames));

        assertNull(PubInfo.parseJson(reply(l -> push.getPubAccountInfo(app, 99L, l))));
    }

    @Test
    public void searchPubAccountFindsAccountsByName() throws Exception {
        JSONArray found = new JSONObject(reply(l -> push.searchPubAccount(app, app.getString(R.string.app_name), l)))
                .getJSONArray("publist");
        assertEquals(10000L, found.getJSONObject(0).getLong("pubId"));
    }

    @Test
    public void aRefusedRegisterLeavesNoDeviceAndCallsBackNull() throws Exception {
        push.registerMsgCenter(app, APP_ID, "not-the-secret");
        assertNull(reply(l -> push.subscribePub(app, 10001L, null, l)));
        assertNull(ClientUtil.getDeviceId(app));
        assertNull(MqttConfigManager.getLocalMqttInfo(app));
        assertNull(push.getSubscribeList(app));
        ResRegister refused = MqttConfigManager.requestMqttInfo(app, APP_ID, "not-the-secret");
        assertEquals("bad sign", refused.errorMsg);
    }

    @Test
    public void anUnreachableServerGivesANullReply() throws Exception {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            assertNull(reply(l -> push.getPubAccountInfo(app, 10000L, l)));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(reply(l -> push.getPubAccountInfo(app, 10000L, l)).contains("pubInfo"));
    }
}
