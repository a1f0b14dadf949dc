/*
 * Persists the user's list of cities and each city's last fetched weather in a weather table in
 * the app database. Each row has a unique city name, an order index, an update timestamp, and the
 * weather as JSON text. A single instance is created on the first getInstance call. Every method
 * is synchronized, opens the database through XuanpingDbHelper, and closes it in finally. addCity
 * appends a city after the highest index, saveWeather stores its JSON, and getCities reads all
 * rows, moving the city that matches the saved location to the front.
 */
package com.cn21.xuanping.weather.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cn21.xuanping.database.XuanpingDbHelper;
import com.cn21.xuanping.weather.bean.WeatherOfCity;
import com.cn21.xuanping.weather.util.LocationStorage;
import com.cn21.xuanping.weather.util.WeatherJson;

import java.util.ArrayList;
import java.util.List;

public class WeatherCache {
    private Context context;
    private XuanpingDbHelper dbHelper;
    private static WeatherCache instance;
    private WeatherCache(Context context) {
        if(context != null) {
            this.context = context;
        }

        if(dbHelper == null) {
            dbHelper = new XuanpingDbHelper(context);
        }
    }

    /**
     * The first Context passed is kept; later ones are ignored.
     */
    public static WeatherCache getInstance(Context context) {
        synchronized (WeatherCache.class) {
            if(instance == null)
                instance = new WeatherCache(context);
        }

        return instance;
    }

    /**
     * city_name is unique, so there is at most one row per city; saveWeather and addCity rely on
     * this by updating by name first and inserting only when nothing matched.
     */
    public static String createTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ")
           .append("weather");
        sql.append("(")
           .append("id")
                .append(" integer primary key autoincrement, ");
        sql.append("update_time")
                .append(" integer, ");
        sql.append("city_name")
                .append(" text unique, ");
        sql.append("city_index")
            .append(" integer, ");
        sql.append("data")
            .append(" text)");

        return sql.toString();
    }

    /**
     * Returns city_index from the first row in the chosen order: the largest when desc, the
     * smallest otherwise; for example, indexes 0, 1 and 4 give 4 when desc. Returns 0 when the
     * table is empty or a query fails.
     */
    public synchronized int getCityIndex(boolean desc) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int cityIndex = 0;

        try {
            db = dbHelper.getReadableDatabase();
            String order = desc ? " desc" : " asc";
            cursor = db.query("weather", new String[]{ "city_index" }, null, null, null, null, "city_index" + order);
            if(cursor.moveToFirst()) {
                cityIndex = cursor.getInt(cursor.getColumnIndex("city_index"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }
        }
        return cityIndex;
    }

    /**
     * The result is the number of rows updated (1) when the city already exists, the new row id
     * after an insert, -1 if the insert fails, or 0 on an exception.
     */
    public synchronized long saveWeather(WeatherOfCity weatherOfCity, int cityIndex) {
        SQLiteDatabase db = null;
        ContentValues cv = new ContentValues();
        long updateId=0;
        try {
            db = dbHelper.getWritableDatabase();
            cv.put("update_time", System.currentTimeMillis());
            cv.put("data", WeatherJson.toJson(weatherOfCity));
            cv.put("city_name", weatherOfCity.currentCity);
            cv.put("city_index", cityIndex);

            // Replaces the whole row, including its city_index and timestamp, for the city with
            // this name.
            updateId = db.update("weather", cv, "city_name=?", new String[]{String.valueOf(weatherOfCity.currentCity)});
            if(updateId == 0) {
                updateId = db.insert("weather", null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return updateId;
    }
    /**
     * A null or empty name skips the database and returns 0; otherwise it returns the number of
     * rows deleted.
     */
    public synchronized long deleteCity(String cityName){
        SQLiteDatabase sqLiteDatabase=null;
        long deleted=0;
        if(!TextUtils.isEmpty(cityName)){
            try {
                sqLiteDatabase=dbHelper.getWritableDatabase();
                deleted=sqLiteDatabase.delete("weather","city_name=?",new String[]{cityName});
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(sqLiteDatabase!=null){
                    sqLiteDatabase.close();
                }
            }
        }
        return deleted;
    }
    /**
     * Applies the caller's values to the row with this name and returns the count of rows changed;
     * including city_name in the values renames the city.
     */
    public synchronized long updateCity(String oldName,ContentValues contentValues){
        SQLiteDatabase sqLiteDatabase=null;
        long updated=0;
        try {
            sqLiteDatabase=dbHelper.getWritableDatabase();
            updated=sqLiteDatabase.update("weather",contentValues,"city_name=?",new String[]{oldName});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(sqLiteDatabase!=null){
                sqLiteDatabase.close();
            }
        }
        return updated;
    }
    /**
     * For a city already in the table, the update moves it to the end of the order and refreshes
     * its time but keeps its data, because the values carry no data column.
     */
    public synchronized long addCity(String cityName,boolean isCurrentCity){
        SQLiteDatabase db=null;
        ContentValues cv=new ContentValues();
        cv.put("update_time",System.currentTimeMillis());
        // One past the current highest index: a highest index of 3 gives 4, and an empty table
        // gives 0 + 1 = 1. getCityIndex opens and closes its own database; Java locks are
        // reentrant, so calling it while holding this monitor does not block.
        cv.put("city_index", getCityIndex(true) + 1);
        cv.put("city_name",cityName);
        long id=0;
        try {
            db=dbHelper.getWritableDatabase();
            id=db.update("weather", cv, "city_name=?", new String[]{String.valueOf(cityName)});
            if (id == 0) {
                id = db.insert("weather", null, cv);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(db!=null){
                db.close();
            }
        }
        return id;
    }
    /**
     * Returns null, not an empty list, when the table has no rows or the query fails before the
     * list is created.
     */
    public synchronized List<WeatherCacheEntry> getCities() {
        SQLiteDatabase sqLiteDatabase=null;
        Cursor cursor=null;
        List<WeatherCacheEntry> list=null;
        try {
            sqLiteDatabase=dbHelper.getReadableDatabase();
            cursor=sqLiteDatabase.query(
              "weather",null,null,null,null,null,"city_index asc");
            if(cursor.moveToFirst()){
                String currentCityStr=LocationStorage.getSavedLocation(context);
                list=new ArrayList<WeatherCacheEntry>();
                do{
                    WeatherCacheEntry weatherCacheEntry=new WeatherCacheEntry();
                    weatherCacheEntry.weather= WeatherJson.parseWeatherOfCity(cursor.getString(cursor.getColumnIndex("data")));
                    weatherCacheEntry.id=cursor.getInt(cursor.getColumnIndex("id"));
                    weatherCacheEntry.cityIndex=cursor.getInt(cursor.getColumnIndex("city_index"));
                    weatherCacheEntry.updateTime=cursor.getLong(cursor.getColumnIndex("update_time"));
                    weatherCacheEntry.cityName=cursor.getString(cursor.getColumnIndex("city_name"));
                    list.add(weatherCacheEntry);
                }while(cursor.moveToNext());

                //重新整理地理位置城市
                WeatherCacheEntry cityEntry=null;
                // The loop stops right after the removal, because continuing a for-each over a
                // list just modified would throw ConcurrentModificationException.
                for(WeatherCacheEntry cacheEntry:list){
                    if(cacheEntry.cityName!=null&&cacheEntry.cityName.equals(currentCityStr)){
                        cityEntry=cacheEntry;
                        list.remove(cacheEntry);
                        break;
                    }
                }
               if(cityEntry!=null){
                   // The located city goes first and the rest keep their city_index order; for
                   // example, A, B and C with B saved as the location become B, A, C.
                   list.add(0,cityEntry);
               }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if(sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return  list;

    }


}
