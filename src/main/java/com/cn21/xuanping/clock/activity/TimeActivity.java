/*
 * Shows the current time twice, in a large clock area and in a compact top bar, above a list of
 * world clocks loaded from ClockManager. A self-reposting Runnable on the main Handler refreshes
 * the clock image and both sets of hour, minute and second text each second; onResume starts it
 * and onPause removes it. Scroll callbacks from ClockScrollView crossfade between the large clock
 * and the top bar around topThreshold. The add and edit buttons open ZoneManageActivity or
 * ClockManageActivity with the current clocks, and the list is reloaded on return.
 */
package com.cn21.xuanping.clock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.BaseActivity;
import com.cn21.xuanping.clock.ClockManager;
import com.cn21.xuanping.clock.adapter.WorldClockAdapter;
import com.cn21.xuanping.clock.bean.WorldClock;
import com.cn21.xuanping.clock.view.ClockImageView;
import com.cn21.xuanping.clock.view.ClockScrollListener;
import com.cn21.xuanping.clock.view.ClockScrollView;

import java.util.ArrayList;
import java.util.List;

public class TimeActivity extends BaseActivity implements View.OnClickListener, ClockScrollListener {
	private ListView zoneListView;
	TextView hourText;
	TextView minuteText;
	TextView secondText;
	TextView hourTopText;
	TextView minuteTopText;
	TextView secondTopText;
	ClockImageView clockImageView;
	Handler handler;
	WorldClockAdapter adapter;
	Runnable tickTask;
	/**
	 * This is the scroll offset at which the top bar fully replaces the large clock; it is read
	 * throughout this class but never assigned in it.
	 */
	public static int topThreshold;// when scrollUp it,it will achieve this
									// distance
	private List<WorldClock> clocks;
	private Intent intent;
	private RelativeLayout topClockLayout;
	private ClockScrollView clockScrollView;
	private ImageView editClockButton;
	private ImageView addClockButton;
	private ClockManager clockManager;
	Time time = new Time();
	private TimeActivity self;
	private int ADD_CLOCK_REQUEST = 1;
	private int EDIT_CLOCK_REQUEST = 2;

	private void initViews() {

		self = this;
		handler = new Handler();

		clockImageView = (ClockImageView) findViewById(R.id.clockImageView);
		hourText = (TextView) findViewById(R.id.hourText);
		minuteText = (TextView) findViewById(R.id.minuteText);
		secondText = (TextView) findViewById(R.id.secondText);
		hourTopText = (TextView) findViewById(R.id.hourTopText);
		minuteTopText = (TextView) findViewById(R.id.minuteTopText);
		secondTopText = (TextView) findViewById(R.id.secondTopText);
		topClockLayout = (RelativeLayout) findViewById(R.id.topClockLayout);
		editClockButton = (ImageView) findViewById(R.id.editClockImageView);
		addClockButton = (ImageView) findViewById(R.id.addClockImageView);
		clockScrollView = (ClockScrollView) findViewById(R.id.clockScrollView);
		clockScrollView.setClockScoll(this);
		zoneListView = (ListView) findViewById(R.id.selectZoneListView);

		setupListeners();

	}

	private void setupListeners() {
		addClockButton.setOnClickListener(this);
		editClockButton.setOnClickListener(this);

		// Besides wiring the buttons, this method loads the clocks, builds the adapter and creates
		// tickTask. It must therefore run after the views are found and before onResume posts
		// tickTask.
		clockManager = ClockManager.getInstance(self);
		loadClocks();
		adapter = new WorldClockAdapter(self);
		adapter.setClocks(clocks);
		clockScrollView.requestDisallowInterceptTouchEvent(true);
		zoneListView.setAdapter(adapter);

		WorldClock.count = clocks.size();

		tickTask = new Runnable() {
			@Override
			public void run() {
				clockImageView.postInvalidate();
				// The task reposts itself first, so it repeats every second until onPause removes
				// it.
				handler.postDelayed(tickTask, 1000);
				time.setToNow();
				int hour = time.hour; // 0-23
				int minute = time.minute;
				int second = time.second;

				// Values below 10 get a leading zero, so 9:05:07 shows "09:", "05:" and "07"; the
				// seconds carry no colon.
				if (hour >= 10) {
					hourText.setText(new StringBuilder(String.valueOf(hour)).append(":").toString());
					hourTopText.setText(new StringBuilder(String.valueOf(hour)).append(":").toString());
				} else {
					hourText.setText("0" + hour + ":");
					hourTopText.setText("0" + hour + ":");
				}
				if (minute >= 10) {
					minuteText.setText(new StringBuilder(String.valueOf(minute)).append(":").toString());
					minuteTopText.setText(new StringBuilder(String.valueOf(minute)).append(":").toString());
				} else {
					minuteText.setText("0" + minute + ":");
					minuteTopText.setText("0" + minute + ":");
				}
				if (second >= 10) {
					secondText.setText(new StringBuilder(String.valueOf(second)).toString());
					secondTopText.setText(new StringBuilder(String.valueOf(second)).toString());
				} else {
					secondText.setText("0" + second);
					secondTopText.setText("0" + second);
				}
				// At second 0 the list is rebound, so the world clock rows refresh once per
				// minute.
				if (second == 0) {
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	private void loadClocks() {
		clockManager = ClockManager.getInstance(this);
		clocks = clockManager.getClocks();
	}

	@SuppressLint("NewApi")
	@Override
	public void onScrolled(int scrollY) {
		// Older platforms have no view alpha, so only the top bar's visibility toggles, and it
		// switches at the exact threshold instead of 5 px before it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (scrollY >= topThreshold - 5) {
				topClockLayout.setVisibility(View.VISIBLE);
				topClockLayout.setAlpha(1F);
				clockImageView.setAlpha(0F);
			} else {
				clockImageView.setVisibility(View.VISIBLE);
				clockImageView.setAlpha(1F);
				topClockLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			if (scrollY >= topThreshold) {
				topClockLayout.setVisibility(View.VISIBLE);
			} else {
				topClockLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScrolling(int range, int itemHeight) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (range >= topThreshold) {
				topClockLayout.setVisibility(View.VISIBLE);
				topClockLayout.setAlpha(1F);
			} else {
				// The large clock fades as range nears topThreshold - itemHeight, e.g. threshold 400,
				// itemHeight 100, range 150 gives alpha 0.5.
				float clockAlpha = 1f - range / ((float) topThreshold - itemHeight);
				clockImageView.setAlpha(clockAlpha);
				// Once the large clock has fully faded, the top bar fades in: with threshold 400
				// and itemHeight 100, range 350 gives clockAlpha −0.17 and a top bar alpha of
				// 350/400 − 0.2 = 0.675.
				if (clockAlpha <= 0F) {
					topClockLayout.setVisibility(View.VISIBLE);
					topClockLayout.setAlpha(range / (float) topThreshold - 0.2F);
					clockImageView.setAlpha(0F);
				} else {
					topClockLayout.setVisibility(View.INVISIBLE);
					topClockLayout.setAlpha(0F);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScrollSettled(int range, int itemHeight) {
		// A release short of half the threshold (integer halving, so 401 → 200) springs back to
		// the top. A release between half and the full threshold jumps 5 px past the threshold so
		// the top bar stays shown. Beyond the threshold, nothing changes.
		if (range < (topThreshold * 1 / 2)) {
			clockScrollView.smoothScrollTo(0, 0);
			topClockLayout.setAlpha(0F);
			clockImageView.setAlpha(1F);
		} else if (range <= topThreshold) {
			clockScrollView.setScrollY(topThreshold + 5);
			topClockLayout.setAlpha(1F);
			topClockLayout.setVisibility(View.VISIBLE);
			clockImageView.setAlpha(0F);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs for every request code and result code, so returning from either child
		// activity reloads the clocks from ClockManager into the adapter.
		if (!isFinishing()) {
			clockManager = ClockManager.getInstance(this);
			clocks = clockManager.getClocks();
			adapter.setClocks(clocks);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.addClockImageView:
			intent = new Intent(self, ZoneManageActivity.class);
			intent.putParcelableArrayListExtra("select", (ArrayList<WorldClock>) clocks);
			startActivityForResult(intent, ADD_CLOCK_REQUEST);
			break;
		case R.id.editClockImageView:
			intent = new Intent(self, ClockManageActivity.class);
			intent.putParcelableArrayListExtra("select", (ArrayList<WorldClock>) clocks);
			startActivityForResult(intent, EDIT_CLOCK_REQUEST);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_main);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clockImageView.recycleBitmaps();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the tick loop while the activity is hidden; onResume posts it again, which also
		// gives an immediate update.
		handler.removeCallbacks(tickTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (clockScrollView.getScrollY() == 0)
			clockScrollView.smoothScrollTo(0, 0);
		// clocks is already set in onCreate, so this reload happens only if ClockManager returned
		// null there.
		if (clocks == null) {
			loadClocks();
		}
		handler.post(tickTask);
	}
}
