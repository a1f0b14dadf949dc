/*
 * Gives each weather test a fresh start. Before a test it starts the stub server, makes the stub
 * location report 广州市 and drops the cached singletons. After the test it drains work left behind
 * and drops the singletons again. Subclasses use app and call waitFor so the main looper, the
 * worker threads and the server can run until a condition holds.
 */
package com.cn21.xuanping.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.cn21.xuanping.net.RequestManager;
import com.cn21.xuanping.weather.cache.CityQuery;
import com.cn21.xuanping.weather.cache.WeatherCache;
import com.cn21.xuanping.weather.util.CityListLoader;
import com.cn21.xuanping.weather.util.LocationHelper;
import com.cn21.xuanping.weather.util.WeatherTaskRunner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Shared set-up of the weather tests: the replacement server, the located city, fresh singletons. */
public abstract class WeatherTestBase {

    protected Application app;

    @Before
    public void setUpWeather() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        // A test may override this before starting the service, as savesNothingWhenTheServerFails
        // does; teardown clears it.
        System.setProperty(LocationClient.CITY_PROPERTY, "广州市");
        // A static time left by an earlier test would otherwise carry over into this one.
        WeatherMainActivity.lastLocateTime = 0;
        clearSingletons();
    }

    @After
    public void tearDownWeather() throws Exception {
        // work still queued by this test's screens would otherwise reach the next test's singletons
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            final CyclicBarrier bothWorkers = new CyclicBarrier(2);
            final CountDownLatch done = new CountDownLatch(2);
            for (int i = 0; i < 2; i++) {
                WeatherTaskRunner.execute(() -> {
                    try {
                        bothWorkers.await(10, TimeUnit.SECONDS);
                    } catch (Exception ignored) {
                    }
                    done.countDown();
                });
            }
            done.await(20, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        clearSingletons();
        System.clearProperty(LocationClient.CITY_PROPERTY);
    }

    /** Each test has its own application and files, so the singletons holding the last ones go. */
    private static void clearSingletons() throws Exception {
        Field requestManager = RequestManager.class.getDeclaredField("instance");
        requestManager.setAccessible(true);
        // The old queue is stopped before the reference to it is dropped.
        if (requestManager.get(null) != null) {
            ((RequestManager) requestManager.get(null)).getRequestQueue().stop();
        }
        for (Class<?> type : new Class<?>[] {RequestManager.class, WeatherCache.class, CityQuery.class,
                LocationHelper.class, CityListLoader.class}) {
            // Every listed class needs a static field named instance, or getDeclaredField throws
            // NoSuchFieldException and set-up fails.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (worker threads and the server run meanwhile). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass advances 20 ms of looper time, then sleeps 20 ms of real time for other
            // threads. An exception from the condition propagates unchanged, and the condition is
            // checked once more after the 15-second deadline before failing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
