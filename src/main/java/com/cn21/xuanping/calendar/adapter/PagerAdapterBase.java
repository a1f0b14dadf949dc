/*
 * Backs a ViewPager with a fixed window of three fragments centred on one date; subclasses pick a
 * step of 1 or 7 days. instantiateItem records each page and attaches it to its position, each
 * page asks getPageDate for its day, and needsRefresh recentres the window once the pager settles
 * off the middle. Because getItemPosition always answers POSITION_NONE, notifyDataSetChanged makes
 * the pager rebuild every page.
 */
package com.cn21.xuanping.calendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cn21.xuanping.calendar.CalendarActivity;
import com.cn21.xuanping.calendar.CalendarDate;
import com.cn21.xuanping.calendar.model.CalendarConfig;
import com.cn21.xuanping.calendar.page.CalendarPage;
import com.cn21.xuanping.calendar.util.date.CalendarShift;

import java.util.Calendar;

/**
 * Three pages around the adapter's date: page 1 shows the date, pages 0 and 2 are step days
 * before and after it. setDate and needsRefresh only move the date (they may run off the UI
 * thread); notifyDataSetChanged then rebuilds every page from the new date.
 */
public abstract class PagerAdapterBase extends FragmentPagerAdapter {
	/**
	 * Owned by the adapter and moved in place; getPageDate only hands out clones of it.
	 */
	private final Calendar date = Calendar.getInstance();
	/**
	 * Filled by instantiateItem; a slot stays null until the pager instantiates that position.
	 */
	private final CalendarPage[] pages = new CalendarPage[3];
	private final int step;

	protected final CalendarActivity activity;
	protected final CalendarConfig config;

	PagerAdapterBase(FragmentManager fm, CalendarActivity activity, CalendarConfig config, int step) {
		super(fm);
		this.activity = activity;
		this.config = config;
		this.step = step;
		setDate(CalendarDate.getDate());
	}

	protected abstract CalendarPage createPage();

	@Override
	public Fragment getItem(int position) {
		return createPage();
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// FragmentPagerAdapter hands back a fragment it already holds for this position when there
		// is one, so attach runs every time to set position and callback again.
		CalendarPage page = (CalendarPage) super.instantiateItem(container, position);
		pages[position] = page;
		page.attach(this, position, activity);
		return page;
	}

	/** Copies the given date; the adapter never keeps the caller's instance. */
	public void setDate(Calendar calendar) {
		date.setTimeInMillis(calendar.getTimeInMillis());
	}

	/**
	 * When the pager has settled on a side page, moves the adapter's date and the shared date by
	 * one step that way and returns true; for the middle page returns false.
	 */
	public boolean needsRefresh(int position) {
		if (position == 1) {
			return false;
		}
		// Position 0 gives minus step and position 2 gives plus step: with step 7 and position 2,
		// both dates move a week later.
		int days = (position - 1) * step;
		CalendarShift.shift(date, days);
		CalendarShift.shift(CalendarDate.getDate(), days);
		return true;
	}

	public Fragment getPage(int position) {
		return pages[position];
	}

	/** The date the page at this position shows, as a new instance. */
	public Calendar getPageDate(int position) {
		Calendar calendar = (Calendar) date.clone();
		CalendarShift.shift(calendar, (position - 1) * step);
		return calendar;
	}
}
