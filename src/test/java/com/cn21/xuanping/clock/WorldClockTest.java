/*
 * Exercises the world clock screens under Robolectric through ClockManager. TimeActivity lists the
 * manager's saved clocks, ZoneManageActivity adds to them, and ClockManageActivity reorders and
 * removes them. Each test seeds clocks with addClocks and then runs the main looper and
 * Robolectric's system clock by hand, since the screens tick and animate on them. The helpers turn
 * an adapter's items into zone id lists, so order can be compared directly.
 */
package com.cn21.xuanping.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.clock.activity.ClockManageActivity;
import com.cn21.xuanping.clock.activity.TimeActivity;
import com.cn21.xuanping.clock.activity.ZoneManageActivity;
import com.cn21.xuanping.clock.bean.WorldClock;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorldClockTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Clocks added through this manager are the ones the screens below are asserted to show.
	 */
	private final ClockManager manager = ClockManager.getInstance(app);

	private void addClocks(String... zoneIds) {
		for (String id : zoneIds) {
			// The display name is the text after the first '/', so Asia/Tokyo gives Tokyo; an id
			// with no '/' gives indexOf -1, and substring(0) keeps the whole id.
			manager.addClock(new WorldClock(id, id.substring(id.indexOf('/') + 1), 0));
		}
	}

	private static void idle() {
		// Runs only the tasks already due, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The zone ids a list shows, in order. */
	private static List<String> zones(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((WorldClock) list.getAdapter().getItem(i)).zoneId);
		}
		return ids;
	}

	/** Starts the clock screen and lets it tick for a second, in which its layout settles. */
	private static ActivityController<TimeActivity> startClockScreen() {
		ActivityController<TimeActivity> controller = Robolectric.buildActivity(TimeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller;
	}

	private static String twoDigits(int value) {
		// Zero-pads to two digits, so 7 becomes "07", as the screen's time fields are compared.
		return String.format("%02d", value);
	}

	@Test
	public void clockScreenShowsTimeAndSavedClocks() {
		addClocks("Asia/Tokyo", "Europe/Paris");
		// The framework's clock (Time.setToNow) is Robolectric's: move it off midnight.
		ShadowSystemClock.advanceBy(Duration.ofHours(9).plusMinutes(5).plusSeconds(7));
		// The distinct non-zero values 9, 5 and 7 let each field's check catch a swapped or
		// unpadded field.
		TimeActivity activity = startClockScreen().get();
		// Time is read after the screen's one-second start, so it should match what the screen
		// shows at that moment.
		Time now = new Time();
		now.setToNow();
		assertEquals(twoDigits(now.hour) + ":", text(activity, R.id.hourText));
		assertEquals(twoDigits(now.minute) + ":", text(activity, R.id.minuteText));
		assertEquals(twoDigits(now.second), text(activity, R.id.secondText));
		assertEquals(twoDigits(now.second), text(activity, R.id.secondTopText));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One more second on, the seconds field has moved by one; % 60 turns 59 into 00.
		assertEquals(twoDigits((now.second + 1) % 60), text(activity, R.id.secondText));

		ListView list = (ListView) activity.findViewById(R.id.selectZoneListView);
		assertEquals(List.of("Asia/Tokyo", "Europe/Paris"), zones(list));
		// The static WorldClock.count must equal the two clocks added.
		assertEquals(2, WorldClock.count);
		View row = list.getChildAt(0);
		assertEquals("Tokyo", ((TextView) row.findViewById(R.id.clockNameText)).getText().toString());
		// The row time must be two digits, a colon, then two digits.
		assertTrue(((TextView) row.findViewById(R.id.clockTimeText)).getText().toString().matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void scrollingPastTheThresholdShowsTheTopBar() {
		addClocks("Asia/Tokyo");
		TimeActivity activity = startClockScreen().get();
		View topBar = activity.findViewById(R.id.topClockLayout);
		View bigClock = activity.findViewById(R.id.clockImageView);
		View scrollView = activity.findViewById(R.id.clockScrollView);
		// The threshold is a static value read after the screen starts, so startup must already
		// have set it above 0.
		assertTrue(TimeActivity.topThreshold > 0);
		assertEquals(View.INVISIBLE, topBar.getVisibility());

		// At exactly the threshold, the top bar is fully shown and the big clock fully faded;
		// scrolling back to 0 reverses both.
		scrollView.scrollTo(0, TimeActivity.topThreshold);
		assertEquals(View.VISIBLE, topBar.getVisibility());
		assertEquals(1f, topBar.getAlpha(), 0f);
		assertEquals(0f, bigClock.getAlpha(), 0f);

		scrollView.scrollTo(0, 0);
		assertEquals(View.INVISIBLE, topBar.getVisibility());
		assertEquals(1f, bigClock.getAlpha(), 0f);
	}

	private ZoneManageActivity searchAndTap(String text) {
		// Opens the zone picker with the current clocks as the "select" extra, filters by text,
		// expects Asia/Tokyo as the only match, and taps it.
		ZoneManageActivity activity = Robolectric.buildActivity(ZoneManageActivity.class,
				new Intent(app, ZoneManageActivity.class).putParcelableArrayListExtra("select",
						manager.getClocks())).setup().get();
		((EditText) activity.findViewById(R.id.searchEditText)).setText(text);
		ListView list = (ListView) activity.findViewById(R.id.zoneListView);
		assertEquals(List.of("Asia/Tokyo"), zones(list));
		list.performItemClick(null, 0, 0);
		return activity;
	}

	@Test
	public void zoneFoundBySearchIsAddedOnceOnly() {
		addClocks("Europe/Paris");
		ZoneManageActivity first = searchAndTap("Tokyo");
		// A new zone gives the added toast, an OK result, a finishing picker, and the zone
		// appended after the existing clocks.
		assertEquals(app.getString(R.string.clock_add), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
		assertTrue(first.isFinishing());
		assertEquals(List.of("Europe/Paris", "Asia/Tokyo"), idsOf(manager.getClocks()));

		// The lowercase search finds the same zone. Since it is already saved, the picker shows
		// the exists toast, sets no OK result and stays open.
		ZoneManageActivity second = searchAndTap("tokyo");
		assertEquals(app.getString(R.string.clock_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
		assertFalse(second.isFinishing());
		assertEquals(2, manager.getClocks().size());

		// Emptying the box brings every zone back.
		((EditText) second.findViewById(R.id.searchEditText)).setText("");
		// An empty filter lists as many rows as getAllZones returns.
		assertEquals(manager.getAllZones().size(), ((ListView) second.findViewById(R.id.zoneListView)).getCount());
	}

	private static List<String> idsOf(List<WorldClock> clocks) {
		List<String> ids = new ArrayList<String>();
		for (WorldClock clock : clocks) {
			ids.add(clock.zoneId);
		}
		return ids;
	}

	@Test
	public void reorderAndRemovePersistAcrossRestart() {
		addClocks("Asia/Tokyo", "Europe/Paris", "America/New_York");
		ActivityController<TimeActivity> time = startClockScreen();
		time.get().findViewById(R.id.editClockImageView).performClick();
		// The edit screen is built from the intent the clock screen tried to start; the same
		// intent is handed back in receiveResult below.
		Intent edit = shadowOf(time.get()).getNextStartedActivity();
		ClockManageActivity manage = Robolectric.buildActivity(ClockManageActivity.class, edit).setup().get();
		DragSortListView list = (DragSortListView) manage.findViewById(R.id.dragSortListView);

		// Moving item 0 to position 2 puts Tokyo last and shifts the other two up.
		list.moveItem(0, 2);
		assertEquals(List.of("Europe/Paris", "America/New_York", "Asia/Tokyo"), zones(list));

		// Entering edit mode shows the remove icon on each row; idling lets that update run.
		manage.findViewById(R.id.clockEditText).performClick();
		idle();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.clockRemoveImageView).getVisibility());
		list.removeItem(0);
		// The removal animates; let its time pass.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		idle();
		assertEquals(List.of("America/New_York", "Asia/Tokyo"), zones(list));
		// Confirms the edit, then leaves with the back button.
		manage.findViewById(R.id.clockEditSureText).performClick();
		manage.findViewById(R.id.backImageView).performClick();
		assertTrue(manage.isFinishing());

		// The clock screen reloads on return, and a new one shows the same.
		shadowOf(time.get()).receiveResult(edit, Activity.RESULT_OK, null);
		List<String> expected = List.of("America/New_York", "Asia/Tokyo");
		assertEquals(expected, zones((ListView) time.get().findViewById(R.id.selectZoneListView)));
		time.pause().stop().destroy();
		TimeActivity restarted = startClockScreen().get();
		assertEquals(expected, zones((ListView) restarted.findViewById(R.id.selectZoneListView)));
	}
}
