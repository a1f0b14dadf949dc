/*
 * Sizes the head bar and weekly pager children from the shared screen height once the layout is
 * attached, and lets callers stop touch events from reaching child views. While touches are
 * blocked, onInterceptTouchEvent claims every event for this layout itself.
 */
package com.cn21.xuanping.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cn21.xuanping.R;
import com.cn21.xuanping.calendar.ScreenSizes;

public class ActivityContentContainer extends RelativeLayout {

	private boolean childTouchEventPermitted = true;

	public ActivityContentContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// On a 1280 px tall screen, the title gets 1280/15 ≈ 85 px and the weekly pager gets
		// 1280/5 = 256 px after the int casts.
		float titleHeight = ScreenSizes.height / 15f;
		float weeklyViewHeight = ScreenSizes.height / 5f;

		View headViewContainer = findViewById(R.id.head_container);
		LayoutParams viewLayoutParams = (LayoutParams) headViewContainer.getLayoutParams();
		viewLayoutParams.height = (int) titleHeight;

		View weeklyViewContainer = findViewById(R.id.weekly_view_pager);
		viewLayoutParams = (LayoutParams) weeklyViewContainer.getLayoutParams();
		viewLayoutParams.height = (int) weeklyViewHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (childTouchEventPermitted) {
			return super.onInterceptTouchEvent(ev);
		}

		return true;
	}

	public void setChildTouchEventPermission(boolean permitted) {
		childTouchEventPermitted = permitted;
	}
}
