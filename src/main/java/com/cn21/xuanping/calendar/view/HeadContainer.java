/*
 * Sizes the head bar's margins, side padding, date text and square today marker from the shared
 * screen size when the view is attached. Side padding comes from ScreenSizes.sidePadding, which is
 * set to width/22 only while it is still zero. WeeklyViewContainer.applyLayoutSizes overwrites
 * that field with width/32.7, so the head padding depends on which view attaches first.
 */
package com.cn21.xuanping.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.calendar.ScreenSizes;

public class HeadContainer extends RelativeLayout {
	public HeadContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		int screenHeight = ScreenSizes.height;
		int screenWidth = ScreenSizes.width;

		if (ScreenSizes.sidePadding == 0) {
			ScreenSizes.sidePadding = screenWidth / 22f;
		}

		// head container's margins and paddings
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
		layoutParams.setMargins(0, screenHeight / 80, 0, screenHeight / 80);
		setPadding((int) ScreenSizes.sidePadding, 0, (int) ScreenSizes.sidePadding, 0);

		// solar date
		View solarDateView = findViewById(R.id.head_view_txt_solar_date);
		float solarDateTextSize = screenHeight / 35.2f;
		((TextView) solarDateView).setTextSize(TypedValue.COMPLEX_UNIT_PX, solarDateTextSize);

		// today view
		View todayView = findViewById(R.id.head_view_txt_today);
		((TextView) todayView).setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 45f);
		RelativeLayout.LayoutParams viewLayoutParams = (LayoutParams) todayView.getLayoutParams();
		// The today marker is a square with sides of height/19, about 67 px on a 1280 px tall
		// screen.
		viewLayoutParams.width = (int) (screenHeight / 19f);
		viewLayoutParams.height = (int) (screenHeight / 19f);
	}
}
