/*
 * Base activity for the weather screens: requestWeather URL-encodes a city string and queues a GET
 * on the shared Volley queue, and Volley has the body parsed by WeatherJson. A parsed Weather goes
 * to the onWeatherLoaded hook, which does nothing here, while a network or parse error shows the
 * refresh-failed toast. Pause and resume are also reported to UmsAgent.
 */
package com.cn21.xuanping.weather;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.bean.Weather;
import com.cn21.xuanping.weather.util.WeatherJson;
import com.cn21.xuanping.weather.util.WeatherTaskRunner;
import com.wbtech.ums.UmsAgent;

import java.net.URLEncoder;

public class BaseWeatherActivity extends FragmentActivity {

    private Response.Listener<Weather> weatherListener = new Response.Listener<Weather>() {
        @Override
        public void onResponse(Weather response) {
            onWeatherLoaded(response);
        }
    };

    /**
     * Called from weatherListener when Volley delivers a successful response; subclasses override
     * it.
     */
    protected void onWeatherLoaded(Weather response) {
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(BaseWeatherActivity.this, R.string.weather_refresh_fail, Toast.LENGTH_SHORT).show();
        }
    };

    protected final void requestWeather(String city) {
        // An empty or null city sends no request, so neither listener is called.
        if (!TextUtils.isEmpty(city)) {
            try {
                city = URLEncoder.encode(city, "UTF-8");
                String url = "http://weather-api.example/cloundapp/api/v2/getCityWeather.do?city=" + city + "&noCache=1&weatherType=0";
                JsonRequest<Weather> weatherJsonRequest = new JsonRequest<Weather>(Request.Method.GET, url, null, weatherListener,
                        errorListener) {
                    @Override
                    protected Response<Weather> parseNetworkResponse(NetworkResponse response) {

                        // The bytes are decoded with the platform default charset; the response
                        // headers are not used to pick the encoding.
                        Weather data = WeatherJson.parseWeather(new String(response.data));

                        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                    }
                };
                WeatherTaskRunner.getRequestQueue().add(weatherJsonRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
    }
}
