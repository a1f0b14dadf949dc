/*
 * Keeps the clock page consistent when its height changes, and publishes the scroll position at
 * which the top clock layout becomes fully visible. Child views are looked up when the view is
 * attached, so onMeasure depends on attachment having happened first.
 */
package com.cn21.xuanping.clock.adaption;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.clock.activity.TimeActivity;
import com.cn21.xuanping.clock.adapter.SelectZoneAdapter;
import com.cn21.xuanping.clock.view.ClockImageView;
import com.cn21.xuanping.clock.view.ClockScrollView;

@SuppressLint("NewApi")
public class ClockFrameLayoutContainer extends FrameLayout {
	ClockScrollView clockScrollView;
	ListView selectZoneListView;
	private ViewGroup topClockLayout;
	private ClockImageView clockImageView;
	/**
	 * Read at construction, before any measure pass, so it starts from the unmeasured height.
	 */
	private int lastMeasuredHeight = getMeasuredHeight();

	public ClockFrameLayoutContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		clockScrollView = (ClockScrollView) findViewById(R.id.clockScrollView);
		topClockLayout = (ViewGroup) findViewById(R.id.topClockLayout);
		clockImageView = (ClockImageView) findViewById(R.id.clockImageView);
		selectZoneListView = (ListView) findViewById(R.id.selectZoneListView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Read before super.onMeasure, so this is the height from the previous pass; comparing it
		// with the stored value detects a size change.
		int currentHeight = getMeasuredHeight();
		if (currentHeight != lastMeasuredHeight) {
			lastMeasuredHeight = currentHeight;
			if (Build.VERSION.SDK_INT >= 11) {
				topClockLayout.setAlpha(0);
				clockImageView.setAlpha(1);
			}
			// Posted so the adapter refresh and the scroll back to the top run after the current
			// measure pass rather than inside it.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					((SelectZoneAdapter) selectZoneListView
							.getAdapter()).notifyDataSetChanged();
					clockScrollView.smoothScrollTo(0, 0);
				}
			});
		}

		// Integer math giving about two fifths of the height: a height of 1000 gives 650 - 250 =
		// 400.
		TimeActivity.topThreshold = 13 * getMeasuredHeight() / 20
				- getMeasuredHeight() / 4;
		if (Build.VERSION.SDK_INT >= 11) {
			if (clockScrollView.getScrollY() >= TimeActivity.topThreshold - 5) {
				topClockLayout.setAlpha(1);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
