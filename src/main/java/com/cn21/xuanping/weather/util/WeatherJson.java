/*
 * Converts between JSON text and the Weather and WeatherOfCity beans with Gson, creating a new
 * Gson for each call. Gson matches JSON keys to the beans' field names, so keys such as
 * weather_data must spell those fields exactly.
 */
package com.cn21.xuanping.weather.util;

import com.cn21.xuanping.weather.bean.Weather;
import com.cn21.xuanping.weather.bean.WeatherOfCity;
import com.google.gson.Gson;

public class WeatherJson {


    public static Weather parseWeather(String weatherJson) {
        Gson gson = new Gson();
        Weather weather = gson.fromJson(weatherJson, Weather.class);
        return weather;
    }
    public static WeatherOfCity parseWeatherOfCity(String weatherJson) {
        Gson gson = new Gson();
        WeatherOfCity weather = gson.fromJson(weatherJson, WeatherOfCity.class);
        return weather;
    }

    /**
    *使用gson解析的时候,并不能将原字符串保持完全一致,利用Gson的toJson方法
     * 转化成的json字符串会发生变化
     * 另外,能逆向解析回来的对象,必须其中的字段和gson解析时的字段一致
    * */
    public static String toJson(WeatherOfCity weatherOfCity){
        Gson gson = new Gson();
        return gson.toJson(weatherOfCity,WeatherOfCity.class);
    }
}
