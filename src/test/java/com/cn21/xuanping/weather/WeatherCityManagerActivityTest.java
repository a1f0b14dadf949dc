/*
 * Robolectric tests of the city-manager screen. The main test seeds WeatherCache with four cities,
 * 广州 being the located one, and opens the screen with the same names. It then walks the whole
 * flow. The located city sits in the header and the rest in selectedCities. A drag move reorders
 * them, and edit mode exposes remove buttons that are tapped through real touch events. The footer
 * starts the add screen, whose result appends a city, and finishing writes the new order to the
 * cache and sends a broadcast. The second test checks that an eleventh city is refused.
 */
package com.cn21.xuanping.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.cache.WeatherCache;
import com.cn21.xuanping.weather.cache.WeatherCacheEntry;
import com.cn21.xuanping.weather.util.LocationStorage;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherCityManagerActivityTest extends WeatherTestBase {

    private WeatherCityManagerActivity open(String... cities) {
        Intent intent = new Intent(app, WeatherCityManagerActivity.class)
                .putStringArrayListExtra("selected", new ArrayList<String>(Arrays.asList(cities)));
        return Robolectric.buildActivity(WeatherCityManagerActivity.class, intent).setup().get();
    }

    /**
     * Reduces cache entries to their names, so the cache's contents compare as plain lists.
     */
    private static List<String> cachedNames(List<WeatherCacheEntry> entries) {
        List<String> names = new ArrayList<String>();
        for (WeatherCacheEntry entry : entries) {
            names.add(entry.cityName);
        }
        return names;
    }

    private static View footer(WeatherCityManagerActivity activity) {
        DragSortListView list = (DragSortListView) activity.findViewById(R.id.drag_sort_list_view);
        // The footer is the adapter's last view, built afresh rather than taken from the attached
        // children.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** A finger's tap on the target, given to the list as the system would (raw = screen). */
    private static void tap(View list, View target) {
        int[] listAt = new int[2];
        int[] at = new int[2];
        list.getLocationOnScreen(listAt);
        target.getLocationOnScreen(at);
        // Aims at the target's centre in screen coordinates.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share one time stamp and one point, making a tap with no movement.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            // offsetLocation shifts only the local position. getRawX/Y keep the screen point while
            // getX/Y become relative to the list, e.g. a list at screen y 100 and a target centre
            // at y 340 gives a local y of 240.
            event.offsetLocation(-listAt[0], -listAt[1]);
            list.dispatchTouchEvent(event);
        }
    }

    @Test
    public void reordersRemovesAndAddsCities() throws Exception {
        LocationStorage.saveLocation(app, "广州");
        for (String city : new String[] {"广州", "北京", "上海", "杭州"}) {
            // Only 广州 is added with the second flag set to true.
            WeatherCache.getInstance(app).addCity(city, city.equals("广州"));
        }
        final WeatherCityManagerActivity activity = open("广州", "北京", "上海", "杭州");
        DragSortListView list = (DragSortListView) activity.findViewById(R.id.drag_sort_list_view);
        TextView header = (TextView) list.getChildAt(0).findViewById(R.id.weather_city_name);
        assertEquals("广州", header.getText().toString());
        // selectedCities leaves out 广州, which is shown apart in the header.
        assertEquals(Arrays.asList("北京", "上海", "杭州"), activity.selectedCities);

        // drop 北京 after 杭州
        list.moveItem(0, 2);
        // The result shows that the move works on selectedCities' positions: 北京 at index 0 goes to
        // index 2, leaving 上海, 杭州, 北京.
        assertEquals(Arrays.asList("上海", "杭州", "北京"), activity.selectedCities);

        // edit mode shows the remove buttons; tapping 杭州's removes it from the list and the cache
        activity.findViewById(R.id.weather_op_btn).performClick();
        waitFor(() -> true);
        // Child 0 is the 广州 header, so child 2 is 杭州 after the move.
        View hangzhou = list.getChildAt(2);
        assertEquals("杭州", ((TextView) hangzhou.findViewById(R.id.weather_city_name)).getText().toString());
        assertEquals(View.VISIBLE, hangzhou.findViewById(R.id.click_remove).getVisibility());
        // The tap is sent through the list's touch dispatch instead of calling performClick on the
        // button.
        tap(list, hangzhou.findViewById(R.id.click_remove));
        // Removal reaches the cache asynchronously, so both the screen's list and the cache are
        // polled.
        waitFor(() -> activity.selectedCities.size() == 2
                && !cachedNames(WeatherCache.getInstance(app).getCities()).contains("杭州"));

        // a city chosen in the add screen joins the list and the cache
        activity.findViewById(R.id.weather_op_btn).performClick();
        footer(activity).performClick();
        // The footer starts the add screen for a result. The result is fed back by hand instead of
        // running that screen.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WeatherAddCityActivity.class.getName(), add.getComponent().getClassName());
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("choose", "成都"));
        // 成都 is appended after the remaining cities.
        assertEquals(Arrays.asList("上海", "北京", "成都"), activity.selectedCities);

        // closing saves the order and tells the weather screen
        activity.finish();
        // The saved order puts the located 广州 first, then selectedCities in their order.
        waitFor(() -> cachedNames(WeatherCache.getInstance(app).getCities()).equals(Arrays.asList("广州", "上海", "北京", "成都"))
                && !shadowOf(app).getBroadcastIntents().isEmpty());
        // This is the same action that the main weather screen's test broadcasts to trigger a
        // reload.
        assertEquals("com.cn21.xuanping.WeatherCityManagerActivity", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void refusesAnEleventhCity() throws Exception {
        // Ten names fill the list to its limit. Nothing is seeded in the cache for them.
        WeatherCityManagerActivity activity = open("1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
        footer(activity).performClick();
        // At the limit no add screen is started; a toast explains the refusal instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("最多只能添加10个城市", ShadowToast.getTextOfLatestToast());
        assertEquals(10, activity.selectedCities.size());
    }
}
