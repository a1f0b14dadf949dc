/*
 * Holds one forecast entry as six strings and lets it be passed between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and the platform uses CREATOR to rebuild instances from a Parcel.
 */
package com.cn21.xuanping.weather.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherDataItem implements Parcelable {
    public String weekDate;
    public String tmax;
    public String tmin;
    public String weather;
    public String weatherCode;
    public String wind;

    public WeatherDataItem(){}


    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding or reordering a field
     * on one side but not the other shifts every later value.
     */
    public WeatherDataItem(Parcel in){
        weekDate = in.readString();
        tmax = in.readString();
        tmin = in.readString();
        weather = in.readString();
        weatherCode = in.readString();
        wind = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("week:").append(weekDate).append(",");
        sb.append("tmax:").append(tmax).append(",");
        sb.append("tmin:").append(tmin).append(",");
        sb.append("weather:").append(weather).append(",");
        sb.append("weatherCode:").append(weatherCode).append(",");
        sb.append("wind:").append(wind);
        return sb.toString();
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(weekDate);
        parcel.writeString(tmax);
        parcel.writeString(tmin);
        parcel.writeString(weather);
        parcel.writeString(weatherCode);
        parcel.writeString(wind);
    }

    public static final Parcelable.Creator<WeatherDataItem> CREATOR = new Parcelable.Creator<WeatherDataItem>() {
        @Override
        public WeatherDataItem createFromParcel(Parcel parcel) {
            return new WeatherDataItem(parcel);
        }

        @Override
        public WeatherDataItem[] newArray(int i) {
            return new WeatherDataItem[i];
        }
    };
}
