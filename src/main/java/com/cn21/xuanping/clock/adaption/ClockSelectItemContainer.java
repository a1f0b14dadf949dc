/*
 * Sizes each world clock row so that three rows share seven twentieths of the clock area, minus
 * the big clock's bottom margin dimension. ClockScrollView uses the same formula for its row
 * height.
 */
package com.cn21.xuanping.clock.adaption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.cn21.xuanping.R;
import com.cn21.xuanping.clock.ClockUtil;

/**
 * 适配时钟界面主页下面的WorldClock项
 *
 */
public class ClockSelectItemContainer extends LinearLayout {
	
	private WindowManager windowManager;

	public ClockSelectItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		int clockAreaHeight = screenHeight - ClockUtil.getStatusBarHeight(getContext());
		// The cast assumes the row sits directly in a list view.
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) getLayoutParams();
		// Example: a 1860 px area and a 30 px margin give (651 - 30) / 3 = 207.
		int itemHeight = (clockAreaHeight * 7 / 20 - getResources()
				.getDimensionPixelOffset(
						R.dimen.clock_big_clock_margin_bottom)) / 3;
		layoutParams.height = itemHeight;
	}
}
