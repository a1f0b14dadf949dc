/*
 * Runs the More tab and the recommended-apps screen under Robolectric. It checks which activity
 * each row starts and with which transition, and how a grid tap chooses between launching an
 * installed app and opening its download link. It also checks that a second screen built inside
 * the cache window sends no new list request.
 */
package com.cn21.xuanping.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.cn21.xuanping.AppHost;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.MoreAppActivity;
import com.cn21.xuanping.activity.MoreSettingActivity;
import com.cn21.xuanping.activity.MoreThemeActivity;
import com.cn21.xuanping.activity.fragments.MoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.AppListApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Test
    public void rowsOpenWeatherThemesBrowserPageAndSettings() throws Exception {
        // A bare FragmentActivity hosts the fragment, so no app screen is involved, and commitNow
        // attaches it synchronously so its row views exist before the first click.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        ShadowActivity shadow = shadowOf(host);
        // rows and opened are parallel arrays: clicking rows[i] must start the class named at
        // opened[i].
        int[] rows = {R.id.more_weather_layout, R.id.more_theme_layout, R.id.more_application_layout, R.id.more_setting_layout};
        String[] opened = {"com.cn21.xuanping.weather.WeatherMainActivity", MoreThemeActivity.class.getName(),
                "com.cn21.xuanping.activity.BrowserActivity", MoreSettingActivity.class.getName()};
        for (int i = 0; i < rows.length; i++) {
            host.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the next intent off the recorded queue, so each pass
            // sees only the intent from its own click.
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(opened[i], intent.getComponent().getClassName());
            // Index 2, the application row, opens the browser with a URL extra; the other three
            // rows must also set the push-left enter and exit animations.
            if (i == 2) {
                assertEquals("http://news.example/caijiceshi", intent.getStringExtra("browser_url"));
            } else {
                assertEquals(R.anim.push_left_in, shadow.getPendingTransitionEnterAnimationResourceId());
                assertEquals(R.anim.push_left_out, shadow.getPendingTransitionExitAnimationResourceId());
            }
        }
    }

    @Test
    public void recommendedAppsLaunchInstalledOrOpenDownloadAndCacheTwentyMinutes() throws Exception {
        // The server must run before setup, because the activity asks for its list while it is
        // being created.
        StubServer.start();
        ActivityController<MoreAppActivity> first = Robolectric.buildActivity(MoreAppActivity.class).setup();
        GridView grid = first.get().findViewById(R.id.more_application_gridview);
        assertTrue("app list", AppHost.idleUntil(() -> grid.getChildCount() == 2, 15000));
        assertEquals("便签", ((TextView) grid.getChildAt(0).findViewById(R.id.more_application_app_name)).getText().toString());

        // A launcher entry registered for the first app's package makes it resolve as installed,
        // so its tap must launch that package; the second app has no entry, so its tap must send
        // ACTION_VIEW on its download URL.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.notes";
        launcher.activityInfo.name = "com.example.notes.Main";
        shadowOf(first.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes"), launcher);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("com.example.notes", shadowOf(first.get()).getNextStartedActivity().getComponent().getPackageName());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent download = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://apps.example/cloundapp/download/reader.apk", download.getDataString());

        // The request count is read before the second activity is built, so an unchanged count
        // shows the list came from the cache.
        int requests = AppListApi.listRequests;
        MoreAppActivity second = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        GridView cached = second.findViewById(R.id.more_application_gridview);
        assertTrue("cached list", AppHost.idleUntil(() -> cached.getChildCount() == 2, 15000));
        assertEquals(requests, AppListApi.listRequests);
    }
}
