/*
 * City search result row that, when attached, sets its text size, height and left padding from the
 * ScreenConfig screen size; for example, 720×1280 gives text of about 38.9 px, a height of 124 px
 * and 48 px of padding.
 */
package com.cn21.xuanping.weather.adaption;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.xuanping.weather.ScreenConfig;

public class WeatherSearchCityItem extends TextView{
    public WeatherSearchCityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int height = ScreenConfig.screenHeight;
        int width = ScreenConfig.screenWidth;
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 32.9f);
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = (int) (height / 10.3f);
        this.setPadding(width / 15, 0, 0, 0);
    }
}
