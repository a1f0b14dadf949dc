/*
 * Plain data holder with public fields filled by Gson; it carries no logic.
 */
package com.cn21.xuanping.weather.bean;

import java.util.List;

/**
 * One answer of the weather API, read by Gson: status "0" means the request failed, date is the
 * day the answer was made, results holds one entry per requested city in request order.
 */
public class Weather {
    public String status;
    public String date;
    public List<WeatherOfCity> results;
}
