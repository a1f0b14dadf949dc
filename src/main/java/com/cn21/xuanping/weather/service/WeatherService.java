/*
 * Refreshes the weather for the device's current city in the background. On creation it registers
 * a location listener and starts locating. A located city name has "市" removed and is saved. When
 * the city changed, the previous city's cache entry is deleted, and then a Volley GET fetches the
 * city's weather. A usable result is saved for the widget and written to the cache on a worker
 * thread. The service stops itself once the request succeeds or fails, or when a fix has no city,
 * and onDestroy stops locating and removes the listener.
 */
package com.cn21.xuanping.weather.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cn21.xuanping.weather.bean.Weather;
import com.cn21.xuanping.weather.bean.WeatherOfCity;
import com.cn21.xuanping.weather.cache.WeatherCache;
import com.cn21.xuanping.weather.util.LocationHelper;
import com.cn21.xuanping.weather.util.LocationStorage;
import com.cn21.xuanping.weather.util.WeatherJson;
import com.cn21.xuanping.weather.util.WeatherTaskRunner;
import com.cn21.xuanping.widget.WidgetUtils;

import java.net.URLEncoder;

public class WeatherService extends Service {
    
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The previous city is read before the new one is saved, so the two can be compared
            // and the old cache entry removed.
            final String lastCity = LocationStorage.getSavedLocation(getApplicationContext());
            String curCity = location.getCity();
            if (!TextUtils.isEmpty(curCity)) {
                // Removes every "市" in the name, not only one at the end.
                curCity = curCity.replaceAll("市", "");
                LocationStorage.saveLocation(getApplicationContext(), curCity);
                // The cache delete runs when the city changed or no city was saved before, and it
                // runs through WeatherTaskRunner instead of inside this callback.
                if (curCity != null && (lastCity == null || !curCity.equals(lastCity))) {
                    WeatherTaskRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            WeatherCache.getInstance(WeatherService.this).deleteCity(lastCity);
                        }
                    });
                }
                // Weather is fetched even when the city is unchanged.
                fetchWeather(curCity);
            } else {
                // A fix without a city leaves nothing to fetch, so the service ends.
                stopSelf();
            }
        }
    };
    private Response.Listener<Weather> weatherListener = new Response.Listener<Weather>() {
        @Override
        public void onResponse(Weather weather) {
            // Missing or empty results end the service without saving anything.
            if (weather != null && weather.results != null && weather.results.size() != 0) {
                // A status of "0" ends the service without saving; any other or missing status
                // goes on to save.
                if (weather.status != null && weather.status.equals("0")) {
                    stopSelf();
                } else {
                    final WeatherOfCity weatherOfCity = weather.results.get(0);
                    try {
                        // get(0) throws on an empty weather_data list, and a null first item
                        // throws on the field access; the catch below turns either case into
                        // stopSelf.
                        if (weatherOfCity.realTimeTemp != null 
                                && weatherOfCity.weather_data != null
                                && weatherOfCity.weather_data.get(0).weatherCode != null) {
                            WidgetUtils.saveWeather(getApplicationContext(), weatherOfCity);
                            WeatherTaskRunner.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The cache write runs on another thread, and the stopSelf
                                    // call that follows does not wait for it.
                                    WeatherCache.getInstance(WeatherService.this).saveWeather(weatherOfCity, 0);
                                }
                            });
                            stopSelf();
                        } else {
                            stopSelf();
                        }
                    } catch (Exception e) {
                        stopSelf();
                        e.printStackTrace();
                    }
                }
            } else {
                stopSelf();
            }
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            stopSelf();
        }
    };
    
    /**
     * Bytes are decoded with the platform default charset before WeatherJson parses them.
     */
    private Weather parseWeather(byte[] data) {
        return WeatherJson.parseWeather(new String(data));
    }
    
    protected final void fetchWeather(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        try {
            // The city is URL-encoded as UTF-8; weatherType and noCache are fixed query values.
            String url = "http://weather.example/cloundapp/api/v2/getCityWeather.do?city=" + URLEncoder.encode(cityName, "UTF-8") + "&weatherType=1&noCache=1";
            // JsonRequest leaves parsing to subclasses; here the raw body is parsed by
            // WeatherJson, and cache headers come from the response. The null body makes this a
            // plain GET.
            JsonRequest<Weather> request = new JsonRequest<Weather>(Request.Method.GET, url, null , weatherListener, errorListener) {
                @Override
                protected Response<Weather> parseNetworkResponse(NetworkResponse response) {
                    Weather weather = parseWeather(response.data);
                    return Response.success(weather, HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            // Once queued, the request reports through weatherListener or errorListener, and both
            // end the service.
            WeatherTaskRunner.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocationHelper.getInstance(getApplication()).addLocationListener(locationListener);
        // The listener is registered before locating starts, and onDestroy undoes both.
        LocationHelper.getInstance(getApplication()).startLocation(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationHelper.getInstance(getApplication()).stopLocation();
        LocationHelper.getInstance(getApplication()).removeLocationListener(locationListener);
    }
}
