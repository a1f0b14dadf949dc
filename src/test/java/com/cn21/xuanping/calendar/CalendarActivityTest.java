/*
 * Checks CalendarActivity's day pager and week strip against the lunar data that the Lunar library
 * computes for the same days. setUp makes AsyncTask work synchronous and settles both pagers.
 * swipeForward fakes a drag of 60% of the width, and settle then runs 50 frames of 20 ms. After
 * every move the shown page must be at index 1, so each check reads the current item's page.
 */
package com.cn21.xuanping.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
	private CalendarActivity activity;

	@Before
	public void setUp() {
		// The swipe task's background part runs at once; its result is still posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Window focus is given as the system gives it to a shown window.
		activity = Robolectric.buildActivity(CalendarActivity.class).setup().windowFocusChanged(true).get();
		// Both pagers are settled, so any scroll started during setup has ended before tests read
		// pages.
		settle(activity.dailyPager);
		settle(activity.weeklyPager);
	}

	@Test
	public void opensOnTodayWithLunarDateAndAlmanac() {
		Calendar today = Calendar.getInstance();
		Lunar lunar = lunarOf(today);
		// %tY年%<tm月 prints the year and the zero-padded month, both from one argument through the
		// "<" flag.
		assertEquals(String.format("%tY年%<tm月", today), text(activity.getWindow().getDecorView(), R.id.head_view_txt_solar_date));
		assertDayShown(today);
		View day = dayPage();
		assertEquals("农历" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese(), text(day, R.id.daily_view_lunar_date));
		assertEquals(lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日 【"
				+ lunar.getYearShengXiao() + "年】", text(day, R.id.daily_view_cyclical_zodiac));
		// The almanac words are compared joined by single spaces, which is how bamboo() joins its
		// columns.
		assertEquals(String.join(" ", lunar.getDayYi()), bamboo(day, R.id.daily_view_bamboo_shoulds));
		assertEquals(String.join(" ", lunar.getDayJi()), bamboo(day, R.id.daily_view_bamboo_avoids));
		assertWeekShown(today);
	}

	@Test
	public void tapSaturdayThenSwipeToNextDayMovesWeekStrip() {
		Calendar date = Calendar.getInstance();
		// Cell 6 is Saturday, because the strip starts on Sunday.
		weekCell(6).performClick();
		// Moves date to this week's Saturday; for example, Wednesday is DAY_OF_WEEK 4 and SATURDAY
		// is 7, so 3 days are added.
		date.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - date.get(Calendar.DAY_OF_WEEK));
		assertDayShown(date);
		assertWeekShown(date);

		swipeForward(activity.dailyPager);
		// The day after Saturday is Sunday, so the strip must have moved to the next week with
		// cell 0 selected.
		date.add(Calendar.DAY_OF_MONTH, 1);
		assertDayShown(date);
		assertWeekShown(date);
		assertEquals(String.join(" ", lunarOf(date).getDayYi()), bamboo(dayPage(), R.id.daily_view_bamboo_shoulds));
		// Checks the header, since the swipe can cross into another month.
		assertEquals(String.format("%tY年%<tm月", date), text(activity.getWindow().getDecorView(), R.id.head_view_txt_solar_date));
	}

	@Test
	public void todayReturnsAfterWeekSwipe() {
		Calendar date = Calendar.getInstance();
		swipeForward(activity.weeklyPager);
		// A week swipe moves the shown day by seven days as well.
		date.add(Calendar.DAY_OF_MONTH, 7);
		assertDayShown(date);
		assertWeekShown(date);

		activity.findViewById(R.id.head_view_txt_today).performClick();
		Calendar today = Calendar.getInstance();
		assertDayShown(today);
		assertWeekShown(today);
	}

	/** Runs animation frames, as the system's draw loop does, until the pager's scroll has ended. */
	private static void settle(ViewPager pager) {
		// 50 frames of 20 ms make one second of looper time; computeScroll is called by hand
		// because nothing draws the views here.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pager.computeScroll();
		}
		// Runs whatever the last frame posted, such as the AsyncTask result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void swipeForward(ViewPager pager) {
		pager.beginFakeDrag();
		// A negative offset drags the content left, toward the next page.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		settle(pager);
	}

	private View dayPage() {
		return activity.dailyAdapter.getPage(activity.dailyPager.getCurrentItem()).getView();
	}

	private View weekCell(int index) {
		View page = activity.weeklyAdapter.getPage(activity.weeklyPager.getCurrentItem()).getView();
		// The container holds the seven day cells in order, Sunday first.
		return ((ViewGroup) page.findViewById(R.id.weekly_view_content_container)).getChildAt(index);
	}

	private void assertDayShown(Calendar date) {
		// The shown day must sit at page index 1 after every move.
		assertEquals(1, activity.dailyPager.getCurrentItem());
		assertEquals(String.valueOf(date.get(Calendar.DAY_OF_MONTH)), text(dayPage(), R.id.daily_view_solar_day_of_month));
	}

	/** The strip's current page shows the date's week, Sunday first, with the date selected. */
	private void assertWeekShown(Calendar date) {
		assertEquals(1, activity.weeklyPager.getCurrentItem());
		// Cloned so the caller's date is left unchanged.
		Calendar day = (Calendar) date.clone();
		// 0 for Sunday up to 6 for Saturday, since DAY_OF_WEEK runs from 1 on Sunday; for example,
		// Wednesday (4) gives 3, so the strip starts three days back.
		int selected = date.get(Calendar.DAY_OF_WEEK) - 1;
		day.add(Calendar.DAY_OF_MONTH, -selected);
		for (int i = 0; i < 7; i++) {
			assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), text(weekCell(i), R.id.weekly_view_day_number));
			assertEquals(i == selected, weekCell(i).isSelected());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private static Lunar lunarOf(Calendar date) {
		// Calendar months start at 0 and Solar.fromYmd months start at 1, hence the +1.
		return Solar.fromYmd(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH)).getLunar();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The words of a bamboo side: one column per word, one TextView per character. */
	private static String bamboo(View day, int id) {
		// Child 1 of the side holds the word columns.
		ViewGroup columns = (ViewGroup) ((ViewGroup) day.findViewById(id)).getChildAt(1);
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < columns.getChildCount(); i++) {
			ViewGroup column = (ViewGroup) columns.getChildAt(i);
			// A space goes between words, never before the first.
			words.append(i > 0 ? " " : "");
			for (int j = 0; j < column.getChildCount(); j++) {
				words.append(((TextView) column.getChildAt(j)).getText());
			}
		}
		return words.toString();
	}
}
