/*
 * Holds app-wide helpers for weather work: a two-thread pool for background tasks, access to the
 * shared Volley request queue, and a way to start WeatherService.
 */
package com.cn21.xuanping.weather.util;

import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.cn21.xuanping.net.RequestManager;
import com.cn21.xuanping.weather.service.WeatherService;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 请求任务的执行
 */
public class WeatherTaskRunner {

    /**
     * At most two tasks run at once and further ones wait in the pool's queue. No shutdown is ever
     * called on the pool.
     */
    private static Executor executor = Executors.newFixedThreadPool(2);
    private static Context appContext;

    public static RequestQueue getRequestQueue(){
        return RequestManager.getInstance().getRequestQueue();
    }
    public static void startWeatherService(Context context){
        appContext = context;
        Intent intent = new Intent(context,WeatherService.class);
        // WeatherService receives this intent with the action "ac_weather".
        intent.setAction("ac_weather");
        context.startService(intent);
    }

    public static void execute(Runnable runnable){
        executor.execute(runnable);
    }

}
