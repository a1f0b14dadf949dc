/*
 * Holds the row views that CityManagerAdapter looks up once and reuses through the row's tag.
 */
package com.cn21.xuanping.weather.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CityManagerViewHolder {
	public ImageView removeIcon;
	public ImageView locationIcon;
	public TextView cityName;
	public TextView currentCityTip;
	public ImageView dragHandle;
}
