/*
 * Pages one WeatherFragment per pair of city name and WeatherOfCity. getItem only creates a blank
 * fragment. instantiateItem then pushes the pair into the fragment, whether FragmentPagerAdapter
 * made it new or reused it. Because getItemPosition returns POSITION_NONE, every page is rebuilt
 * when setCityWeathers calls notifyDataSetChanged.
 */
package com.cn21.xuanping.weather.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;
import android.view.ViewGroup;

import com.cn21.xuanping.weather.bean.WeatherOfCity;
import com.cn21.xuanping.weather.fragment.WeatherFragment;

import java.util.List;

public class WeatherPagerAdapter extends FragmentPagerAdapter {
	private List<Pair<String, WeatherOfCity>> cityWeathers;
	public WeatherPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void setCityWeathers(List<Pair<String, WeatherOfCity>> cityWeathers) {
		this.cityWeathers = cityWeathers;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cityWeathers == null ? 0 : cityWeathers.size();
	}

	@Override
	public Fragment getItem(int position) {
		return WeatherFragment.newInstance();
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return an existing fragment, so the weather is set here on each
		// instantiation rather than in getItem.
		WeatherFragment weatherFragment = (WeatherFragment)super.instantiateItem(container, position);
		Pair<String, WeatherOfCity> pair = cityWeathers.get(position);
		weatherFragment.setWeather(pair.first, pair.second);
		return weatherFragment;
	}
	
}
