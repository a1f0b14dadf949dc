/*
 * Reloads WeatherMainActivity's city list when the city-manager broadcast arrives, ignoring null
 * intents, other actions and an activity that is finishing.
 */
package com.cn21.xuanping.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeatherCityReceiver extends BroadcastReceiver {
    final WeatherMainActivity activity;

    WeatherCityReceiver(WeatherMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((!activity.isFinishing()) && (intent != null) && (intent.getAction() != null) && (intent.getAction().equals("com.cn21.xuanping.WeatherCityManagerActivity"))) {
            activity.loadCityList();
        }
    }
}
