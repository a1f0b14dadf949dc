/*
 * Robolectric tests of the main weather screen. They seed LocationStorage and WeatherCache, open
 * WeatherMainActivity, and poll until cached and freshly fetched weather reach the pager's
 * fragments. They then read the pages, the forecast list and the round trip through the city
 * manager. Other cases cover several paths: the application-started WeatherService filling the
 * cache before the screen opens, and the once-an-hour limit on locating kept through
 * lastLocateTime. Also covered are which page's answer fills the forecast list, lost or empty
 * answers leaving placeholder rows, and a fractional pm25 mapping to a level.
 */
package com.cn21.xuanping.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.location.LocationClient;
import com.cn21.xuanping.AppHost;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.MainActivity;
import com.cn21.xuanping.weather.cache.WeatherCache;
import com.cn21.xuanping.weather.cache.WeatherCacheEntry;
import com.cn21.xuanping.weather.service.WeatherService;
import com.cn21.xuanping.weather.util.LocationStorage;
import com.cn21.xuanping.weather.util.WeatherJson;
import com.cn21.xuanping.weather.util.WeatherTaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherMainActivityTest extends WeatherTestBase {

    private static View page(WeatherMainActivity activity, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so a page is
        // looked up by its position.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.weather_city_view_pager + ":" + position).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A row of the forecast list: its day, range and weather. */
    private static String row(WeatherMainActivity activity, int position) {
        // Builds the row from the adapter, so rows outside the visible area can still be read.
        View row = activity.forecastList.getAdapter().getView(position, null, activity.forecastList);
        // The three texts are joined by single spaces, e.g. 明天 23° / 28° 雷阵雨. A placeholder row
        // reads -- -- --.
        return text(row, R.id.weather_time) + " " + text(row, R.id.weather_temperature_low_high) + " " + text(row, R.id.weather_status);
    }

    @Test
    public void showsLocatedAndCachedCitiesFromServer() throws Exception {
        // an earlier run's weather of the located city, and a city added without weather yet
        LocationStorage.saveLocation(app, "广州");
        // The cached weather has temperature 20 and pm25 300. Page values checked later differ
        // from these, which shows the fresh answer replaced them.
        WeatherCache.getInstance(app).saveWeather(WeatherJson.parseWeatherOfCity("{\"currentCity\":\"广州\",\"realTimeTemp\":\"20\","
                + "\"pm25\":\"300\",\"weather_data\":[{\"tmax\":\"21\",\"tmin\":\"15\",\"weatherCode\":\"1004\"},{},{}]}"), 0);
        // 北京 is added without weather, so its page depends on the server's answer.
        WeatherCache.getInstance(app).addCity("北京", false);

        // Only create() runs at first, so the pages can be checked before start and resume.
        ActivityController<WeatherMainActivity> controller = Robolectric.buildActivity(WeatherMainActivity.class).create();
        final WeatherMainActivity activity = controller.get();
        // the cached cities show before the located city's fresh weather arrives
        waitFor(() -> activity.pages != null);
        controller.start().resume().visible();
        waitFor(() -> {
            List<WeatherCacheEntry> cached = WeatherCache.getInstance(app).getCities();
            // Ends when both cache entries hold weather, locating has run, and page 0 shows 26
            // rather than the cached 20.
            return cached.get(0).weather != null && cached.get(1).weather != null && WeatherMainActivity.lastLocateTime != 0
                    && "26".equals(text(page(activity, 0), R.id.weather_temperature));
        });

        View guangzhou = page(activity, 0);
        assertEquals("广州", text(activity.getWindow().getDecorView(), R.id.weather_city));
        assertEquals("多云", text(guangzhou, R.id.weather_status));
        assertEquals("~29°", text(guangzhou, R.id.weather_temperature_high));
        assertEquals("22", text(guangzhou, R.id.weather_temperature_low));
        // The level comes from the fresh answer, not from the cached pm25 of 300. The text ends in
        // a space.
        assertEquals("优 ", text(guangzhou, R.id.weather_pollution));
        // Only the ending is checked: two spaces and then 更新.
        assertTrue(text(guangzhou, R.id.weather_publish_time).endsWith("  更新"));
        assertEquals(R.drawable.weather_cloudy,
                shadowOf(((ImageView) guangzhou.findViewById(R.id.weather_img)).getDrawable()).getCreatedFromResId());
        // the forecast list starts with tomorrow
        assertEquals(4, activity.forecastList.getAdapter().getCount());

        activity.cityPager.setCurrentItem(1);
        waitFor(() -> page(activity, 1) != null);
        View beijing = page(activity, 1);
        assertEquals("北京", text(activity.getWindow().getDecorView(), R.id.weather_city));
        assertEquals("12", text(beijing, R.id.weather_temperature));
        assertEquals("轻度污染 ", text(beijing, R.id.weather_pollution));
        // The locate icon is hidden on 北京's page, which is not the located city.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.weather_locate_icon).getVisibility());

        // the cache keeps what the server said
        assertEquals("12", WeatherCache.getInstance(app).getCities().get(1).weather.realTimeTemp);

        // the settings button opens the city manager with the cities shown
        activity.findViewById(R.id.weather_setting_btn).performClick();
        Intent manager = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WeatherCityManagerActivity.class.getName(), manager.getComponent().getClassName());
        // The cities shown are passed in the selected extra, the located city first.
        assertEquals(Arrays.asList("广州", "北京"), manager.getStringArrayListExtra("selected"));

        // the city manager's broadcast makes the screen reload the cached cities
        WeatherCache.getInstance(app).addCity("上海", false);
        // 上海 is put straight into the cache; this broadcast is what makes the screen reload it.
        app.sendBroadcast(new Intent("com.cn21.xuanping.WeatherCityManagerActivity"));
        // Each pages entry is a pair whose second half holds the weather. It is null until the
        // city's answer arrives, hence the check.
        waitFor(() -> activity.pages.size() == 3 && activity.pages.get(2).second != null);
        assertEquals("上海", activity.pages.get(2).second.currentCity);
        assertNotNull(activity.pages.get(2).second.realTimeTemp);
    }

    @Test
    public void theStartsWeatherServiceOpensTheScreenOnTheLocatedCityAndAnAddedCityComesSecond() throws Exception {
        // The host sends the battery state and runs the weather service that the application started.
        AppHost.sendBatteryState(app);
        // Robolectric records started services without running them. So the WeatherService intent
        // the application issued is picked out and run by hand.
        Intent started = shadowOf(app).getAllStartedServices().stream()
                .filter(i -> WeatherService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        // startCommand(0, 1) means no flags and start id 1.
        WeatherService service = Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1).get();
        // Waits until the service has stopped itself and the cache's first city holds weather.
        waitFor(() -> shadowOf(service).isStoppedBySelf() && WeatherCache.getInstance(app).getCities() != null
                && WeatherCache.getInstance(app).getCities().get(0).weather != null);

        // Seconds later the user opens the weather screen from the launcher's 更多 tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_more_tv).performClick();
        main.findViewById(R.id.more_weather_layout).performClick();
        // The weather screen is built from the intent that the weather entry under the 更多 tab
        // started.
        WeatherMainActivity activity = Robolectric.buildActivity(WeatherMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> activity.pages != null && page(activity, 0) != null
                && "26".equals(text(page(activity, 0), R.id.weather_temperature)));
        assertEquals("广州", text(activity.getWindow().getDecorView(), R.id.weather_city));
        assertEquals(4, activity.forecastList.getAdapter().getCount());

        // 上海 added in the city manager comes after the located city.
        activity.findViewById(R.id.weather_setting_btn).performClick();
        Intent manager = shadowOf(activity).getNextStartedActivityForResult().intent;
        WeatherCache.getInstance(app).addCity("上海", false);
        // The result carries no data; the reload rests on the cache that 上海 was just added to.
        shadowOf(activity).receiveResult(manager, Activity.RESULT_OK, null);
        waitFor(() -> activity.pages.size() == 2 && activity.pages.get(1).second != null);
        assertEquals("广州", activity.pages.get(0).second.currentCity);
        assertEquals("上海", activity.pages.get(1).second.currentCity);
        // The locate icon follows the current page: it is visible on the located 广州 and invisible
        // after moving to 上海.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_locate_icon).getVisibility());
        activity.cityPager.setCurrentItem(1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.weather_locate_icon).getVisibility());
    }

    @Test
    public void locatesAtMostOnceAnHour() throws Exception {
        ActivityController<WeatherMainActivity> controller = Robolectric.buildActivity(WeatherMainActivity.class).setup();
        // The first locate saves the city; a reported 深圳市 is later saved as 深圳, without the
        // trailing 市.
        waitFor(() -> "广州".equals(LocationStorage.getSavedLocation(app)));

        // Changes the city the location client reports on its next fix.
        System.setProperty(com.baidu.location.LocationClient.CITY_PROPERTY, "深圳市");
        controller.pause().resume();
        waitFor(() -> true);
        // A resume within the hour does not locate again, so 广州 stays saved.
        assertEquals("广州", LocationStorage.getSavedLocation(app));

        // Moves the last locate back 3,600,001 ms, just past one hour, so the next resume locates
        // again.
        WeatherMainActivity.lastLocateTime -= 3600 * 1000 + 1;
        controller.pause().resume();
        waitFor(() -> "深圳".equals(LocationStorage.getSavedLocation(app)));
    }

    @Test
    public void theLocatedCitysFreshWeatherFillsOnlyItsOwnTomorrowRow() throws Exception {
        LocationStorage.saveLocation(app, "广州");
        WeatherCache.getInstance(app).addCity("广州", true);
        WeatherCache.getInstance(app).addCity("北京", false);
        final int[] answered = new int[1];
        // Counts finished requests on the shared queue, so the test can wait for an exact number
        // of answers.
        WeatherTaskRunner.getRequestQueue().addRequestFinishedListener(request -> answered[0]++);
        ActivityController<WeatherMainActivity> controller = Robolectric.buildActivity(WeatherMainActivity.class).setup();
        WeatherMainActivity activity = controller.get();
        // the cached cities' answer, then the located city's
        waitFor(() -> answered[0] == 2);
        // Row 0 is tomorrow's forecast for the current page, 广州.
        assertEquals("明天 23° / 28° 雷阵雨", row(activity, 0));

        // an hour later, on 北京's page, a new fix leaves 北京's forecast as it is
        activity.cityPager.setCurrentItem(1);
        // Same hour shift as in locatesAtMostOnceAnHour, so this resume triggers a new fix.
        WeatherMainActivity.lastLocateTime -= 3600 * 1000 + 1;
        controller.pause().resume();
        waitFor(() -> answered[0] == 3);
        // The third answer is the located city's, yet the row keeps 北京's tomorrow because 北京's
        // page is the one shown.
        assertEquals("明天 4° / 16° 晴", row(activity, 0));
    }

    @Test
    public void aFirstOpeningWithNothingCachedShowsTheLocatedCity() throws Exception {
        // Nothing is seeded, so page 0 appears only after the screen locates and fetches.
        WeatherMainActivity activity = Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
        waitFor(() -> activity.pages != null && page(activity, 0) != null
                && "26".equals(text(page(activity, 0), R.id.weather_temperature)));
        assertEquals("广州", text(activity.getWindow().getDecorView(), R.id.weather_city));
    }

    @Test
    public void theLocatedCitysAnswerBeforeAnyForecastKeepsThePlaceholderRows() throws Exception {
        LocationStorage.saveLocation(app, "广州");
        WeatherCache.getInstance(app).addCity("广州", true);
        WeatherCache.getInstance(app).addCity("北京", false);
        // the cached cities' request (广州,北京) is lost; only the located city's is answered
        RequestQueue queue = WeatherTaskRunner.getRequestQueue();
        // Stopping the queue holds the requests back, so the cached cities' request can be
        // cancelled before it is sent.
        queue.stop();
        WeatherMainActivity activity = Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
        // A non-zero lastLocateTime marks that locating has happened.
        waitFor(() -> WeatherMainActivity.lastLocateTime != 0);
        // The cached request names both cities joined by a comma, URL-encoded as %2C. The located
        // city's single-name request contains none and survives.
        queue.cancelAll(request -> request.getUrl().contains("%2C"));
        queue.start();
        waitFor(() -> page(activity, 0) != null && "26".equals(text(page(activity, 0), R.id.weather_temperature)));
        // Three placeholder rows instead of the four a full forecast gives.
        assertEquals(3, activity.forecastList.getAdapter().getCount());
        assertEquals("-- -- --", row(activity, 0));
    }

    @Test
    public void aCityWhoseForecastTheServerLeavesEmptyShowsPlaceholderRows() throws Exception {
        // The reported 南京市 matches the saved and cached 南京.
        System.setProperty(LocationClient.CITY_PROPERTY, "南京市");
        LocationStorage.saveLocation(app, "南京");
        WeatherCache.getInstance(app).addCity("南京", true);
        final int[] answered = new int[1];
        WeatherTaskRunner.getRequestQueue().addRequestFinishedListener(request -> answered[0]++);
        WeatherMainActivity activity = Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
        // the cached city's answer, then the located city's
        waitFor(() -> answered[0] == 2);
        // The empty forecast from the server brings up the refresh-failure toast.
        assertEquals(app.getString(R.string.weather_refresh_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("南京", text(activity.getWindow().getDecorView(), R.id.weather_city));
        assertEquals(3, activity.forecastList.getAdapter().getCount());
        assertEquals("-- -- --", row(activity, 0));
    }

    @Test
    public void aFractionalPm25ShowsItsPollutionLevel() throws Exception {
        // the server knows nothing of this city now; an earlier answer is cached
        System.setProperty(LocationClient.CITY_PROPERTY, "拉萨市");
        LocationStorage.saveLocation(app, "拉萨");
        // pm25 is 50.5, not a whole number; it must still map to a pollution level.
        WeatherCache.getInstance(app).saveWeather(WeatherJson.parseWeatherOfCity("{\"currentCity\":\"拉萨\",\"realTimeTemp\":\"8\","
                + "\"pm25\":\"50.5\",\"weather_data\":[{\"tmax\":\"12\",\"tmin\":\"-2\",\"weatherCode\":\"1001\"},{}]}"), 0);
        WeatherMainActivity activity = Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
        waitFor(() -> activity.pages != null && page(activity, 0) != null);
        // The 8 comes from the cached answer.
        assertEquals("8", text(page(activity, 0), R.id.weather_temperature));
        // 50.5 maps to 良, followed by the same trailing space.
        assertEquals("良 ", text(page(activity, 0), R.id.weather_pollution));
    }
}
