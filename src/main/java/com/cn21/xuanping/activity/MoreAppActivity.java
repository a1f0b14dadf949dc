/*
 * Shows a grid of apps that the user taps to launch through AppLauncher. onCreate finds and sets
 * up the views, then refreshIfNeeded either requests the list over the network with Volley or
 * reads the last response cached in UserPrefs. Both paths end in handleResponse, which parses the
 * JSON into an AppListEntity and swaps its rows into the grid adapter. A network failure falls
 * back to the cache.
 */
package com.cn21.xuanping.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppLauncher;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.data.TimeUtil;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.model.AppListEntity;
import com.cn21.xuanping.model.AppListEntity.AppEntity;
import com.cn21.xuanping.net.ApiUrls;
import com.cn21.xuanping.net.RequestManager;
import com.cn21.xuanping.view.adapter.AppListAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * 更多应用
 * 
 */

public class MoreAppActivity extends BaseActivity {

	private final String TAG = MoreAppActivity.class.getSimpleName();

	private TextView titleView;
	private TextView rightTextView;
	private ImageView backButton;

	private GridView gridView;

	private AppListAdapter adapter;

	/**
	 * Set true in onCreate just before refreshIfNeeded, which does nothing while it is false.
	 */
	private boolean shouldRefresh = false;

	/**
	 * Null until the first list with rows arrives. The adapter and the click handler read the same
	 * list, so grid positions match the items launched.
	 */
	List<AppEntity> apps;
	private int total;

	/**
	 * Handles fresh and cached responses alike. It stops if the activity is already destroyed,
	 * since a Volley callback can arrive after the screen closes. Only status 1 is accepted; total
	 * is always updated then, but a list with no rows leaves the grid as it was.
	 */
	final void handleResponse(String result) {
		hideLoading();
		if (AppUtils.isActivityDestroyed(this)) {
			return;
		}
		if (result != null && result.length() > 0) {
			LogUtil.d(TAG, "response : " + result);
			AppListEntity appList = GsonUtil.fromJsonClass(result,
					AppListEntity.class);
			if (appList.status == 1) {
				this.total = appList.total;
				if (appList.rows != null && appList.rows.size() > 0) {
					if (apps != null) {
						apps.clear();
					}
					apps = appList.rows;
					adapter.setApps(apps);
					adapter.notifyDataSetChanged();
				}
			} else {
				showError();
			}
		} else {
			showError();
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.head_back_iv);
		rightTextView = (TextView) findViewById(R.id.head_right_txt);
		titleView = (TextView) findViewById(R.id.head_title);
		gridView = (GridView) findViewById(R.id.more_application_gridview);
	}

	private void setupViews() {

		titleView.setText(R.string.more_application_title);
		rightTextView.setVisibility(View.INVISIBLE);

		MoreAppClickListener listener = new MoreAppClickListener(this);
		backButton.setOnClickListener(listener);

		// apps is still null here; the adapter gets its list later through setApps in
		// handleResponse.
		adapter = new AppListAdapter(this, apps);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppLauncher.launchApp(MoreAppActivity.this, apps.get(position));
			}
		});
	}

	/**
	 * Hits the network only when it is reachable and the last update is older than 1,200,000 ms
	 * (20 minutes). Otherwise it uses the cached response. The timestamp is written when the
	 * request is issued, and cleared again if the request fails.
	 */
	private void refreshIfNeeded() {
		if (shouldRefresh) {
			LogUtil.d(TAG, "doRefresh : " + shouldRefresh);
			long lastUpdateTime = UserPrefs.getAppListUpdateTime(this);
			if (NetworkUtil.isNetworkAvailable(this)
					&& TimeUtil.isTimeout(lastUpdateTime, 1200000L)) {
				fetchData();
				UserPrefs.setAppListUpdateTime(this, System.currentTimeMillis());
			} else {
				loadCachedData();
			}
		}
	}

	/**
	 * An empty or missing cache also goes to handleResponse, which handles it as a failed
	 * response.
	 */
	private void loadCachedData() {
		String cachedResult = UserPrefs.getAppInfo(this);
		handleResponse(cachedResult);
	}

	private void fetchData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			showLoading();
			requestAppList();
		} else {
			showError();
		}
	}

	private void showLoading() {

	}

	private void showError() {

	}

	private void hideLoading() {

	}


	private void requestAppList() {
		String requestUrl = ApiUrls.WIDGET_PUSH_URL;
		LogUtil.d(TAG, "requestUrl : " + requestUrl);
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, requestUrl, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The raw JSON is cached before handling, so an open within the timeout
						// shows the same list without a request.
						if (response != null && response.toString().length() > 0) {
							UserPrefs.setAppInfo(MoreAppActivity.this,
									response.toString());
						}
						handleResponse(response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// After a failure the grid is filled from the cached response instead.
						UserPrefs.setAppListUpdateTime(MoreAppActivity.this, 0L);
						loadCachedData();
					}
				});
		// Queued in RequestManager under TAG.
		RequestManager.getInstance().addRequest(request, TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_application_activity);

		initViews();
		setupViews();

		shouldRefresh = true;
		refreshIfNeeded();
	}

}
