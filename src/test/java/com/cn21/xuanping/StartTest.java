/*
 * Boots the app under Robolectric the way the launcher would and checks that it reaches a usable
 * first screen, plus one check of CrashHandler. start() prepares the host through AppHost, then
 * builds the activity, lets the looper run against real time, and on the launcher path waits for
 * the message account list. Finally it draws the decor view into a PNG. The server is started once
 * for the class, before the application is created, so the app's first requests already reach it.
 */
package com.cn21.xuanping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start, as Android would do it: the manifest's application, then the launcher activity (or
 * the activity -Dstart.activity names, relative to com.cn21.xuanping), with the replacement server
 * running and the host's part done by AppHost. Writes a screenshot to target/ and prints where.
 *
 *   mvn -q test -Dtest=StartTest [-Dstart.activity=calendar.CalendarActivity] [-Dstart.seconds=3]
 *       [-Dstub.port=8089]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // stub.port falls back to 0 when the property is absent or not an integer.
        StubServer.start(Integer.getInteger("stub.port", 0));
    }

    @Test
    public void start() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Clock first, so the services runServices creates see the present date, and the sticky
        // battery intent before them, so a registerReceiver they make returns it.
        AppHost.setRealTime();
        AppHost.sendBatteryState(app);
        AppHost.runServices(app);

        // Empty selects the launcher path; any other value is a class name under
        // com.cn21.xuanping.
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            // A named screen opens in the running app, once its services have done their first work.
            AppHost.idleUntil(() -> false, 5000);
        }
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, Class.forName("com.cn21.xuanping." + name));
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The system gives a shown activity's window the focus; Robolectric's setup() does not.
        Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        // Long.getLong defaults to 3, so 3000 ms; the condition never holds, so the looper always
        // runs for the whole span.
        AppHost.idleUntil(() -> false, Long.getLong("start.seconds", 3) * 1000);

        if (name.isEmpty()) {
            assertEquals("消息", ((TextView) activity.findViewById(R.id.main_tab_news_tv)).getText().toString());
            ListView accounts = (ListView) activity.findViewById(R.id.msg_account_lv);
            // Waits up to 20 s of real time for the list to reach four rows, while the looper
            // keeps running tasks.
            assertTrue("the default accounts", AppHost.idleUntil(() -> accounts.getCount() == 4, 20000));
        }
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws on a zero width or
        // height.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Named after the activity, for example start-CalendarActivity.png; the target directory
        // must already exist, as it does under a Maven build.
        File file = new File("target", "start-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    @Test
    public void crashHandlerHandsTheCrashToTheEarlierHandler() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // The default handler is JVM-wide, so it is saved and restored in finally, leaving later
        // tests with the runner's handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Throwable[] seen = new Throwable[1];
            // A one-element array lets the lambda record what it receives.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
            RuntimeException crash = new RuntimeException("boom");
            // The CrashHandler is created after the recording handler is installed; the assertion
            // requires the same throwable to reach it unchanged.
            new CrashHandler(app).uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, seen[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
