/*
 * Saves and reads back one location string in the private "weather" SharedPreferences under the
 * key "location". getSavedLocation returns null until something is saved.
 */
package com.cn21.xuanping.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationStorage {


    public static String getSavedLocation(Context context){
        SharedPreferences sp = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
        return sp.getString("location",null);
    }

    public static void saveLocation(Context context, String location){
        SharedPreferences sp = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
        // commit writes to storage synchronously, blocking the calling thread until it finishes.
        sp.edit().putString("location",location).commit();
    }
}
