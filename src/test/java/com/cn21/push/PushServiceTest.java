package com.cn21.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;

import com.cn21.push.service.IPushServiceCallback;
import com.cn21.push.service.PushService;
import com.cn21.push.service.PushServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.PushApi;

/** The push service bound as the app binds it: MQTT messages on an account's topic reach the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest extends PushTestSupport {

    ServiceController<PushService> controller;
    PushServiceStub binder;
    final List<String> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        setUpPush();
        // The system's part of startService/bindService: create the service and hand its binder.
        Intent intent = new Intent(app, PushService.class);
        controller = Robolectric.buildService(PushService.class, intent).create();
        binder = (PushServiceStub) controller.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class), binder);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** What AppApplication does: register the message centre, bind with the listener. */
    private void bindAsTheApp(long pubId) {
        PushServiceManager.getInstance().registerMsgCenter(app, APP_ID, SECRET);
        PushServiceManager.getInstance().bindPushService(pubId, (topic, json) -> received.add(topic + " " + json));
    }

    private void waitOnline(String topic) throws Exception {
        waitFor("the subscription of " + topic, () -> online() && PushApi.isSubscribed(PushService.deviceId, topic));
    }

    private boolean online() {
        try {
            return binder.isMqttOnline();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aMessageOnTheTopicOfAnAccountFollowedAfterBindingReachesTheListener() throws Exception {
        bindAsTheApp(10000L);
        waitOnline("10000");

        reply(l -> PushServiceManager.getInstance().subscribePub(app, 10006L, null, l));
        waitOnline("10006");
        String message = "{\"msgId\":770003,\"dispatch\":3,\"title\":\"followed\"}";
        PushApi.publish(10006L, message);
        waitFor("the followed account's message", () -> received.contains("10006 " + message));
    }

    /** Another app's callback, registered through the binder; its process can die. */
    static class Client extends Binder implements IPushServiceCallback {
        final List<String> received = new CopyOnWriteArrayList<>();
        volatile boolean dead;
        volatile int calls;

        @Override
        public long getPubId() throws DeadObjectException {
            calls++;
            if (dead) {
                throw new DeadObjectException();
            }
            return 10000L;
        }

        @Override
        public void response(Bundle extras) throws DeadObjectException {
            if (dead) {
                throw new DeadObjectException();
            }
            received.add(extras.getString("EXTRA_DATA"));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    private static Bundle pubType(int type) {
        Bundle extras = new Bundle();
        extras.putInt("pub_type", type);
        return extras;
    }

    @Test
    public void aClientWhoseProcessDiedDoesNotStopLaterMessagesReachingTheCallbacks() throws Exception {
        Client app = new Client(), centre = new Client();
        binder.registerCallback(pubType(0), app);
        binder.registerCallback(pubType(1), centre);
        bindAsTheApp(10000L);
        waitOnline("10000");

        app.dead = centre.dead = true;
        PushApi.publish(10000L, "{\"msgId\":770004,\"dispatch\":1}");
        PushApi.publish(10000L, "{\"msgId\":770005,\"dispatch\":3}");
        waitFor("the calls to the dead clients", () -> app.calls == 2 && centre.calls == 2);
        // The system drops the dead process's callbacks.
        binder.unregisterCallback(pubType(0), app);
        binder.unregisterCallback(pubType(1), centre);

        Client next = new Client();
        binder.registerCallback(pubType(0), next);
        String toApp = "{\"msgId\":770006,\"dispatch\":1}";
        PushApi.publish(10000L, toApp);
        waitFor("the app callback's message", () -> next.received.contains(toApp));
        String toCentre = "{\"msgId\":770007,\"dispatch\":3}";
        PushApi.publish(10000L, toCentre);
        waitFor("the message centre's message", () -> received.contains("10000 " + toCentre));
    }

    @Test
    public void withoutNetworkTheServiceWaitsAndConnectsWhenTheNetworkReturns() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        bindAsTheApp(10002L);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(online());
        assertNull("nothing was registered", PushService.deviceId);

        shadowOf(cm).setActiveNetworkInfo(wifi != null ? wifi : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitOnline("10002");
    }
}
