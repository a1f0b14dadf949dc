/*
 * Caches the four views of a forecast row; WeatherForecastAdapter stores it as the row's tag.
 */
package com.cn21.xuanping.weather.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WeatherForecastViewHolder {
	public TextView timeText;
	public TextView temperatureText;
	public TextView statusText;
	public ImageView iconView;
}
