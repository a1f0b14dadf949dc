/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that can't be had
 * here. It "locates" the city named by the system property baidu.location.city (default 广州市)
 * and delivers it to the registered listeners on the main looper: once per start, or every scan
 * span (1000 ms or more) until stop, as the SDK does. As a fix takes time on a phone, the first
 * comes one scan span after start (1000 ms where the span is shorter). Without
 * setIsNeedAddress(true) the fix carries no city.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String CITY_PROPERTY = "baidu.location.city";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.scanSpan < 1000) {
                started = false;
            } else {
                handler.postDelayed(this, option.scanSpan);
            }
            String city = option.needAddress ? System.getProperty(CITY_PROPERTY, "广州市") : null;
            BDLocation location = new BDLocation(city);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    /**
     * The context is ignored: no location service is reached, where the SDK uses it to get real
     * fixes from the device.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.postDelayed(deliver, Math.max(option.scanSpan, 1000));
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }
}
