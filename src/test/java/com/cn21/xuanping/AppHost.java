/*
 * Supplies, for Robolectric tests, what the device would do once the application exists.
 * setRealTime puts the shadow wall clock at the JVM's time. sendBatteryState leaves a sticky
 * battery intent. runServices builds each started service and hands its binder to every bound
 * connection. idleUntil then drives the paused main looper against real time. Callers use them in
 * that order, since services created by runServices read the clock and may register for the
 * battery intent.
 */
package com.cn21.xuanping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part that Robolectric leaves out: runs the services the app started, hands the
 * bound connections the binders of those services, and sends the sticky battery broadcast. The
 * replacement server is started by the caller before the application is created.
 */
public final class AppHost {

    private AppHost() {
    }

    /** The system's wall clock: Robolectric's starts in 1970. */
    public static void setRealTime() {
        // The JVM's clock is the source, so dates the app computes match the machine's; idleUntil
        // later keeps the shadow clock moving with it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** Sticky ACTION_BATTERY_CHANGED, as the system keeps one. */
    public static void sendBatteryState(Application app) {
        // Level 80 of scale 100 reads as 80 percent to code that divides the two extras, and being
        // sticky, a later registerReceiver for this action returns it at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
    }

    /**
     * Creates and starts each service the app asked for, one instance per service class as on
     * Android (Robolectric lists bound intents among the started ones), then connects its bound
     * connections.
     */
    public static void runServices(Application app) throws ClassNotFoundException {
        // Keyed by class so a second intent for a class already built does not create another
        // instance, and linked so services run and bind in start order.
        Map<Class<? extends Service>, Service> services = new LinkedHashMap<>();
        // getNextStartedService removes one intent per call and gives null when the queue is
        // empty, so the loop drains it.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
            // Each started intent must name its component explicitly, since the class is loaded
            // from getComponent().
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            if (!services.containsKey(type)) {
                // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
                services.put(type, Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
            }
        }
        for (Service service : services.values()) {
            // A fresh explicit intent for the service's class; a null binder means no connection
            // is told about this service.
            IBinder binder = service.onBind(new Intent(app, service.getClass()));
            if (binder != null) {
                // The list is copied so a connection that binds or unbinds inside
                // onServiceConnected does not change the list being walked. Every bound connection
                // receives every non-null binder, whichever service it asked for.
                for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
                    connection.onServiceConnected(new ComponentName(app, service.getClass()), binder);
                }
            }
        }
    }

    /** Runs the main looper a task at a time, its clock moved to real time before each, until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // last is the wall time up to which the shadow clock has already been advanced.
        long last = System.currentTimeMillis();
        long end = last + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            // Moves the looper clock by the real time passed since the previous round, so delayed
            // posts fall due as on a device; for example, after 35 ms, tasks posted with up to 35
            // ms delay become runnable.
            ShadowSystemClock.advanceBy(Duration.ofMillis(now - last));
            last = now;
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                // With nothing due, it sleeps so background threads can post work and real time
                // advances, rather than spinning.
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Runs whatever is already due before the final check, so a condition made true by those
        // tasks is still seen.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
