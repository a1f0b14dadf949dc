/*
 * Scales the main weather screen's text sizes and margins to the device screen. On each attach to
 * a window it reads the screen width and height from ScreenConfig. scaleLayout then sizes the
 * large temperature, its unit image, the status, the high and low temperatures, the pollution text
 * and the publish time. Text sizes are the height divided by a ratio, and margins are the height
 * or width multiplied by a ratio. Every child id must exist in the inflated layout and sit
 * directly in this RelativeLayout, because its params are cast to RelativeLayout.LayoutParams.
 */
package com.cn21.xuanping.weather.adaption;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.ScreenConfig;

public class WeatherFragmentContainer extends RelativeLayout{
    private final float designHeight = 1280;
    private final float designWidth = 720;
    /**
     * Kept to reach the app's assets when loading the temperature typeface.
     */
    private Context context;
    public WeatherFragmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**
     * Ratios below 1 are multiplied by a screen dimension to get margins; ratios above 1 divide
     * the height to get text sizes.
     */
    private static final float PUBLISH_TIME_LEFT_RATIO = 0.05277778f;
    private static final float PUBLISH_TIME_HEIGHT_RATIO = 42.7f;
    private static final float PUBLISH_TIME_BOTTOM_RATIO = 0.015625f;
    private static final float POLLUTION_RIGHT_RATIO = 0.02578125f;
    private static final float POLLUTION_HEIGHT_RATIO = 35.6f;
    private static final float TEMP_HIGH_LOW_HEIGHT_RATIO = 32f;
    private static final float TEMP_LOW_LEFT_RATIO = 0.045833334f;
    private static final float STATUS_HEIGHT_RATIO= 35.6f;
    private static final float STATUS_MARGIN_RATIO = 0.37890625f;
    private static final float TEMPERATURE_UNIT_MARGIN_RATIO = 0.121875f;
    private static final float TEMPERATURE_MARGIN_RATIO = 0.084375f;
    private void scaleLayout(int widthPixels, int heightPixels) {

        TextView temperatureView = (TextView) this.findViewById(R.id.weather_temperature);
        // Takes the smaller of two limits so the number fits both dimensions: on 720×1280, 1280 /
        // 3.8 ≈ 336.8 and 720 / 2.3 ≈ 313.0, so the width limit of 313 px wins.
        float tempContentSize = Math.min(heightPixels / 3.8f, widthPixels / 2.3f);
        temperatureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempContentSize);
        // The font is loaded from assets on every call; createFromAsset fails if the asset is
        // missing.
        Typeface mFace = Typeface.createFromAsset(context.getAssets(),"RobotoThin.ttf");
        temperatureView.setTypeface(mFace);
        RelativeLayout.LayoutParams tempLp = (RelativeLayout.LayoutParams)temperatureView.getLayoutParams();
        // On a 1280 px tall screen, the top margin is 1280 × 0.084375 = 108 px.
        tempLp.topMargin = (int) (heightPixels * TEMPERATURE_MARGIN_RATIO);
        temperatureView.setLayoutParams(tempLp);

        ImageView tempUnitImg = (ImageView) this.findViewById(R.id.weather_temperature_unit);
        RelativeLayout.LayoutParams unitLp = (RelativeLayout.LayoutParams)tempUnitImg.getLayoutParams();
        // The unit image sits lower than the number: 1280 × 0.121875 = 156 px.
        unitLp.topMargin = (int) (heightPixels * TEMPERATURE_UNIT_MARGIN_RATIO);
        tempUnitImg.setLayoutParams(unitLp);


        TextView statusView = (TextView) this.findViewById(R.id.weather_status);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPixels / STATUS_HEIGHT_RATIO);
        RelativeLayout.LayoutParams statusLp = (RelativeLayout.LayoutParams)statusView.getLayoutParams();
        // 1280 × 0.37890625 = 485 px, which places the status text below the large temperature.
        statusLp.topMargin = (int) (heightPixels * STATUS_MARGIN_RATIO);
        statusView.setLayoutParams(statusLp);


        TextView temperatureHighView = (TextView) this.findViewById(R.id.weather_temperature_high);
        // The high and low temperatures share one text size (1280 / 32 = 40 px); only the low one
        // gets a left margin, 720 × 0.045833334 ≈ 33 px.
        temperatureHighView.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPixels / TEMP_HIGH_LOW_HEIGHT_RATIO);

        TextView temperatureLowView = (TextView) this.findViewById(R.id.weather_temperature_low);
        temperatureLowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPixels / TEMP_HIGH_LOW_HEIGHT_RATIO);
        RelativeLayout.LayoutParams tempLowlp = (RelativeLayout.LayoutParams)temperatureLowView.getLayoutParams();
        tempLowlp.leftMargin = (int) (widthPixels * TEMP_LOW_LEFT_RATIO);
        temperatureLowView.setLayoutParams(tempLowlp);


        TextView polutionView = (TextView) this.findViewById(R.id.weather_pollution);
        polutionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPixels / POLLUTION_HEIGHT_RATIO);
        RelativeLayout.LayoutParams polutionLp = (RelativeLayout.LayoutParams)polutionView.getLayoutParams();
        // This right margin is derived from the height, not the width: 1280 × 0.02578125 = 33 px.
        polutionLp.rightMargin = (int) (heightPixels * POLLUTION_RIGHT_RATIO);
        polutionView.setLayoutParams(polutionLp);


        TextView publishTimeView = (TextView) this.findViewById(R.id.weather_publish_time);
        publishTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPixels / PUBLISH_TIME_HEIGHT_RATIO);
        RelativeLayout.LayoutParams publishTimeLp = (RelativeLayout.LayoutParams)publishTimeView.getLayoutParams();
        publishTimeLp.bottomMargin = (int) (heightPixels * PUBLISH_TIME_BOTTOM_RATIO);
        // The width ratio is applied as a right margin, 720 × 0.05277778 ≈ 38 px; the bottom
        // margin is 1280 × 0.015625 = 20 px.
        publishTimeLp.rightMargin = (int) (widthPixels * PUBLISH_TIME_LEFT_RATIO);
        publishTimeView.setLayoutParams(publishTimeLp);

    }
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sizes come from the screen, not from this view's own measured size, so they are set once
        // per attach and not rechecked during layout.
        scaleLayout(ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }
}
