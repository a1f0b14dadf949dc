/*
 * Container that calls its private scaleLayout step each time it is attached to a window, passing
 * the screen dimensions kept in ScreenConfig.
 */
package com.cn21.xuanping.weather.adaption;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cn21.xuanping.weather.ScreenConfig;

public class WeatherCityManagerContainer extends RelativeLayout{
    public WeatherCityManagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void scaleLayout(int width, int height) {
    }
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scaleLayout(ScreenConfig.screenHeight, ScreenConfig.screenWidth);
    }
}
