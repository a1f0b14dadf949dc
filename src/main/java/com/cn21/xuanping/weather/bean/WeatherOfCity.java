/*
 * Carries a city's current conditions plus a list of WeatherDataItem entries, and parcels the
 * items inline after the other fields. The list size is written as an int before the items, and
 * the Parcel constructor reads that count to know how many items to rebuild through
 * WeatherDataItem.CREATOR.
 */
package com.cn21.xuanping.weather.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WeatherOfCity implements Parcelable {
    public String currentCity;
    public String realTimeTemp;     //实时温度
    public String pm25;
    public ArrayList<WeatherDataItem> weather_data;

    public WeatherOfCity(){}

    public WeatherOfCity(Parcel in){
        currentCity = in.readString();
        realTimeTemp = in.readString();
        pm25 = in.readString();
        int itemCounts = in.readInt();
        // A count of zero leaves weather_data null, so a list that was written empty comes back as
        // null, not as an empty list.
        if(itemCounts > 0)
            weather_data = new ArrayList<WeatherDataItem>();
        for(int i=0; i<itemCounts; i++){
            weather_data.add(WeatherDataItem.CREATOR.createFromParcel(in));
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("currentCity:").append(currentCity).append(",");
        sb.append("realTimeTemp:").append(realTimeTemp).append(",");
        sb.append("pm25:").append(pm25).append(",");
        // The list is appended through its own toString, which wraps each item's toString in
        // brackets.
        sb.append("weather_data:").append(weather_data);
        return sb.toString();
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(currentCity);
        parcel.writeString(realTimeTemp);
        parcel.writeString(pm25);
        // A null list is written as count 0, the same as an empty one, which matches how the
        // reader treats zero.
        int itemCounts =  weather_data==null ? 0 : weather_data.size();
        parcel.writeInt(itemCounts);
        for(int index=0; index < itemCounts; index++){
            weather_data.get(index).writeToParcel(parcel, i);
        }
    }

    public static final Parcelable.Creator<WeatherOfCity> CREATOR = new Parcelable.Creator<WeatherOfCity>() {
        @Override
        public WeatherOfCity createFromParcel(Parcel parcel) {
            return new WeatherOfCity(parcel);
        }

        @Override
        public WeatherOfCity[] newArray(int i) {
            return new WeatherOfCity[i];
        }
    };
}
