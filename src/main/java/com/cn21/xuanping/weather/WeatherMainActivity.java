/*
 * Main weather screen: one pager page per cached city, with the located city kept in slot 0, plus
 * a forecast list, title and page indicator for the selected page. loadCityList reads the cache
 * through WeatherTaskRunner, then updateCityList posts the UI rebuild and asks for fresh weather
 * for every cached city in one request, whose reply lands in onWeatherLoaded. Separately, a
 * location listener started in onResume finds the current city, stores it and fetches it alone,
 * and that reply replaces only page 0 in onCityWeatherReceived. The lists pages, cities and
 * cityNames are shared by these paths, and each path clears and rebuilds them by index.
 */
package com.cn21.xuanping.weather;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.adapter.WeatherForecastAdapter;
import com.cn21.xuanping.weather.adapter.WeatherPagerAdapter;
import com.cn21.xuanping.weather.bean.Weather;
import com.cn21.xuanping.weather.bean.WeatherOfCity;
import com.cn21.xuanping.weather.cache.WeatherCache;
import com.cn21.xuanping.weather.cache.WeatherCacheEntry;
import com.cn21.xuanping.weather.util.LocationHelper;
import com.cn21.xuanping.weather.util.LocationStorage;
import com.cn21.xuanping.weather.util.WeatherJson;
import com.cn21.xuanping.weather.util.WeatherTaskRunner;
import com.cn21.xuanping.weather.widget.PageIndicator;
import com.cn21.xuanping.widget.WidgetUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherMainActivity extends BaseWeatherActivity implements OnPageChangeListener, View.OnClickListener {
	/**
	 * Per page, the date label and the weather shown; after each rebuild, entry i lines up with
	 * entry i of cities and cityNames.
	 */
	List<Pair<String, WeatherOfCity>> pages;
	List<WeatherOfCity> cities;
	WeatherPagerAdapter cityPagerAdapter;
	WeatherForecastAdapter forecastAdapter;
	ViewPager cityPager;
	ListView forecastList;
	PageIndicator pageIndicator;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	ArrayList<String> cityNames = new ArrayList<String>();
	/**
	 * Registered in onResume and unregistered in onPause, so it only hears broadcasts while the
	 * activity is resumed.
	 */
	private WeatherCityReceiver cityReceiver = new WeatherCityReceiver(this);
	private ImageView locateIcon;
	private TextView cityView;
	/**
	 * Set by startLocation and read by the listener, so a fix stamps lastLocateTime with the time
	 * location was started, not the time the fix arrived.
	 */
	long currentTime;
	/**
	 * Static, so the once-an-hour limit holds across instances of this activity; zero means no fix
	 * has been stamped yet.
	 */
	static long lastLocateTime;
	/**
	 * 3600 * 1000 = 3,600,000 ms, one hour between location runs.
	 */
	int refreshInterval = 3600 * 1000;
	/**
	 * Request code for the city manager screen; onActivityResult matches it as the literal 10.
	 */
	private final int requestCode = 10;
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation result) {
			// Read before the new city is saved, so the two can be compared below.
			final String previousCity = LocationStorage.getSavedLocation(getApplicationContext());
			String city = result.getCity();
			if (!TextUtils.isEmpty(city)) {
				// Every 市 character is removed from the name before it is stored and sent.
				city = city.replaceAll("市", "");
				// Example: lastLocateTime 1,000,000 and currentTime 5,000,000 give a gap of
				// 4,000,000, which is more than 3,600,000. Location is stopped and the time is
				// stamped, so startLocation skips locating for the next hour.
				if (lastLocateTime == 0 || (currentTime - lastLocateTime) > refreshInterval) {
					stopLocation();
					lastLocateTime = currentTime;
				}
				LocationStorage.saveLocation(WeatherMainActivity.this, city);
				fetchCityWeather(city);
				// A changed city, including a first fix with no saved city, deletes the previous
				// city's cache entry through WeatherTaskRunner; deleteCity may then receive null.
				if (city != null && (previousCity == null || !city.equals(previousCity))) {
					WeatherTaskRunner.execute(new Runnable() {
						@Override
						public void run() {
							WeatherCache.getInstance(WeatherMainActivity.this).deleteCity(previousCity);
						}
					});
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView. initViews runs before
		// loadCityList because the UI step of the list load uses the views it finds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_main_page);
		initScreenSize();
		initViews();
		loadCityList();
	}

	private void initScreenSize() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		defaultDisplay.getMetrics(outMetrics);
		// Stored in ScreenConfig statics for other classes to read.
		ScreenConfig.screenWidth = outMetrics.widthPixels;
		ScreenConfig.screenHeight = outMetrics.heightPixels;
	}

	private void initViews() {
		locateIcon = (ImageView) findViewById(R.id.weather_locate_icon);
		findViewById(R.id.weather_setting_btn).setOnClickListener(this);
		findViewById(R.id.weather_back_iv).setOnClickListener(this);
		cityView = (TextView) findViewById(R.id.weather_city);
		cityPager = (ViewPager) findViewById(R.id.weather_city_view_pager);
		pageIndicator = (PageIndicator) findViewById(R.id.weather_pager_indicator);
		forecastList = (ListView) findViewById(R.id.weather_after_today_list);
		// Each page change goes to onPageSelected, which keeps the icon, indicator, forecast and
		// title in step.
		cityPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only page 0 holds the located city, so the locate icon is shown there alone.
		locateIcon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		pageIndicator.setCurrentPage(position);
		// A position past the end of cities, such as the placeholder page shown for an empty
		// cache, shows "--" and an empty forecast.
		if (cities != null && cities.size() > position) {
			WeatherOfCity cityWeather = cities.get(position);
			forecastAdapter.setItems(cityWeather != null ? cityWeather.weather_data : null);
			cityView.setText(cityWeather != null ? cityWeather.currentCity : "--");
		} else {
			forecastAdapter.setItems(null);
			cityView.setText("--");
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Called from onCreate, the city receiver, onActivityResult and the empty-cache branch of
	 * onCityWeatherReceived; the cache read is handed to WeatherTaskRunner.
	 */
	final void loadCityList() {
		WeatherTaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<WeatherCacheEntry> dbList = WeatherCache.getInstance(WeatherMainActivity.this).getCities();
					cityNames.clear();
					if (cities == null) {
						cities = new ArrayList<WeatherOfCity>();
					}
					cities.clear();
					// cities and cityNames are rebuilt in cache order here, so they already hold
					// the new list by the time updateCityList runs.
					int dbCount = dbList == null ? 0 : dbList.size();
					StringBuilder cityParam = null;
					if (dbCount > 0) {
						cityParam = new StringBuilder();
						for (int i = 0;i < dbCount;i++) {
							cityNames.add(dbList.get(i).cityName);
							cityParam.append(dbList.get(i).cityName);
							cities.add(dbList.get(i).weather);
							// Commas go only between names: A, B, C gives "A,B,C", which
							// requestWeather sends as a single city parameter.
							if (i != dbCount - 1) {
								cityParam.append(",");
							}
						}
					}
					updateCityList(dbList, cityParam == null ? null : cityParam.toString());
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the screen is still rebuilt, in its empty state.
					updateCityList(null, null);
				}
			}
		});
	}
	final void updateCityList(final List<WeatherCacheEntry> dbList, final String cityNamesString) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Work posted after the activity starts finishing is dropped.
				if (!isFinishing()) {
					int count = dbList == null ? 0 : dbList.size();
					pageIndicator.reset();
					pageIndicator.setPageCount(count);
					// The adapters are created on the first rebuild and reused afterwards.
					if (cityPagerAdapter == null) {
						cityPagerAdapter = new WeatherPagerAdapter(getSupportFragmentManager());
						cityPager.setAdapter(cityPagerAdapter);
					}
					if (forecastAdapter == null) {
						forecastAdapter = new WeatherForecastAdapter(WeatherMainActivity.this);
						forecastList.setAdapter(forecastAdapter);
					}
					if (pages == null) {
						pages = new ArrayList<Pair<String, WeatherOfCity>>();
					}
					pages.clear();
					if (count > 0) {
						for (int i = 0;i < count;i++) {
							// Each label is the cache entry's updateTime formatted as yyyy-MM-dd.
							pages.add(new Pair<String, WeatherOfCity>(dateFormat.format(new Date(dbList.get(i).updateTime)), dbList.get(i).weather));
						}
						// Page 0's cached forecast is shown at once. Fresh data for all cached
						// cities is then requested and arrives in onWeatherLoaded.
						WeatherOfCity cityWeather = dbList.get(0).weather;
						forecastAdapter.setItems(cityWeather == null ? null : cityWeather.weather_data);
						// load weather data for all cached
						requestWeather(cityNamesString);
					} else {
						forecastAdapter.setItems(null);
						// With an empty cache, one placeholder page with a null date and null
						// weather is shown, so the pager never has zero pages.
						pages.add(new Pair<String, WeatherOfCity>(null, null));
					}
					cityPagerAdapter.setCityWeathers(pages);
					// The pager keeps its current item rather than going back to page 0.
					int curPage = cityPager.getCurrentItem();
					pageIndicator.setCurrentPage(curPage);
					showCityName(curPage);
				}
			}
		});
	}


	/**
	 * An index past the end of cities, or a null entry, shows "--".
	 */
	private void showCityName(int position) {
		if (cities == null || cities.size() <= position) {
			cityView.setText("--");
		} else {
			WeatherOfCity city = cities.get(position);
			cityView.setText(city != null ? city.currentCity : "--");
		}
	}

	private void startLocation() {
		currentTime = System.currentTimeMillis();
		// Example: lastLocateTime 1,000,000 and now 3,000,000 give a gap of 2,000,000, which is
		// within the hour, so no listener is added and location does not start.
		if (lastLocateTime == 0 || (currentTime - lastLocateTime) > refreshInterval) {
			LocationHelper.getInstance(getApplication()).addLocationListener(locationListener);
			LocationHelper.getInstance(getApplication()).startLocation(1000);
		}
	}

	/**
	 * Called by the listener once a fix is stamped, and by onPause when no fix was stamped.
	 */
	final void stopLocation() {
		LocationHelper.getInstance(getApplication()).stopLocation();
		LocationHelper.getInstance(getApplication()).removeLocationListener(locationListener);
	}

	@Override
	protected void onWeatherLoaded(Weather weatherData) {
		// Handles the reply for all cities: non-null result i becomes page i and entry i of
		// cityNames, while cities copies the whole result list.
		if (!isFinishing()) {
			int count = weatherData == null || weatherData.results == null ? 0 : weatherData.results.size();
			if (count > 0) {
				// A status of "0" counts as failure and only shows a toast.
				if (!weatherData.status.equals("0")) {
					// A copy: a later clear of cities must not empty the response, which Volley may
					// also hand to the located city's listener.
					cities = new ArrayList<WeatherOfCity>(weatherData.results);
					if (pages == null) {
						pages = new ArrayList<Pair<String, WeatherOfCity>>();
					}
					pages.clear();
					cityNames.clear();
					for (int i = 0;i < count;i++) {
						// Null results are skipped in pages and cityNames, so a null at i moves
						// later pages down by one.
						if (weatherData.results.get(i) != null) {
							cityNames.add(weatherData.results.get(i).currentCity);
							pages.add(new Pair<String, WeatherOfCity>(weatherData.date, weatherData.results.get(i)));
							ContentValues values = new ContentValues();
							WeatherOfCity city = weatherData.results.get(i);
							// A city is saved only when pm25, realTimeTemp and the first forecast
							// day's tmax, tmin, wind and weatherCode are all present; otherwise a
							// toast is shown and the cached copy is kept.
							if (city.pm25 != null && city.realTimeTemp != null && city.weather_data != null && !city.weather_data.isEmpty()
									&& city.weather_data.get(0).tmax != null && city.weather_data.get(0).tmin != null
									&& city.weather_data.get(0).wind != null && city.weather_data.get(0).weatherCode != null) {
								// 成功获取天气
								if (i == 0) {
									// Result 0 is the located city, so it also feeds the widget
									// and overwrites cache slot 0.
									WidgetUtils.saveWeather(getApplicationContext(), city);
									WeatherCache.getInstance(WeatherMainActivity.this).saveWeather(city, 0);
								} else {
									// Each other city updates its cache row, keyed by currentCity,
									// with the result stored as JSON under "data".
									values.put("data", WeatherJson.toJson(weatherData.results.get(i)));
									WeatherCache.getInstance(WeatherMainActivity.this).updateCity(weatherData.results.get(i).currentCity, values);
								}
							} else {
								Toast.makeText(this, R.string.weather_refresh_fail, Toast.LENGTH_SHORT).show();
							}
						}
					}
					cityPagerAdapter.setCityWeathers(pages);
					int curPage = cityPager.getCurrentItem();
					// The forecast comes from the response entry at the pager's current index.
					WeatherOfCity current = weatherData.results.get(curPage);
					forecastAdapter.setItems(current == null ? null : current.weather_data);
					showCityName(curPage);
					// The indicator is reset to the response's result count.
					pageIndicator.reset();
					pageIndicator.setPageCount(count);
					pageIndicator.setCurrentPage(curPage);
				} else {
					Toast.makeText(this, R.string.weather_refresh_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Result of fetchCityWeather for the located city. Only the first page is refreshed: the
	 * cached list is reread, then slot 0 of cityNames and pages is replaced with the fresh result.
	 * With an empty cache, the fresh result is saved first, then a full loadCityList shows it.
	 */
	protected void onCityWeatherReceived(final Weather weatherData) {
		if (!isFinishing()) {
			int count = weatherData == null || weatherData.results == null ? 0 : weatherData.results.size();
			if (count > 0) {
				// Here too, a status of "0" counts as failure.
				if (weatherData.status.equals("0")) {
					Toast.makeText(WeatherMainActivity.this, R.string.weather_refresh_fail, Toast.LENGTH_SHORT).show();
				} else {
					if (pages == null) {
						pages = new ArrayList<Pair<String, WeatherOfCity>>();
					}
					if (weatherData.results.get(0) != null) {
						List<WeatherCacheEntry> dbList = null;
						try {
							// The cache is read on the thread that delivers the response, which
							// Volley makes the main thread.
							dbList = WeatherCache.getInstance(this).getCities();
							cityNames.clear();
							if (cities == null) {
								cities = new ArrayList<WeatherOfCity>();
							}
							cities.clear();
							int dbCount = dbList == null ? 0 : dbList.size();
							StringBuilder cityParam = null;
							if (dbCount > 0) {
								cityParam = new StringBuilder();
								for (int i = 0;i < dbCount;i++) {
									cityNames.add(dbList.get(i).cityName);
									cityParam.append(dbList.get(i).cityName);
									cities.add(dbList.get(i).weather);
									if (i != count - 1) {
										cityParam.append(",");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// With a non-empty cache, slot 0 of cityNames, cities and pages is
						// replaced by the fresh located result.
						if (dbList != null && dbList.size() != 0) {
							cityNames.remove(0);
							pages.remove(0);
							cityNames.add(0, weatherData.results.get(0).currentCity);
							cities.set(0, weatherData.results.get(0));
							pages.add(0, new Pair<String, WeatherOfCity>(weatherData.date, weatherData.results.get(0)));
							ContentValues values = new ContentValues();
							WeatherOfCity city = weatherData.results.get(0);
							// This is the same completeness check as in onWeatherLoaded; only a
							// complete result goes to the widget and to cache slot 0.
							if (city.pm25 != null && city.realTimeTemp != null && city.weather_data != null && !city.weather_data.isEmpty()
									&& city.weather_data.get(0).tmax != null && city.weather_data.get(0).tmin != null
									&& city.weather_data.get(0).wind != null && city.weather_data.get(0).weatherCode != null) {
								WidgetUtils.saveWeather(getApplicationContext(), city);
								WeatherCache.getInstance(WeatherMainActivity.this).saveWeather(city, 0);
								int curPage = cityPager.getCurrentItem();
								// The whole pages list is handed to the adapter again.
								cityPagerAdapter.setCityWeathers(pages);
								// Only page 0 changed, so the forecast list and the title are
								// refreshed only while that page is showing.
								if (curPage == 0) {
									forecastAdapter.replaceFirstItem(weatherData.results.get(0).weather_data);
									showCityName(curPage);
								}
							} else {
								// 未成功获取天气
								Toast.makeText(WeatherMainActivity.this, R.string.weather_refresh_fail, Toast.LENGTH_SHORT).show();
							}
						} else {
							// With no cached cities, saving first means the reread in loadCityList
							// finds this city as entry 0.
							WeatherCache.getInstance(WeatherMainActivity.this).saveWeather(weatherData.results.get(0), 0);
							loadCityList();
						}
					}
				}
			}
		}
	}

	/**
	 * Kept apart from the base listeners so the located city's reply takes the page-0 path instead
	 * of a full rebuild.
	 */
	private Response.Listener<Weather> locatedCityListener = new Response.Listener<Weather>() {
		@Override
		public void onResponse(Weather response) {
			onCityWeatherReceived(response);
		}
	};
	private Response.ErrorListener locatedCityErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// errors of the located city's request are ignored
		}
	};

	/**
	 * Volley parses the body with WeatherJson on its network thread and delivers the result on the
	 * main thread. Errors go to locatedCityErrorListener, which ignores them.
	 */
	protected final void fetchCityWeather(String city) {
		if (!TextUtils.isEmpty(city)) {
			try {
				// Same endpoint and query as requestWeather, but always for a single city.
				String url = ("http://weather-api.example/cloundapp/api/v2/getCityWeather.do?city=" + URLEncoder.encode(city, "UTF-8") + "&noCache=1&weatherType=0");
				JsonRequest<Weather> weatherJsonRequest = new JsonRequest<Weather>(Request.Method.GET, url, null, locatedCityListener, locatedCityErrorListener) {
					@Override
					protected Response<Weather> parseNetworkResponse(NetworkResponse response) {
						Weather weather = WeatherJson.parseWeather(new String(response.data));
						return Response.success(weather, HttpHeaderParser.parseCacheHeaders(response));
					}
				};
				WeatherTaskRunner.getRequestQueue().add(weatherJsonRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10 together with RESULT_OK reaches loadCityList; every other
		// combination does nothing.
		if (resultCode == RESULT_OK || requestCode == this.requestCode) {
			switch (requestCode) {
			case 10:
				if (resultCode == RESULT_OK) {
					loadCityList();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weather_back_iv:
			this.finish();
			break;

		case R.id.weather_setting_btn:
			// The current cityNames go to the city manager under "selected"; an OK result from it
			// reloads the list.
			Intent intent = new Intent(this, WeatherCityManagerActivity.class);
			intent.putStringArrayListExtra("selected", cityNames);
			startActivityForResult(intent, requestCode);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cn21.xuanping.WeatherCityManagerActivity");
		registerReceiver(cityReceiver, filter);
		// On any page but 0 the locate icon is hidden; on page 0 it keeps the visibility it had.
		if(cityPager.getCurrentItem()!=0)
			locateIcon.setVisibility(View.INVISIBLE);
		startLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(cityReceiver);
		// If no fix stamped lastLocateTime during this run, location is still running and is
		// stopped here. After a fix the gap is zero, and the listener has already stopped it.
		if (lastLocateTime == 0 || (currentTime - lastLocateTime) > refreshInterval) {
			stopLocation();
		}
	}
}
