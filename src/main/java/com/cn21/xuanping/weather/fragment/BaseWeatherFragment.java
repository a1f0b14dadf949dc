/*
 * Base for weather fragments: a Volley success listener and an error listener both lead into one
 * abstract callback, onWeatherLoaded, so a subclass handles a loaded Weather and a request failure
 * in one place.
 */
package com.cn21.xuanping.weather.fragment;

import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cn21.xuanping.weather.bean.Weather;

public abstract class BaseWeatherFragment extends Fragment {

    protected final String tag = this.getClass().getSimpleName();
    
    private Response.Listener<Weather> weatherListener = new Response.Listener<Weather>() {
        @Override
        public void onResponse(Weather response) {
            onWeatherLoaded(response, null);
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onWeatherLoaded(null, error);
        }
    };
    
    /**
     * The listeners above pass either the parsed Weather with a null exception, or a null Weather
     * with the VolleyError.
     */
    protected abstract void onWeatherLoaded(Weather weather, Exception exception);
}
