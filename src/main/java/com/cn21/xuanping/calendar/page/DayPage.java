/*
 * Draws one week of the week pager and keeps its focus circle on the shared date's weekday.
 * onViewInflated builds the seven day cells once and wires each tap to the callback. bind then
 * writes their day numbers, counting from the week's Sunday. selectDay marks one cell and places
 * the circle, and the layout listener places it again whenever the row's bounds change.
 */
package com.cn21.xuanping.calendar.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.calendar.CalendarDate;
import com.cn21.xuanping.calendar.util.date.CalendarShift;

import java.util.Calendar;

/**
 * The week pager's page: seven days, Sunday to Saturday, with the focus circle on the selected
 * one. Tapping a day reports its DAY_OF_WEEK to the callback.
 */
public class DayPage extends CalendarPage {
	private ViewGroup days;
	private View focusCircle;
	/**
	 * Index 0 to 6 of the highlighted cell, kept so the layout listener can place the circle
	 * again.
	 */
	private int selectedDay;

	@Override
	protected int getLayoutId() {
		return R.layout.weekly_view_page;
	}

	@Override
	protected void onViewInflated(LayoutInflater inflater, View view) {
		days = (ViewGroup) view.findViewById(R.id.weekly_view_content_container);
		focusCircle = view.findViewById(R.id.focus_circle);
		String[] names = view.getResources().getStringArray(R.array.calendar_week_days);
		for (int i = 0; i < 7; i++) {
			View cell = inflater.inflate(R.layout.weekly_view_day, days, false);
			((TextView) cell.findViewById(R.id.weekly_view_day_name)).setText(names[i]);
			// Copied into a final local for the listener: cell 0 reports 1 (Sunday) and cell 6
			// reports 7.
			final int day = i + 1;
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onDaySelected(day);
				}
			});
			days.addView(cell);
		}
		// The circle can only be placed once the days have their widths.
		days.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				placeFocusCircle();
			}
		});
	}

	@Override
	protected void bind(View view) {
		Calendar day = weekStart();
		for (int i = 0; i < 7; i++) {
			TextView number = (TextView) days.getChildAt(i).findViewById(R.id.weekly_view_day_number);
			number.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			CalendarShift.shift(day, 1);
		}
		// Every page selects the shared date's weekday, so all three weeks show the circle in the
		// same column.
		selectDay(CalendarDate.getDate().get(Calendar.DAY_OF_WEEK) - 1);
	}

	public void refresh() {
		if (getView() != null) {
			bind(getView());
		}
	}

	/** Puts the focus circle on day index 0 (Sunday) to 6 (Saturday). */
	public void selectDay(int index) {
		selectedDay = index;
		for (int i = 0; i < 7; i++) {
			days.getChildAt(i).setSelected(i == index);
		}
		placeFocusCircle();
	}

	private void placeFocusCircle() {
		View cell = days.getChildAt(selectedDay);
		float circleSize = focusCircle.getLayoutParams().width;
		// Centres the circle on the cell: a 120-pixel cell at left 240, in a row at 0, with an
		// 80-pixel circle gives x = 0 + 240 + (120 - 80) / 2 = 260.
		focusCircle.setX(days.getLeft() + cell.getLeft() + (cell.getWidth() - circleSize) / 2);
	}

	/**
	 * 0 while the date lies in this page's week; -2 before it and 2 after it. Reads no views, so it
	 * can run off the UI thread.
	 */
	public int computeOffset(Calendar calendar) {
		Calendar start = weekStart();
		if (calendar.before(start)) {
			return -2;
		}
		// The week is half-open: a date exactly at the next Sunday's midnight counts as after it.
		CalendarShift.shift(start, 7);
		return calendar.before(start) ? 0 : 2;
	}

	/** Midnight of the Sunday that starts this page's week. */
	private Calendar weekStart() {
		Calendar start = adapter.getPageDate(position);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		// DAY_OF_WEEK 1 is Sunday, so a Wednesday (4) moves back three days.
		CalendarShift.shift(start, 1 - start.get(Calendar.DAY_OF_WEEK));
		return start;
	}
}
