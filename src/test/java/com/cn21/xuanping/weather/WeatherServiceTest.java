/*
 * Starts the weather service under Robolectric, using the stub server and the stub location that
 * WeatherTestBase sets up. It waits for the service to stop itself, then reads what it stored
 * through LocationStorage and WeatherCache. The located city is saved without its trailing "市", so
 * "广州市" becomes "广州", and it replaces any city located before. When the server has no weather for
 * the city, the location is still saved but the cache stays empty.
 */
package com.cn21.xuanping.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.location.LocationClient;
import com.cn21.xuanping.weather.cache.WeatherCache;
import com.cn21.xuanping.weather.cache.WeatherCacheEntry;
import com.cn21.xuanping.weather.service.WeatherService;
import com.cn21.xuanping.weather.util.LocationStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest extends WeatherTestBase {

    @Test
    public void savesTheLocatedCitysWeather() throws Exception {
        // the city located before is replaced by the new one
        LocationStorage.saveLocation(app, "北京");
        // Seeds a cached 北京 entry so the test can see it replaced, not added to.
        WeatherCache.getInstance(app).addCity("北京", true);

        final WeatherService service = Robolectric.buildService(WeatherService.class).create().get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // The cache is polled apart from the service stopping, so the test does not depend on the
        // weather being written before the stop.
        waitFor(() -> {
            List<WeatherCacheEntry> cached = WeatherCache.getInstance(app).getCities();
            return cached != null && cached.size() == 1 && cached.get(0).weather != null;
        });
        WeatherCacheEntry entry = WeatherCache.getInstance(app).getCities().get(0);
        assertEquals("广州", LocationStorage.getSavedLocation(app));
        assertEquals("广州", entry.cityName);
        // A single entry at index 0 shows that 北京 was dropped rather than kept beside 广州.
        assertEquals(0, entry.cityIndex);
        // These values come from the stub server's reply for 广州.
        assertEquals("26", entry.weather.realTimeTemp);
        assertEquals("1002", entry.weather.weather_data.get(0).weatherCode);
    }

    @Test
    public void savesNothingWhenTheServerFails() throws Exception {
        // the replacement server knows no weather for this city and answers status "0"
        System.setProperty(LocationClient.CITY_PROPERTY, "拉萨市");
        final WeatherService service = Robolectric.buildService(WeatherService.class).create().get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // The saved location does not depend on the weather request succeeding.
        assertEquals("拉萨", LocationStorage.getSavedLocation(app));
        assertNull(WeatherCache.getInstance(app).getCities());
    }
}
