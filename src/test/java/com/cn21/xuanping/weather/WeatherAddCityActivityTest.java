/*
 * Robolectric tests of the add-city screen. Each test opens it with 广州 saved as the located city
 * and 北京 passed in the selected extra. It then picks a city either from the quick-add grid or from
 * the search list that the text field fills. A pick counts when the activity finishes with
 * RESULT_OK and the chosen name under the choose extra. A recreated screen must show the search
 * list in place of the grid, not both.
 */
package com.cn21.xuanping.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.util.LocationStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeatherAddCityActivityTest extends WeatherTestBase {

    private ActivityController<WeatherAddCityActivity> start() {
        // Saved before the activity is built, so the screen sees the located city when it is
        // created.
        LocationStorage.saveLocation(app, "广州");
        Intent intent = new Intent(app, WeatherAddCityActivity.class)
                .putStringArrayListExtra("selected", new ArrayList<String>(Arrays.asList("北京")));
        return Robolectric.buildActivity(WeatherAddCityActivity.class, intent).setup();
    }

    private WeatherAddCityActivity open() {
        return start().get();
    }

    /**
     * Scans the grid's attached children, not its adapter, so only cells actually laid out are
     * found. A city not present fails the test with its name.
     */
    private static int position(GridView grid, String city) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (city.equals(((TextView) grid.getChildAt(i)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError(city + " not in the grid");
    }

    @Test
    public void addsACityFromTheGrid() throws Exception {
        WeatherAddCityActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.weather_quick_add_citys);
        // The adapter holds 18 entries in all, whether or not every cell is attached.
        assertEquals(18, grid.getAdapter().getCount());
        // the located city and the cities already added carry a mark
        assertNotNull(((TextView) grid.getChildAt(position(grid, "广州"))).getCompoundDrawables()[2]);
        assertNotNull(((TextView) grid.getChildAt(position(grid, "北京"))).getCompoundDrawables()[2]);
        assertNull(((TextView) grid.getChildAt(position(grid, "上海"))).getCompoundDrawables()[2]);

        int shanghai = position(grid, "上海");
        // The position is passed as the id too. The click alone, with no looper run after it, must
        // finish the screen.
        grid.performItemClick(grid.getChildAt(shanghai), shanghai, shanghai);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("上海", shadowOf(activity).getResultIntent().getStringExtra("choose"));
    }

    @Test
    public void addsACityBySearch() throws Exception {
        WeatherAddCityActivity activity = open();
        EditText input = (EditText) activity.findViewById(R.id.search_city);
        final ListView results = (ListView) activity.findViewById(R.id.weather_search_result_list);
        // A single character matches every name containing it. The results fill in asynchronously,
        // hence the wait.
        input.setText("州");
        waitFor(() -> results.getAdapter().getCount() > 0);
        assertTrue(results.isShown());
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            names.add((String) results.getAdapter().getItem(i));
        }
        // The expected list is in the adapter's own order, so a change of sorting fails here.
        assertEquals(Arrays.asList("福州", "广州", "杭州", "泉州", "苏州", "温州", "郑州"), names);

        input.setText("杭");
        // Narrowing to 杭 leaves exactly one match, at row 0.
        waitFor(() -> results.getAdapter().getCount() == 1);
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("杭州", shadowOf(activity).getResultIntent().getStringExtra("choose"));
    }

    @Test
    public void aRecreatedScreenShowsOneListAtATime() throws Exception {
        // e.g. the screen turns
        WeatherAddCityActivity activity = start().recreate().get();
        // The container must hold exactly two children after recreation, so neither list has been
        // added a second time.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.weather_add_city_container)).getChildCount());

        ((EditText) activity.findViewById(R.id.search_city)).setText("杭");
        final ListView results = (ListView) activity.findViewById(R.id.weather_search_result_list);
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertTrue(results.isShown());
        // While search results are shown, the grid is hidden.
        assertFalse(activity.findViewById(R.id.weather_quick_add_citys).isShown());
    }
}
