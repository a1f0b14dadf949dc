/*
 * Lists QuickAddCity entries set through setCities, one name per row. Each row shows at most one
 * icon to the right of the text: a location marker for the default city, otherwise a check mark
 * for a city already added. A null list shows no rows.
 */
package com.cn21.xuanping.weather.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.fragment.QuickAddCityFragment.QuickAddCity;

import java.util.List;

public class QuickAddCityAdapter extends BaseAdapter {

	private Context context;
	private List<QuickAddCity> cities;
	
	public QuickAddCityAdapter(Context context) {
		this.context = context;
	}
	
	public void setCities(List<QuickAddCity> cities) {
		this.cities = cities;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives no item object; the entry for a position is read only inside bindView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			view = View.inflate(context, R.layout.weather_quick_add_city_item, null);
		}
		bindView(view, position);
		return view;
	}

	private void bindView(View view, int position) {
		TextView textView = (TextView)view.findViewById(R.id.weather_quick_add_city_name);
		QuickAddCity quickAddCity = cities.get(position);
		textView.setText(quickAddCity.cityName);
		// A drawable id of 0 means no icon. The default marker wins: with isDefault and isAdded
		// both true, only the location icon shows. The drawables are set on every bind, so a
		// recycled row loses its old icon.
		int rightIcon = quickAddCity.isAdded ? R.drawable.weather_selected : 0;
		int locationIcon = quickAddCity.isDefault ? R.drawable.weather_location_red : 0;
		if(locationIcon > 0) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, locationIcon, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
		}
	}

}
