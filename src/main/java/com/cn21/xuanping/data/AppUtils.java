/*
 * Stateless static helpers for unit conversion, screen metrics, relative time labels, text checks
 * and telephony reads. It also sums the account platform's package, bill and balance entities into
 * plain ints, and opens the recharge and flow-order pages. The package sums all go through
 * sumPackageItems, which filters by unit type and picks either the ratable or the balance field.
 * Nothing is cached between calls. Each method works only from its arguments and the Android
 * services it queries.
 */
package com.cn21.xuanping.data;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.BrowserLightweightActivity;
import com.cn21.xuanping.model.CTPackageEntity;
import com.cn21.xuanping.model.CTUserBillEntity;
import com.cn21.xuanping.model.CTUserCurrentBalanceEntity;
import com.cn21.xuanping.net.ApiUrls;
import com.cn21.xuanping.task.PushReminderTask;
import com.cn21.xuanping.task.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * APP工具类
 */
public class AppUtils {

	/**
	 * Used with find(), so a URL anywhere in the text counts; each match runs from the scheme to
	 * the first whitespace.
	 */
	private static final Pattern URL_PATTERN = Pattern.compile("(https?|ftp)://[^\\s]+",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Anchored, so the whole string must be exactly 11 digits with a leading 1; "13800000000"
	 * matches and "+8613800000000" does not.
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
		// density 1.5 gives 4.5, then 5.0, then 5.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static float pxToDp(Resources resources, int px) {
		// Not rounded; 15px at density 1.5 gives 10.0f.
		return px / resources.getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The screen height less the status bar. */
	public static int getContentHeight(Context context) {
		Resources res = context.getResources();
		// getIdentifier returns 0 when the resource is not found, which leaves the status bar
		// height at 0 and returns the full screen height.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		int statusBar = id > 0 ? res.getDimensionPixelSize(id) : 0;
		return getScreenHeight(context) - statusBar;
	}

	/** True for a null, finishing or destroyed activity. */
	public static boolean isActivityDestroyed(Activity activity) {
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}

	/**
	 * A message time relative to now: "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else
	 * "yyyy-MM-dd"; with detail the older forms add the time of day.
	 */
	public static String formatRelativeTime(long time, boolean detail) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String clock = format("HH:mm", time);
		// Both calendars use the default time zone, so "today" is the device's local day.
		if (sameDay(now, then)) {
			return clock;
		}
		// Moving now back one day lets the same sameDay check detect yesterday. The year test
		// below uses this shifted date.
		now.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(now, then)) {
			return detail ? "昨天 " + clock : "昨天";
		}
		// Any other date, including one in the future, falls through to a date label; a time three
		// months ago in the current year gives "MM-dd", or "MM-dd HH:mm" with detail.
		String day = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? format("MM-dd", time)
				: format("yyyy-MM-dd", time);
		return detail ? day + " " + clock : day;
	}

	/** "M月d日HH:mm". */
	public static String formatDayHourMinute(long time) {
		return format("M月d日HH:mm", time);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Compares year and day-of-year rather than a 24-hour difference, so 23:59 and 00:01 of
		// the next day count as different days.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static String format(String pattern, long time) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	public static boolean containsUrl(String text) {
		return text != null && URL_PATTERN.matcher(text).find();
	}

	public static boolean isMobileNumber(String text) {
		return text != null && MOBILE_PATTERN.matcher(text).matches();
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL_PATTERN.matcher(text).matches();
	}

	/** Re-reads the text's bytes in one charset as another; null stays null, a bad name keeps it. */
	public static String convertCharset(String text, String from, String to) {
		if (text == null) {
			return null;
		}
		try {
			// The text is encoded with the from charset and the resulting bytes are decoded as the
			// to charset; both names must be supported, or the exception path returns the input
			// unchanged.
			return new String(text.getBytes(from), to);
		} catch (java.io.UnsupportedEncodingException e) {
			return text;
		}
	}

	/** Checks the account's flow and charge and adds a reminder message when either runs low. */
	public static void showFlowNotification(Context context) {
		// Only queues the task on the concurrent executor and returns at once; the check and the
		// reminder happen later, off the calling thread.
		TaskExecutor.executeConcurrent(new PushReminderTask(context));
	}

	/** The SIM's subscriber id (IMSI), or "" when there is none or it can't be read. */
	public static String getValidSubscriberId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing TelephonyManager and a null or empty id are all turned into "".
			String id = tm == null ? null : tm.getSubscriberId();
			return TextUtils.isEmpty(id) ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** Package items' unit types: 0 cents, 1 minutes, 2 counts, 3 flow in KB. */
	private static final int UNIT_MINUTE = 1;
	private static final int UNIT_FLOW_KB = 3;

	/** The package's total flow in KB: the ratable amounts of all its flow items. */
	public static int getFlowAmount(CTPackageEntity ctPackage) {
		return sumPackageItems(ctPackage, UNIT_FLOW_KB, false);
	}

	/** The package's remaining flow in KB: the balances of all its flow items. */
	public static int getFlowBalance(CTPackageEntity ctPackage) {
		return sumPackageItems(ctPackage, UNIT_FLOW_KB, true);
	}

	/** The package's call minutes: the ratable amounts of all its minute items. */
	public static int getDialAmount(CTPackageEntity ctPackage) {
		return sumPackageItems(ctPackage, UNIT_MINUTE, false);
	}

	/** The package's remaining call minutes: the balances of all its minute items. */
	public static int getDialBalance(CTPackageEntity ctPackage) {
		return sumPackageItems(ctPackage, UNIT_MINUTE, true);
	}

	/** Sums over both item levels, skipping null arrays, the items of the given unit type. */
	private static int sumPackageItems(CTPackageEntity ctPackage, int unitTypeId, boolean balance) {
		int sum = 0;
		// A null package or null item list yields 0 rather than an exception.
		if (ctPackage == null || ctPackage.items == null) {
			return sum;
		}
		for (CTPackageEntity.ProductOFFInfo product : ctPackage.items) {
			if (product == null || product.items == null) {
				continue;
			}
			for (CTPackageEntity.RespondRatableQuery item : product.items) {
				if (item != null && item.unitTypeId == unitTypeId) {
					// For example, two products that each hold a flow item with ratable amounts
					// 1024 and 2048 give getFlowAmount a total of 3072 KB; items of other unit
					// types add nothing.
					sum += balance ? item.balanceAmount : item.ratableAmount;
				}
			}
		}
		return sum;
	}

	/** This month's charge in cents: the sums of the bills the query returned. */
	public static int getBillTotal(CTUserBillEntity ctBill) {
		int total = 0;
		if (ctBill != null && ctBill.items != null) {
			// Null bills are skipped; for example, bills of 1500 and 300 cents give 1800.
			for (CTUserBillEntity.BillInformation bill : ctBill.items) {
				if (bill != null) {
					total += bill.sumCharge;
				}
			}
		}
		return total;
	}

	/** The account's available balance in cents. */
	public static int getAvailableBalance(CTUserCurrentBalanceEntity ctBalance) {
		// A null entity counts as a balance of 0.
		return ctBalance == null ? 0 : ctBalance.totalBalanceAvailable;
	}

	/** Opens the carrier's recharge page in the browser. */
	public static void openPhoneRecharge(Activity activity) {
		Bundle extras = new Bundle();
		extras.putString("browser_title", activity.getResources().getString(R.string.charge_recharge_title));
		extras.putString("browser_url", ApiUrls.getRechargeUrl());
		// The title is resolved from resources on the calling activity before the browser opens.
		IntentHelper.startSlideActivityWithExtras(activity, BrowserLightweightActivity.class, extras);
	}

	/**
	 * Opens the flow-order page in the browser, signed in with the account's token through the
	 * unified login; the buy-flow action lets the browser drop another number's cookies.
	 */
	public static void openFlowOrderPage(Activity activity) {
		Bundle extras = new Bundle();
		extras.putString("browser_title", activity.getResources().getString(R.string.charge_buy_flow_title));
		// The URL is built from the activity at the moment the page is opened.
		extras.putString("browser_url", FlowPayUrlBuilder.buildPayUrl(activity));
		// Only the flow page sets this action; the recharge page passes no action.
		extras.putString("browser_action", "browser_action_buy_flow");
		IntentHelper.startSlideActivityWithExtras(activity, BrowserLightweightActivity.class, extras);
	}
}
