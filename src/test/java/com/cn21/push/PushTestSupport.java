package com.cn21.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cn21.app.lib.util.CN21Lib;
import com.cn21.push.inter.ResponeListener;
import com.cn21.push.service.PushService;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Shared set-up of the push tests: the replacement server, a fresh manager and service state. */
abstract class PushTestSupport {

    /** The app id AppApplication registers with, and its secret as AppApplication gets it. */
    static final long APP_ID = 3273302L;
    static final String SECRET = new CN21Lib().a();

    Application app;

    void setUpPush() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Field instance = PushServiceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PushService.deviceId = null;
        PushService.userId = 0L;
        PushService.appSecret = null;
        PushServiceManager.getInstance().setDebugMode(true);
    }

    /** Idles the main looper until the condition holds (background work runs on real threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Runs a PushServiceManager call and returns what its listener got on the main thread. */
    static String reply(Consumer<ResponeListener> call) throws InterruptedException {
        AtomicReference<String[]> result = new AtomicReference<>();
        call.accept(response -> {
            assertTrue("callback off the main thread", Looper.myLooper() == Looper.getMainLooper());
            result.set(new String[] {response});
        });
        waitFor("the reply", () -> result.get() != null);
        return result.get()[0];
    }
}
