/*
 * onScrolled receives only the offset; the drag and release calls also pass the scroll range and
 * the height of one item.
 */
package com.cn21.xuanping.clock.view;

/**
 * Told by ClockScrollView how far its content has scrolled: on every scroll change, while a finger
 * drags it, and when the finger lifts.
 */
public interface ClockScrollListener {

	void onScrolled(int scrollY);

	void onScrolling(int range, int itemHeight);

	void onScrollSettled(int range, int itemHeight);
}
