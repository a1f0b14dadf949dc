/*
 * Shows one city's current weather. setWeather stores a city name and its WeatherOfCity, and when
 * the view is created bindWeather fills in temperature, status, icon, high and low values, a
 * refresh time and a PM2.5 level. Data is bound only while the view is created, so setWeather has
 * to be called first. getPollutionLevel turns a PM2.5 number into one of six text levels.
 */
package com.cn21.xuanping.weather.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.bean.Weather;
import com.cn21.xuanping.weather.bean.WeatherDataItem;
import com.cn21.xuanping.weather.bean.WeatherOfCity;
import com.cn21.xuanping.weather.util.WeatherIconMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherFragment extends BaseWeatherFragment {

    private TextView temperatureView;
    private TextView statusView;
    private ImageView iconView;
    private TextView highTempView;
    private TextView lowTempView;
    private TextView publishTimeView;
    private TextView pollutionView;

    private String cityName;
    private WeatherOfCity cityWeather;
    /**
     * Month-day and hour:minute in the device locale, such as 03-07 14:05.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_fragment, container, false);
        temperatureView = (TextView) view.findViewById(R.id.weather_temperature);
        statusView = (TextView) view.findViewById(R.id.weather_status);
        iconView = (ImageView) view.findViewById(R.id.weather_img);
        highTempView = (TextView) view.findViewById(R.id.weather_temperature_high);
        lowTempView = (TextView) view.findViewById(R.id.weather_temperature_low);
        publishTimeView = (TextView) view.findViewById(R.id.weather_publish_time);
        pollutionView = (TextView) view.findViewById(R.id.weather_pollution);
        
        // Binds whatever setWeather stored earlier; if nothing was stored, the views keep their
        // layout defaults.
        bindWeather(cityName, cityWeather);
        return view;
    }

    /**
     * Returns a fragment with no arguments; data set through setWeather is not kept in a bundle,
     * so a fragment re-created by the framework has no city or weather until set again.
     */
    public static WeatherFragment newInstance() {
        WeatherFragment fragment = new WeatherFragment();
        return fragment;
    }

    @Override
    protected void onWeatherLoaded(Weather weather, Exception exception) {

    }

    /**
     * Each guard returns before any view is touched when a value needed below is missing: city,
     * weather, weather_data, realTimeTemp, today's item or its tmax.
     */
    private void bindWeather(String city, WeatherOfCity cityOfWeather) {
        if (city == null || cityOfWeather == null) {
            return;
        }
        if (cityOfWeather.weather_data == null || cityOfWeather.realTimeTemp == null) {
            return;
        }
        if (cityOfWeather.weather_data.isEmpty()) {
            return;
        }
        if (cityOfWeather.weather_data.get(0) == null || cityOfWeather.weather_data.get(0).tmax == null) {
            return;
        }

        // The first weather_data entry is taken as today.
        WeatherDataItem todayWeather = cityOfWeather.weather_data.get(0);

        // The time shown is the device clock when the view is bound, not a time taken from the
        // data.
        String date = dateFormat.format(new Date());
        publishTimeView.setText(new StringBuilder(date).append("  ").append(getResources().getString(R.string.weather_refresh)).toString());
        temperatureView.setText(cityOfWeather.realTimeTemp);

        statusView.setText(todayWeather.weather);

        String iconWeatherInfo = todayWeather.weatherCode;
        // A code with no icon mapping leaves the layout's image in place.
        Integer iconResource = WeatherIconMap.getIconResource(iconWeatherInfo);
        if (iconResource != null) {
            iconView.setImageResource(iconResource);
        }

        // The high value is shown as the end of a range, so a tmax of " 28 " becomes "~28°", while
        // tmin is set unchanged.
        highTempView.setText("~" + todayWeather.tmax.trim() + "°");

        lowTempView.setText(todayWeather.tmin);

        // The pattern takes an optional minus, digits and an optional decimal part, so "-3" and
        // "50.5" pass while "", "N/A" and "1e2" do not.
        if (cityOfWeather.pm25 != null && cityOfWeather.pm25.trim().matches("-?\\d+(\\.\\d+)?")) {
            // pm25 may carry a fraction, such as "50.5". Rounding up keeps each band's bound, so
            // 50.5 is above 50. Text that is no number counts as no value.
            String pmStatus = getPollutionLevel((int) Math.ceil(Double.parseDouble(cityOfWeather.pm25)));
            pollutionView.setText(new StringBuilder(pmStatus).append(" ").toString());
        } else {
            // No PM2.5 value: show the level for 110
            String pmStatus = getPollutionLevel(110);
            pollutionView.setText(new StringBuilder(pmStatus).append(" ").toString());
        }
    }

    /**
     * Maps an integer PM2.5 value to one of six strings by bands with inclusive upper bounds: up
     * to 50, up to 100, up to 150, up to 200, up to 250, and above 250. For example 150 gives
     * weather_lightpollution and 151 gives weather_middlepollution, and negative values fall in
     * the first band. All six strings are loaded on each call, and getResources needs the fragment
     * attached to an activity.
     */
    public String getPollutionLevel(int pm) {
        String pmLevelStatus;
        String weather_excellent = getResources().getString(R.string.weather_excellent);
        String weather_fine = getResources().getString(R.string.weather_fine);
        String weather_lightpollution = getResources().getString(R.string.weather_lightpollution);
        String weather_middlepollution = getResources().getString(R.string.weather_middlepollution);
        String weather_serverpollution = getResources().getString(R.string.weather_serverpollution);
        String weather_seriouspollution = getResources().getString(R.string.weather_seriouspollution);

        if (pm <= 50) {
            pmLevelStatus = weather_excellent;
        } else if (pm > 50 && pm <= 100) {
            pmLevelStatus = weather_fine;
        } else if (pm > 100 && pm <= 150) {
            pmLevelStatus = weather_lightpollution;
        } else if (pm > 150 && pm <= 200) {
            pmLevelStatus = weather_middlepollution;
        } else if (pm > 200 && pm <= 250) {
            pmLevelStatus = weather_serverpollution;
        } else {
            pmLevelStatus = weather_seriouspollution;
        }
        return pmLevelStatus;
    }

    /**
     * Only stores the values; views already shown are not updated.
     */
    public void setWeather(String cityName, WeatherOfCity weather) {
        this.cityName = cityName;
        this.cityWeather = weather;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

}
