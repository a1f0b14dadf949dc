/*
 * Places the time image and the time text inside the clock page header, using fractions of the
 * screen height minus the status bar.
 */
package com.cn21.xuanping.clock.adaption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cn21.xuanping.R;
import com.cn21.xuanping.clock.ClockUtil;

/**
 * 适配时钟界面主页顶部的时间文字布局
 *
 */
public class ClockMainHeadContainer extends RelativeLayout{
	private WindowManager windowManager;
	public ClockMainHeadContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// Computed once on attach from the display size, so later size changes do not move the two
		// layouts.
		int clockAreaHeight = screenHeight - ClockUtil.getStatusBarHeight(getContext());
		//时间图片布局
		RelativeLayout timeImageLayout = (RelativeLayout) findViewById(R.id.timeImageLayout);
		LayoutParams timeImageLayoutParams = (LayoutParams) timeImageLayout.getLayoutParams();
		// With a 1920 px display and a 60 px status bar the area is 1860, giving a top margin of
		// 124 here and 930 for the text layout below.
		timeImageLayoutParams.setMargins(0, clockAreaHeight / 15, 0, 0);
		//时间文本布局
		LinearLayout timeTextLayout = (LinearLayout) findViewById(R.id.timeTextLayout);
		LayoutParams timeTextLayoutParams = (LayoutParams) timeTextLayout.getLayoutParams();
		timeTextLayoutParams.setMargins(0, clockAreaHeight / 2, 0, 0);
		
	}
	
}
