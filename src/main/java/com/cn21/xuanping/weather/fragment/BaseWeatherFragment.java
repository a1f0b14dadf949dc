package com.cn21.xuanping.weather.fragment;

import android.support.v4.app.Fragment;

import com.android.volley.s;
import com.android.volley.t;
import com.android.volley.y;
import com.cn21.xuanping.weather.bean.Weather;

/**
 * Subclasses receive loaded weather through onWeatherLoaded.
 */
public abstract class BaseWeatherFragment extends Fragment {

    protected final String tag = this.getClass().getSimpleName();
    
    private t<Weather> weatherListener = new t<Weather>() {
        @Override
        public void a(Weather response) {
            onWeatherLoaded(response, null);
        }
    };
    private s errorListener = new s() {
        @Override
        public void a(y error) {
            onWeatherLoaded(null, error);
        }
    };
    
    /**
     * The success listener passes a null exception, and the error listener passes a null weather.
     */
    protected abstract void onWeatherLoaded(Weather weather, Exception exception);
}
