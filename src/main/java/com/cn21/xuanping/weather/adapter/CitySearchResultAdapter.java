/*
 * Shows search-result city names, one per row. setCityNames swaps in a new list and refreshes the
 * view, and a null list shows no rows.
 */
package com.cn21.xuanping.weather.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.xuanping.R;

import java.util.List;

public class CitySearchResultAdapter extends BaseAdapter {

	private Context context;
	private List<String> cityNames;

	public CitySearchResultAdapter(Context context) {
		this.context = context;
	}

	public void setCityNames(List<String> cityNames) {
		this.cityNames = cityNames;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cityNames == null ? 0 : cityNames.size();
	}

	@Override
	public Object getItem(int position) {
		return cityNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.weather_search_city_result_item, null);
		}
		// The root of the inflated layout is cast straight to TextView, so that layout's root must
		// be a TextView for the cast to hold.
		TextView textView = (TextView) view;
		textView.setText(cityNames.get(position));
		return view;
	}

}
