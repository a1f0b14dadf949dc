/*
 * Backs a drag-sort list of city names for a city-management screen. setCityNames hands over a
 * list that the adapter then edits in place. enableEditMode and disableEditMode switch every row
 * between showing and hiding its remove icon, and between two left margins for the name. As a
 * DragSortListView listener, remove deletes a row and then deletes that city from WeatherCache on
 * a background task. drop moves a name to its new index and sets a flag on the owning activity, so
 * the context must be a WeatherCityManagerActivity, since drop casts it.
 */
package com.cn21.xuanping.weather.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.WeatherCityManagerActivity;
import com.cn21.xuanping.weather.cache.WeatherCache;
import com.cn21.xuanping.weather.util.WeatherTaskRunner;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

public class CityManagerAdapter extends BaseAdapter implements DragSortListView.DragSortListener {

	/**
	 * Used to inflate rows, read dimensions and reach WeatherCache, and cast to
	 * WeatherCityManagerActivity in drop.
	 */
	Context context;
	private boolean editMode = false;
	/**
	 * Held as given, so the edits made by remove and drop land in the caller's list.
	 */
	private List<String> cityNames;
	
	public CityManagerAdapter(Context context) {
		this.context = context;
	}
	
	public void enableEditMode() {
		this.editMode = true;
		this.notifyDataSetChanged();
	}

	public void disableEditMode() {
		this.editMode = false;
		this.notifyDataSetChanged();
	}
	
	public boolean isEditMode() {
		return this.editMode;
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
		// A row is inflated only when no recycled view is passed; the holder rides on the view's
		// tag, so recycled rows skip the findViewById lookups.
		View view = convertView;
		CityManagerViewHolder viewHolder = null;
		if(view == null) {
			viewHolder = new CityManagerViewHolder();
			view = View.inflate(context, R.layout.weather_manager_item, null);
			viewHolder.removeIcon = (ImageView)view.findViewById(R.id.click_remove);
			viewHolder.cityName =(TextView) view.findViewById(R.id.weather_city_name);
			viewHolder.currentCityTip = (TextView)view.findViewById(R.id.weather_current_city_tip);
			viewHolder.dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
			viewHolder.locationIcon = (ImageView) view.findViewById(R.id.weather_location_icon);
			view.setTag(viewHolder);
		} else {
			viewHolder = (CityManagerViewHolder)view.getTag();
		}
		bindViewHolder(viewHolder, position);
		// The margin is set on every bind, because a recycled row may still carry the margin of
		// the other mode.
		updateTextMargin(viewHolder);
		return view;
	}
	
	private void updateTextMargin(CityManagerViewHolder viewHolder) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.cityName.getLayoutParams();
		if(editMode) {
			layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.weather_city_manager_city_name_margin2);
			viewHolder.cityName.setLayoutParams(layoutParams);
		} else {
			layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.weather_city_manager_city_name_margin);
			viewHolder.cityName.setLayoutParams(layoutParams);
		}
	}

	private void bindViewHolder(CityManagerViewHolder viewHolder, int position) {
		final String cityName = cityNames.get(position);
		if(editMode) {
			viewHolder.removeIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.removeIcon.setVisibility(View.GONE);
		}
		// The location icon and current-city tip are hidden in both modes.
		viewHolder.locationIcon.setVisibility(View.GONE);
		viewHolder.currentCityTip.setVisibility(View.GONE);
		viewHolder.cityName.setText(cityName);
	}

	/**
	 * Reordering happens only in drop; nothing changes while the row is being dragged.
	 */
	@Override
	public void drag(int from, int to) {
	}

	@Override
	public void remove(int which) {
		// The name is taken out and the list redrawn first; the cache delete then runs through
		// WeatherTaskRunner, using the name captured here.
		final String cityName = cityNames.remove(which);
		this.notifyDataSetChanged();
		WeatherTaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				WeatherCache.getInstance(context).deleteCity(cityName);
			}
		});
	}

	@Override
	public void drop(int from, int to) {
		// With one city there is nothing to reorder. The move goes by value: for [A,B,C] from 0 to
		// 2, remove(A) leaves [B,C] and add(2,A) gives [B,C,A].
		if(cityNames.size() > 1) {
			String str = (String) getItem(from);
			cityNames.remove(str);
			cityNames.add(to, str);
			notifyDataSetChanged();
			((WeatherCityManagerActivity)context).cityOrderChanged = true;
		}
	}

}
