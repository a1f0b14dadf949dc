/*
 * Fills one day of the day pager. bind takes the page's date from the adapter and turns it into a
 * Solar and a Lunar day. It writes the day number, the festivals, the lunar date and the cyclical
 * year, month and day. It then looks up that date's row in the almanac provider and lays out the
 * row's two word lists as columns of single characters.
 */
package com.cn21.xuanping.calendar.page;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.calendar.db.AlmanacColumns;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The day pager's page: the solar day, festivals, lunar date, 干支/生肖 and the day's 宜 and 忌
 * from the almanac, each word as a vertical column of characters.
 */
public class DailyViewPage extends CalendarPage {

	@Override
	protected int getLayoutId() {
		return R.layout.daily_view_page;
	}

	@Override
	protected void bind(View view) {
		// A fresh instance on each call, so reading it leaves the adapter's date untouched.
		Calendar date = adapter.getPageDate(position);
		// From the fields, as Solar.fromDate would read the instant in China's time zone.
		Solar solar = Solar.fromYmd(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
		Lunar lunar = solar.getLunar();

		setText(view, R.id.daily_view_solar_day_of_month, String.valueOf(date.get(Calendar.DAY_OF_MONTH)));

		// Solar festivals come first, then lunar ones, then the solar term if the day has one, all
		// joined with single spaces; a day with none gets an empty string.
		List<String> festivals = new ArrayList<String>(solar.getFestivals());
		festivals.addAll(lunar.getFestivals());
		if (!TextUtils.isEmpty(lunar.getJieQi())) {
			festivals.add(lunar.getJieQi());
		}
		setText(view, R.id.daily_view_festival, TextUtils.join(" ", festivals));

		setText(view, R.id.daily_view_lunar_date,
				view.getContext().getString(R.string.calendar_lunar_date, lunar.getMonthInChinese(), lunar.getDayInChinese()));
		setText(view, R.id.daily_view_cyclical_zodiac, view.getContext().getString(R.string.calendar_cyclical_zodiac,
				lunar.getYearInGanZhi(), lunar.getMonthInGanZhi(), lunar.getDayInGanZhi(), lunar.getYearShengXiao()));

		// Both stay empty when the provider gives no cursor or no row for the date, so the bamboo
		// columns come out empty.
		String shoulds = "";
		String avoids = "";
		// %tF formats the Calendar as yyyy-MM-dd to match the DATE column; Locale.US keeps the
		// digits ASCII whatever the device locale is.
		Cursor cursor = view.getContext().getContentResolver().query(AlmanacColumns.CONTENT_URI,
				new String[] { AlmanacColumns.SHOULDS, AlmanacColumns.AVOIDS }, AlmanacColumns.DATE + "=?",
				new String[] { String.format(Locale.US, "%tF", date) }, null);
		if (cursor != null) {
			// If the date has several rows, only the first one is read.
			if (cursor.moveToFirst()) {
				shoulds = cursor.getString(0);
				avoids = cursor.getString(1);
			}
			cursor.close();
		}
		fillBamboo(view, R.id.daily_view_bamboo_shoulds, shoulds);
		fillBamboo(view, R.id.daily_view_bamboo_avoids, avoids);
	}

	private static void setText(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	/**
	 * Child 1 of the bamboo container holds one column per word, one TextView per character;
	 * DailyViewContainer sizes them when the page attaches.
	 */
	private static void fillBamboo(View view, int containerId, String words) {
		Context context = view.getContext();
		// Child 0 of the container is left alone; only the columns group is emptied and rebuilt,
		// so binding again never doubles the words.
		ViewGroup columns = (ViewGroup) ((ViewGroup) view.findViewById(containerId)).getChildAt(1);
		columns.removeAllViews();
		// TextUtils.split gives no words for an empty string, so an empty list adds no columns.
		for (String word : TextUtils.split(words, " ")) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			column.setBackgroundResource(R.drawable.calendar_bamboo_column);
			for (int i = 0; i < word.length(); i++) {
				TextView character = new TextView(context);
				// One view per character: a two-character word becomes a column two views tall.
				character.setText(word.substring(i, i + 1));
				character.setTextColor(context.getResources().getColor(R.color.calendar_text));
				column.addView(character);
			}
			columns.addView(column);
		}
	}
}
