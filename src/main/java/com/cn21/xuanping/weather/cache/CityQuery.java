/*
 * Read-only lookups over the bundled city database. A single instance is created on the first
 * getInstance call, using that first Context. Its CityDbHelper constructor makes sure the database
 * file has been copied from assets. Each query is synchronized, runs one SQL statement, and closes
 * its cursor and database in finally. On any exception it logs the error and returns the rows
 * collected so far, possibly an empty list but not null.
 */
package com.cn21.xuanping.weather.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.xuanping.weather.fragment.SearchResultFragment.SingleCity;

import java.util.ArrayList;
import java.util.List;

public class CityQuery {
    private CityDbHelper dbHelper;
    /**
     * Created lazily under the class lock; Contexts passed to later calls are ignored.
     */
    private static CityQuery instance;
    private CityQuery(Context context){
        dbHelper=new CityDbHelper(context);
    }
    public static synchronized CityQuery getInstance(Context context){
        if(instance==null){
            instance=new CityQuery(context);
        }
        return instance;
    }
    /*
     * 查询所有城市的信息
     * */
    public synchronized ArrayList<SingleCity> getAllCities(){
        ArrayList<SingleCity> array=new ArrayList<SingleCity>();
        SQLiteDatabase database=null;
        Cursor cursor=null;
        try {
            database = dbHelper.getWritableDatabase();
            // The inner join on parent_id leaves out cities with no matching province row; results
            // come back sorted by pinyin.
            String sql = "select city.name as cityname ,province.name as provincename ,city.pinyin,city.pym from city,province where city.parent_id=province.province_id ORDER BY city.pinyin";
            cursor = database.rawQuery(sql, null);
            SingleCity city = null;
            while (cursor.moveToNext()) {
                city = new SingleCity();
                city.cityName = cursor.getString(cursor.getColumnIndex("cityname"));
                city.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
                city.pinyinAbbr = cursor.getString(cursor.getColumnIndex("pym"));
                city.provinceName = cursor.getString(cursor.getColumnIndex("provincename"));
                array.add(city);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
            if(database!=null) {
                database.close();
            }
        }
        return array;
    }
    /*
    * 搜索城市
    * */
    public synchronized List<String> searchCityNames(String keyword) {
        ArrayList<String> array = new ArrayList<String>();
        SQLiteDatabase database=null;
        Cursor cursor=null;
        try {
            database = dbHelper.getWritableDatabase();
            String sql = "SELECT name FROM city WHERE name LIKE ? ORDER BY  pinyin";
            // The keyword is wrapped in % wildcards for a substring match and bound as a
            // parameter; a null keyword becomes the literal pattern %null%.
            cursor = database.rawQuery(sql, new String[]{"%" + keyword + "%"});
            while (cursor.moveToNext()) {
                array.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
            if(database!=null) {
                database.close();
            }
        }
        return array;
    }
}
