/*
 * A scroll view that keeps every touch for itself, scrolls by hand and reports progress to a
 * ClockScrollListener. Drags move the content by the finger's travel and report the position along
 * with a row height; lifting the finger reports a settle on API 11 and up. The row height uses the
 * same formula as ClockSelectItemContainer. setClockScoll must be called before any scroll,
 * because scroll changes call the listener without a null check.
 */
package com.cn21.xuanping.clock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.clock.ClockUtil;

/**
 *  拦截触摸事件自行滚动，并通知滚动监听的ScrollView
 */
@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class ClockScrollView extends ScrollView {
	private float lastTouchY;
	private WindowManager windowManager;
	private int itemHeight;
	private ClockScrollListener scrollListener;
	private Context context;
	// Filled on each touch with the screen position of the first row of the content.
	final int[] location = new int[2];

	public ClockScrollView(Context context) {
		super(context);
		this.context = context;
		initWindowManager();
	}

	public ClockScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initWindowManager();
	}

	public ClockScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWindowManager();
	}

	/**
	 * 初始化windowManager
	 * 
	 */
	public void initWindowManager() {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	// 拦截所有Touch事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		// Returning true sends every event to onTouchEvent, so child views never receive touches.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires on every scroll change, including scrollBy from drags and programmatic scrolls.
		scrollListener.onScrolled(getScrollY());
	}

	// Touch事件处理
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Computed on the first touch; zero means it has not been computed yet.
		if (itemHeight == 0) {
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			int clockAreaHeight = screenHeight - ClockUtil.getStatusBarHeight(getContext());
			itemHeight = (clockAreaHeight * 7 / 20 - getResources()
					.getDimensionPixelOffset(
							R.dimen.clock_big_clock_margin_bottom)) / 3;
		}
		int action = event.getAction();
		
		ViewGroup viewGroup = (ViewGroup)getChildAt(0);
		viewGroup.getChildAt(0).getLocationOnScreen(location);
		
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Returning false on ACTION_DOWN means the rest of that gesture is not sent here. The
			// row's top is a screen position, so the touch's screen position is compared.
			if (event.getRawY() <= location[1]) {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float currentY = event.getY();
			// The content follows the finger: dragging down 20 px scrolls by -20, toward the top.
			scrollBy(0, -(int) (currentY - lastTouchY));
			lastTouchY = currentY;
			scrollListener.onScrolling(getScrollY(), itemHeight);
			break;
		case MotionEvent.ACTION_UP:
			if (Build.VERSION.SDK_INT >= 11)
				scrollListener.onScrollSettled(getScrollY(), itemHeight);
			break;
		}
		return true;
	}

	public void setClockScoll(ClockScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
