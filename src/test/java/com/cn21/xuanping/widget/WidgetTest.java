/*
 * Binds the app's home-screen widgets through Robolectric's ShadowAppWidgetManager and checks what
 * they draw and what they launch. Each test writes state through UserPrefs, PushDbManager and
 * WidgetUtils, or sends a broadcast. It then runs the main looper with idle(), so the queued
 * redraw happens before getViewFor reads the views. Further tests apply theme zips through
 * ThemeConfigLoader, drive TimerService through start, tick and stop, resolve WidgetIntentFactory
 * targets, and check that binding a widget does not start WeatherService twice in a row.
 */
package com.cn21.xuanping.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.MainActivity;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.model.PushMessageEntity;
import com.cn21.xuanping.prefs.chain.Result;
import com.cn21.xuanping.task.ThemeConfigLoader;
import com.cn21.xuanping.weather.WeatherMainActivity;
import com.cn21.xuanping.weather.bean.WeatherDataItem;
import com.cn21.xuanping.weather.bean.WeatherOfCity;
import com.cn21.xuanping.weather.service.WeatherService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // createWidget binds a provider, and getViewFor returns the views that provider last drew
        // for the id.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @Test
    public void transWidgetShowsClockWeatherAccountUnreadAndTheme() throws Exception {
        int id = widgets.createWidget(Cn21WidgetProvider_trans.class, R.layout.widget_trans);
        // Flow is in KB: 2 GB total and 0.5 GB used leave the 1.5 GB that widget_flow and
        // widget_flow_unit show below.
        logIn(2L * 1024 * 1024, 512 * 1024);
        addMessages(3);
        // The clock is read before and after the draw, so a minute turning over in between does
        // not fail the check.
        String before = clock();
        WidgetUtils.saveMsgUnread(app);
        WidgetUtils.saveWeather(app, weather());
        idle();
        View v = widgets.getViewFor(id);
        String time = text(v, R.id.widget_time);
        assertTrue(time, time.equals(before) || time.equals(clock()));
        assertTrue(text(v, R.id.widget_date), text(v, R.id.widget_date).matches("\\d+月\\d+日 星期."));
        assertEquals("广州", text(v, R.id.widget_weather_city));
        assertEquals("25℃", text(v, R.id.widget_weather_temp));
        assertEquals("晴", text(v, R.id.widget_weather_desc));
        // weather() gives tmax as " 28 " with spaces, so this shows they are trimmed when the
        // range is built.
        assertEquals("18~28°", text(v, R.id.widget_weather_range));
        assertEquals("小明", text(v, R.id.widget_account_name));
        // setSumCharge(1234) shows as "12.3 元", so the stored sum is in hundredths and drawn with
        // one decimal.
        assertEquals("12.3 元", text(v, R.id.widget_charge));
        assertEquals("1.5", text(v, R.id.widget_flow));
        assertEquals("GB", text(v, R.id.widget_flow_unit));
        assertEquals("3", text(v, R.id.widget_msg_unread));
        // 0xFFFFFFFF is opaque white, the layout's own colour before any theme.
        assertEquals(0xFFFFFFFF, color(v, R.id.widget_time));

        // A theme's colours; a key the theme leaves out keeps the layout's colour.
        File zip = new File(app.getCacheDir(), "theme.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // Theme colours are read from theme.xml at the zip's root, as element entries keyed by
        // name.
        out.putNextEntry(new ZipEntry("theme.xml"));
        out.write(("<theme><element name=\"time_text_color\">#ff112233</element>"
                + "<element name=\"weather_text_color\">#ff445566</element></theme>").getBytes("UTF-8"));
        out.close();
        // applyTheme gives 1 here and also in the next test, whose zip has no theme.xml, so the
        // return value does not tell whether colours were found.
        assertEquals(1, ThemeConfigLoader.getInstance().applyTheme(zip.getPath(), app));
        idle();
        v = widgets.getViewFor(id);
        assertEquals(0xFF112233, color(v, R.id.widget_time));
        assertEquals(0xFF445566, color(v, R.id.widget_weather_city));
        assertEquals(0xFFFFFFFF, color(v, R.id.widget_date));
    }

    @Test
    public void themeWithoutItsConfigKeepsTheLayoutsColours() throws Exception {
        int id = widgets.createWidget(Cn21WidgetProvider_trans.class, R.layout.widget_trans);
        File zip = new File(app.getCacheDir(), "bare.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("readme.txt"));
        out.write("no theme.xml".getBytes("UTF-8"));
        out.close();
        assertEquals(1, ThemeConfigLoader.getInstance().applyTheme(zip.getPath(), app));
        idle();
        // With no theme.xml, the time keeps the layout's white.
        assertEquals(0xFFFFFFFF, color(widgets.getViewFor(id), R.id.widget_time));
    }

    @Test
    public void widget4x2ShowsLoggedOutThenRefreshFromWorkerThread() throws Exception {
        int id = widgets.createWidget(Widget4x2Provider.class, R.layout.widget_4x2);
        View v = widgets.getViewFor(id);
        // Before any login or message, the 4x2 widget shows these placeholders.
        assertEquals("点击登录", text(v, R.id.widget_account_name));
        assertEquals("-- 元", text(v, R.id.widget_charge));
        assertEquals("--", text(v, R.id.widget_flow));
        assertEquals("0", text(v, R.id.widget_msg_unread));

        addMessages(2);
        // Saving the count and sending the refresh happen off the main thread. The join makes sure
        // the broadcast is queued before idle() lets the main looper deliver it.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                WidgetUtils.saveMsgUnread(app);
                Widget4x2Provider.sendRefreshBroadcast(app);
            }
        });
        worker.start();
        worker.join();
        idle();
        assertEquals("2", text(widgets.getViewFor(id), R.id.widget_msg_unread));
    }

    @Test
    public void timerServiceRedrawsOnStartAndEachTickUntilStopped() {
        int id = widgets.createWidget(Widget4x2Provider.class, R.layout.widget_4x2);
        // Drops services started earlier, such as by binding the widget, so the next read gives
        // the one TimerService.start asked for.
        shadowOf(app).clearStartedServices();
        TimerService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TimerService.class.getName(), started.getComponent().getClassName());

        addMessages(1);
        WidgetUtils.saveMsgUnread(app);
        // Robolectric only records the startService call, so the service is built and started here
        // from the recorded intent.
        ServiceController<TimerService> timer = Robolectric.buildService(TimerService.class, started)
                .create().startCommand(0, 1);
        idle();
        assertEquals("1", text(widgets.getViewFor(id), R.id.widget_msg_unread));

        addMessages(1);
        WidgetUtils.saveMsgUnread(app);
        // A time tick while the service runs redraws the widget with the new count.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals("2", text(widgets.getViewFor(id), R.id.widget_msg_unread));

        TimerService.stop(app);
        assertEquals(TimerService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // After destroy a tick no longer redraws: three messages exist, but the widget still shows
        // 2.
        timer.destroy();
        addMessages(1);
        WidgetUtils.saveMsgUnread(app);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals("2", text(widgets.getViewFor(id), R.id.widget_msg_unread));
    }

    @Test
    public void tapTargetsResolveToTheirIntents() {
        // An installed clock app answers the time; with no calendar app the date falls back to
        // the app itself (the resolver chain's last step).
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");
        pm.addActivityIfNotPresent(clock);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(clock, launcher);
        // The clock activity is registered together with a MAIN/LAUNCHER filter, and the time
        // target resolves to it. The date target, with no calendar app, resolves to the same
        // component as TARGET_APP.
        assertEquals(clock, target(WidgetIntentFactory.TARGET_TIME).getComponent());
        assertEquals(app.getPackageName(), target(WidgetIntentFactory.TARGET_DATE).getComponent().getPackageName());
        assertEquals(target(WidgetIntentFactory.TARGET_APP).getComponent(),
                target(WidgetIntentFactory.TARGET_DATE).getComponent());

        assertEquals(WeatherMainActivity.class.getName(),
                target(WidgetIntentFactory.TARGET_WEATHER).getComponent().getClassName());
        // Each tab target opens MainActivity with the tab's name as its action. It also carries
        // FLAG_ACTIVITY_NEW_TASK, which a start from outside an activity needs.
        int[] tabs = {WidgetIntentFactory.TARGET_MSG, WidgetIntentFactory.TARGET_FLOW, WidgetIntentFactory.TARGET_ACCOUNT};
        String[] actions = {"TAB_MSG", "TAB_FLOW", "TAB_ACCOUNT"};
        for (int i = 0; i < tabs.length; i++) {
            Intent intent = target(tabs[i]);
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(actions[i], intent.getAction());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // An unknown target gives Result.BAD_RESULT rather than an Intent, so target() suits only
        // valid targets, since its cast would fail.
        assertSame(Result.BAD_RESULT, WidgetIntentFactory.createTargetIntent(app, 99, null));

        // The bound widget's message area opens the messages tab.
        int id = widgets.createWidget(Widget4x2Provider.class, R.layout.widget_4x2);
        // Clicking the drawn view fires the intent set on it, and Robolectric records the activity
        // that is started.
        widgets.getViewFor(id).findViewById(R.id.widget_msg_area).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("TAB_MSG", opened.getAction());
    }

    @Test
    public void widgetStartsWeatherServiceAtMostOncePerHalfHour() {
        shadowOf(app).clearStartedServices();
        widgets.createWidget(Cn21WidgetProvider_trans.class, R.layout.widget_trans);
        // Binding the transparent widget starts WeatherService with the action "ac_weather".
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());
        assertEquals("ac_weather", started.getAction());

        // A further update right after the first starts no service.
        Cn21WidgetProvider_trans.updateWidget(app, null);
        idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void logIn(long flowTotalKb, long flowUsedKb) {
        UserPrefs.setAccessToken(app, "token");
        // The expiry is an absolute time one hour ahead, so the token counts as unexpired while
        // the test runs.
        UserPrefs.setExpiresIn(app, System.currentTimeMillis() + 3600 * 1000L);
        UserPrefs.setNickName(app, "小明");
        UserPrefs.setSumCharge(app, 1234);
        UserPrefs.setFlowTotal(app, flowTotalKb);
        UserPrefs.setFlowUsed(app, flowUsedKb);
    }

    private void addMessages(int count) {
        for (int i = 0; i < count; i++) {
            PushMessageEntity message = new PushMessageEntity();
            message.pubId = 10001L;
            // nanoTime gives each inserted message a distinct msgId.
            message.msgId = System.nanoTime();
            message.title = "title";
            PushDbManager.getInstance().insertMessage(app, message);
        }
    }

    private static WeatherOfCity weather() {
        WeatherOfCity city = new WeatherOfCity();
        city.currentCity = "广州";
        city.realTimeTemp = "25℃";
        WeatherDataItem today = new WeatherDataItem();
        today.weather = "晴";
        today.tmin = "18";
        today.tmax = " 28 ";
        today.weatherCode = "1001";
        city.weather_data = new ArrayList<WeatherDataItem>();
        city.weather_data.add(today);
        return city;
    }

    private Intent target(int target) {
        return (Intent) WidgetIntentFactory.createTargetIntent(app, target, null);
    }

    private static String clock() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Throws ClassCastException if the id does not name a TextView, and the same holds for color.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Runs the main looper's tasks that are due now, which includes broadcasts and redraws queued
     * so far.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
