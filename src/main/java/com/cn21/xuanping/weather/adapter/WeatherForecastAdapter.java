/*
 * Shows a multi-day forecast from WeatherDataItem entries and maps each entry's weather code to a
 * small icon. setItems copies the forecast and drops its first entry. Row 0 reads as tomorrow, row
 * 1 as the day after, and later rows show a date computed from the current time plus the entry's
 * weekday text. replaceFirstItem later swaps only that first row. With no data, the list shows
 * three placeholder rows of dashes.
 */
package com.cn21.xuanping.weather.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.bean.WeatherDataItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherForecastAdapter extends BaseAdapter {

	private Context context;
	private List<WeatherDataItem> items = null;
	/**
	 * Month-day in the device locale, used only for rows from position 2 onward.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());

	/**
	 * One day in milliseconds, 86,400,000. It fits in an int, and because the field is a long,
	 * (position + 1) * dayMillis is computed in long arithmetic.
	 */
	private long dayMillis = 24 * 3600 * 1000;
	/**
	 * Maps weather code strings to drawable ids, with several codes sharing one drawable. It is
	 * filled by the constructor.
	 */
	private Map<String, Integer> weatherIcons = new HashMap<String, Integer>();
	
	public WeatherForecastAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<WeatherDataItem>();
		initWeatherIcons();
	}
	
	/**
	 * Returns null for a code not in the table, which bindViewHolder treats as no icon.
	 */
	public Integer getWeatherIcon(String weatherCode) {
		return weatherIcons.get(weatherCode);
	}
	
	private void initWeatherIcons() {
		// The size check keeps a second call from refilling the map.
		if(weatherIcons.size() == 0) {
			weatherIcons.put("1001", R.drawable.weather_small_sunshine);
			weatherIcons.put("1002", R.drawable.weather_small_cloudy);
			weatherIcons.put("1003", R.drawable.weather_small_overcastsky);
			weatherIcons.put("1004", R.drawable.weather_small_rainshower);
			weatherIcons.put("1005", R.drawable.weather_small_middlerain);
			weatherIcons.put("1006", R.drawable.weather_small_heavyrain);
			weatherIcons.put("1007", R.drawable.weather_small_middlerain);
			weatherIcons.put("1008", R.drawable.weather_small_heavyrain);
			weatherIcons.put("1009", R.drawable.weather_small_middlerain);
			weatherIcons.put("1010", R.drawable.weather_small_heavyrain);
			weatherIcons.put("1011", R.drawable.weather_small_freezingrain);
			weatherIcons.put("1012", R.drawable.weather_small_thundershowe);
			weatherIcons.put("1013", R.drawable.weather_small_spit);
			weatherIcons.put("1014", R.drawable.weather_small_middlerain);
			weatherIcons.put("1015", R.drawable.weather_small_heavyrain);
			weatherIcons.put("1016", R.drawable.weather_small_rainstorm);
			weatherIcons.put("1017", R.drawable.weather_small_thundershowerandhailstone);
			weatherIcons.put("1018", R.drawable.weather_small_rainstorm);
			weatherIcons.put("1019", R.drawable.weather_small_rainstorm);
			weatherIcons.put("1020", R.drawable.weather_small_downpour);
			weatherIcons.put("1021", R.drawable.weather_small_extraordinaryrainstorm);
			weatherIcons.put("1022", R.drawable.weather_small_rainstorm);
			weatherIcons.put("1023", R.drawable.weather_small_downpour);
			weatherIcons.put("1024", R.drawable.weather_small_extraordinaryrainstorm);
			weatherIcons.put("1025", R.drawable.weather_small_downpour);
			weatherIcons.put("1026", R.drawable.weather_small_extraordinaryrainstorm);
			weatherIcons.put("1027", R.drawable.weather_small_snowshower);
			weatherIcons.put("1028", R.drawable.weather_small_scouther);
			weatherIcons.put("1029", R.drawable.weather_small_moderatesnow);
			weatherIcons.put("1030", R.drawable.weather_small_heavysnow);
			weatherIcons.put("1031", R.drawable.weather_small_heavysnowfall);
			weatherIcons.put("1032", R.drawable.weather_small_moderatesnow);
			weatherIcons.put("1033", R.drawable.weather_small_heavysnow);
			weatherIcons.put("1034", R.drawable.weather_small_heavysnowfall);
			weatherIcons.put("1035", R.drawable.weather_small_moderatesnow);
			weatherIcons.put("1036", R.drawable.weather_small_heavysnow);
			weatherIcons.put("1037", R.drawable.weather_small_heavysnowfall);
			weatherIcons.put("1038", R.drawable.weather_small_moderatesnow);
			weatherIcons.put("1039", R.drawable.weather_small_heavysnow);
			weatherIcons.put("1040", R.drawable.weather_small_heavysnowfall);
			weatherIcons.put("1041", R.drawable.weather_small_rainandsnowmixed);
			weatherIcons.put("1042", R.drawable.weather_small_scouther);
			weatherIcons.put("1043", R.drawable.weather_small_fog);
			weatherIcons.put("1044", R.drawable.weather_small_fog);
			weatherIcons.put("1045", R.drawable.weather_small_haze);
			weatherIcons.put("1046", R.drawable.weather_small_sandstorm);
			weatherIcons.put("1047", R.drawable.weather_small_floatingdust);
			weatherIcons.put("1048", R.drawable.weather_small_blowingsand);
			weatherIcons.put("1049", R.drawable.weather_small_sandstorm);
		}
	}

	/**
	 * Copies the given list, and null or an empty list just clears it. Dropping the first element
	 * makes shown position 0 the second input element.
	 */
	public void setItems(List<WeatherDataItem> items) {
		this.items.clear();
		if(items != null && items.size() > 0) {
			this.items.addAll(items);
			// the list shown starts with tomorrow
			this.items.remove(0);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Replaces only the first shown entry (tomorrow), using the second element of the given list,
	 * as setItems drops the first. With nothing shown, or no second element given, the data is
	 * unchanged, but the list still refreshes.
	 */
	public void replaceFirstItem(List<WeatherDataItem> items) {
		if(items!= null && items.size() > 1 && this.items.size() > 0) {
			this.items.remove(0);
			this.items.add(0, items.get(1));
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// items is set in the constructor and never replaced, so an empty list gives three
		// placeholder rows rather than zero.
		return items == null || items.size() == 0 ? 3 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		WeatherForecastViewHolder viewHolder = null;
		if(view == null) {
			viewHolder = new WeatherForecastViewHolder();
			view = View.inflate(context, R.layout.weather_city_item, null);
			viewHolder.timeText = (TextView)view.findViewById(R.id.weather_time);
			viewHolder.iconView = (ImageView)view.findViewById(R.id.weather_img);
			viewHolder.temperatureText = (TextView)view.findViewById(R.id.weather_temperature_low_high);
			viewHolder.statusText = (TextView)view.findViewById(R.id.weather_status);
			view.setTag(viewHolder);
		} else {
			viewHolder = (WeatherForecastViewHolder)view.getTag();
		}
		bindViewHolder(viewHolder, position);
		return view;
	}

	private void bindViewHolder(WeatherForecastViewHolder viewHolder, int position) {
		// A recycled row's icon goes first, so an unknown code or a placeholder row shows none.
		viewHolder.iconView.setImageDrawable(null);
		// Rows past the data, including the three placeholders, fall through to the dash branch.
		if(items != null && items.size() > position) {
			WeatherDataItem weatherDataItem = items.get(position);
			Integer icon = getWeatherIcon(weatherDataItem.weatherCode);
			if(icon != null) {
				viewHolder.iconView.setImageResource(icon);
			}
			if(position == 0) {
				viewHolder.timeText.setText(context.getResources().getString(R.string.weather_tomorrow));
			} else if(1 == position) {
				viewHolder.timeText.setText(context.getResources().getString(R.string.weather_thedayaftertomorrow));
			} else {
				if(weatherDataItem.weekDate != null) {
					// The date is now plus (position + 1) days, matching the dropped first entry.
					// For row 2 that adds 3 * 86,400,000 = 259,200,000 ms, followed by two spaces
					// and weekDate.
					viewHolder.timeText.setText(dateFormat.format(new Date(Calendar.getInstance().getTimeInMillis() + (position + 1)*dayMillis)) + "  " + weatherDataItem.weekDate);
				} else {
					// Without weekDate, the date is followed by two spaces and nothing more.
					viewHolder.timeText.setText(dateFormat.format(new Date(Calendar.getInstance().getTimeInMillis() + (position + 1)*dayMillis)) + "  " + "");
				}
			}
			// Both bounds must be present; if either is missing, the row shows dashes.
			if(weatherDataItem.tmin != null && weatherDataItem.tmax != null) {
				viewHolder.temperatureText.setText(weatherDataItem.tmin + "°" + " / " + weatherDataItem.tmax + "°");
			} else {
				viewHolder.temperatureText.setText("--");
			}
			if(weatherDataItem.weather == null) {
				viewHolder.statusText.setText("--");
			} else {
				viewHolder.statusText.setText(weatherDataItem.weather);
			}
		} else {
			viewHolder.timeText.setText("--");
			viewHolder.temperatureText.setText("--");
			viewHolder.statusText.setText("--");
		}
	}

}
