/*
 * Sizes a city-list row's padding, height, text sizes and image to the screen width and to the
 * current height of its parent list. onAttachedToWindow records the parent height and applies the
 * scaling once. onLayout applies it again whenever the parent height differs from the recorded
 * value. The row's layout params are cast to AbsListView.LayoutParams, so it must sit directly in
 * a list-type parent, and each child id looked up here must exist in the row layout.
 */
package com.cn21.xuanping.weather.adaption;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.ScreenConfig;

public class WeatherCityItemContainer extends RelativeLayout{
    /**
     * Parent height used by the last scaling pass; onLayout compares against it to decide whether
     * to rescale.
     */
    private int parentHeight;
    public WeatherCityItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private static final float IMG_MARGIN_RATIO = 20.0f;
    private static final float IMG_HEIGHT_RATIO = 7.5f;
    private static final float TEXT_SIZE_RATIO = 10.4f;
    private static final float TEMP_STATUS_TEXT_SIZE_RATIO = 10.37f;
    private static final float HEIGHT_RATIO = 3.03f;
    private static final float TEMPERATURE_RATIO = 1.82f;
    private static final float STATUS_RATIO = 0.275f;
    private static final float ADAPT_LEFT = 13.3f;
    private static final double ADAPT_RIGHT = 14.4;
    /**
     * Mutates the existing layout params in place, so the new sizes apply on the following layout
     * pass. Example: a parent height of 909 gives a row height of 909 / 3.03 = 300 px and a time
     * text size of 909 / 10.4 ≈ 87.4 px.
     */
    private void scaleLayout(int widthPixels, int heightPixels) {
        // With a 720 px wide screen, the left padding is 720 / 13.3 ≈ 54 px and the right padding
        // is 720 / 14.4 = 50 px.
        this.setPadding((int) (widthPixels / ADAPT_LEFT), 0, (int) (widthPixels / ADAPT_RIGHT), 0);
        int itemHeight = (int) (heightPixels / HEIGHT_RATIO);
        AbsListView.LayoutParams itemParams = (AbsListView.LayoutParams) this.getLayoutParams();
        itemParams.height = itemHeight;
        TextView timeView = (TextView)this.findViewById(R.id.weather_time);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPixels / TEXT_SIZE_RATIO);
        View imgView = this.findViewById(R.id.weather_img);
        int size = (int) (heightPixels / IMG_HEIGHT_RATIO);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)imgView.getLayoutParams();
        // The image is square, with side height / 7.5; for example, 900 gives 120 px.
        lp.height = lp.width = size;
        lp.setMargins((int) (widthPixels / IMG_MARGIN_RATIO), 0, 0, 0);
        TextView temperatureView = (TextView)this.findViewById(R.id.weather_temperature_low_high);
        temperatureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPixels / TEMP_STATUS_TEXT_SIZE_RATIO);
        RelativeLayout.LayoutParams temperatureLp = (RelativeLayout.LayoutParams)temperatureView.getLayoutParams();
        temperatureLp.width = (int) (heightPixels / TEMPERATURE_RATIO);

        TextView statusView = (TextView)this.findViewById(R.id.weather_status);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPixels / TEMP_STATUS_TEXT_SIZE_RATIO);
        RelativeLayout.LayoutParams statusLp = (RelativeLayout.LayoutParams)statusView.getLayoutParams();
        // This width follows the screen width, not the height: 720 × 0.275 = 198 px.
        statusLp.width = (int) (widthPixels * STATUS_RATIO);
    }
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A parent that has not been laid out yet reports a height of 0; onLayout rescales once
        // the real height is known.
        parentHeight = ((ViewGroup)this.getParent()).getHeight();
        scaleLayout(ScreenConfig.screenWidth, parentHeight);
    }
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ViewGroup parent = (ViewGroup)this.getParent();
        // Rescales only when the parent height has changed, so repeated layout passes at the same
        // height do no extra work.
        if (parentHeight != parent.getHeight()) {
            parentHeight = parent.getHeight();
            scaleLayout(ScreenConfig.screenWidth, parentHeight);
        }
    }
}
