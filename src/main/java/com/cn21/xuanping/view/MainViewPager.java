/*
 * A ViewPager that never intercepts or consumes touch events, so the user cannot swipe between
 * pages; pages change only through calls such as setCurrentItem, and touches reach the child
 * views.
 */
package com.cn21.xuanping.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainViewPager extends ViewPager {

	public MainViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){ // 不拦截滑动事件，禁止左右滑动
		return false;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) { // 不消费触摸事件
		// Returning false lets touches the children leave unhandled go back up to the parent.
		return false;
	}
}
