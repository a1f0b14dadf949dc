/*
 * Keeps one shared holder for two city lists: one fetched from CityQuery on a background thread,
 * the other read from a comma-separated asset file. Neither load returns anything, so callers read
 * the results later, and a read before a load finishes sees null or the previous value.
 */
package com.cn21.xuanping.weather.util;

import android.content.Context;

import com.cn21.xuanping.weather.cache.CityQuery;
import com.cn21.xuanping.weather.fragment.SearchResultFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityListLoader {
    private static CityListLoader instance;
    private List<String> cityNames;
    ArrayList<SearchResultFragment.SingleCity> cities;
    private CityListLoader(){}

    public static CityListLoader getInstance(){
        // Locking on the class makes concurrent first calls share a single instance.
        synchronized (CityListLoader.class){
            if(instance == null){
                instance = new CityListLoader();
            }
        }
        return instance;
    }

    public void loadCities(final Context context){
        WeatherTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                CityQuery cityQuery = CityQuery.getInstance(context);
                // Assigned on a WeatherTaskRunner pool thread, so other threads may not see the
                // list until this task has run.
                cities = cityQuery.getAllCities();
            }
        });
    }
    public void readCitiesFromAsset(Context context,final String filePath){
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filePath)));
            String line ;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null ){
                // Lines are joined with nothing between them, so names must be comma-separated,
                // e.g. lines "A,B," and "C" give "A,B,C" and the list [A, B, C].
                sb.append(line);
            }

            String [] citiesArray = sb.toString().split(",");
            cityNames = new ArrayList<String >(Arrays.asList(citiesArray));
        } catch (Exception e) {
            // On any failure cityNames keeps its earlier value, which is null if no read has
            // succeeded.
            e.printStackTrace();
        }finally {
            if(reader != null)
                try {
                    reader.close();
                }catch (Exception e){}
        }
    }


    public List<String> getCityNames() {
        return cityNames;
    }
}
