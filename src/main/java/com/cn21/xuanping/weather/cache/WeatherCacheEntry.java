/*
 * One row of the weather table: the parsed weather plus its row id, order index, update time and
 * city name.
 */
package com.cn21.xuanping.weather.cache;

import com.cn21.xuanping.weather.bean.WeatherOfCity;

public class WeatherCacheEntry {
    public WeatherOfCity weather;
    public int id;
    public int cityIndex;
    public long updateTime;
    public String cityName;
}
