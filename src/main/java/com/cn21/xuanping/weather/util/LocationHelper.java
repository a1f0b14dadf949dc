/*
 * Wraps a single Baidu LocationClient built from the Application, so callers can register
 * listeners and start or stop periodic location fixes with address lookup.
 */
package com.cn21.xuanping.weather.util;

import android.app.Application;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的封装
 */
public class LocationHelper {

    private static LocationHelper instance;
    private LocationClient locationClient;

    private LocationHelper(Application application) {
        locationClient = new LocationClient(application);
    }


    /**
     * Only the first call's Application is used. Later calls return the existing helper and ignore
     * the argument.
     */
    public static LocationHelper getInstance(Application application) {
        synchronized (LocationHelper.class) {
            if (instance == null)
                instance = new LocationHelper(application);
        }

        return instance;
    }


    public void stopLocation() {
        locationClient.stop();
    }

    public void startLocation(int intervalMs) {
        // A new option object is built and applied before each start, so the latest call's
        // interval and address request replace any earlier ones.
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setScanSpan(intervalMs);
        locationOption.setIsNeedAddress(true);

        locationClient.setLocOption(locationOption);
        locationClient.start();
    }

    public void addLocationListener(BDLocationListener listener) {
        locationClient.registerLocationListener(listener);
    }

    public void removeLocationListener(BDLocationListener listener) {
        locationClient.unRegisterLocationListener(listener);
    }
}
