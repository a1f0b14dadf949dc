/*
 * Scales the daily page's text sizes, paddings and margins from the shared screen width and height
 * when the view is attached. Every size is set in raw pixels, so the layout follows the screen
 * size rather than density. The two bamboo panels, shoulds and avoids, are sized by the same
 * nested loop written twice and mirrored: shoulds lean right with right padding, and avoids lean
 * left with left padding.
 */
package com.cn21.xuanping.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.calendar.ScreenSizes;

public class DailyViewContainer extends LinearLayout {

	public DailyViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		int screenWidth = ScreenSizes.width;
		int screenHeight = ScreenSizes.height;

		// solar day of month
		View solarDateOfMonth = findViewById(R.id.daily_view_solar_day_of_month);
		// With a 1280 px tall screen, the day number is drawn at about 1280/3.45 ≈ 371 px, and its
		// typeface comes from ScreenSizes.
		float solarDateOfMonthTextSize = screenHeight / 3.45f;
		((TextView) solarDateOfMonth).setTextSize(TypedValue.COMPLEX_UNIT_PX, solarDateOfMonthTextSize);
		((TextView) solarDateOfMonth).setTypeface(ScreenSizes.getTypeface(257));

		float festivalTextSize = screenHeight / 26f;
		View dailyViewFestival = findViewById(R.id.daily_view_festival);
		((TextView) dailyViewFestival).setTextSize(TypedValue.COMPLEX_UNIT_PX, festivalTextSize);

		// Integer division applies here: 1280/160 gives 8 px above and below the festival text.
		int festivalPaddingVertical = screenHeight / 160;
		dailyViewFestival.setPadding(0, festivalPaddingVertical, 0, festivalPaddingVertical);

		float dateTextSize = screenHeight / 34.7f;
		View lunarDateText = findViewById(R.id.daily_view_lunar_date);
		((TextView) lunarDateText).setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize);

		float zodiacTextSize = screenHeight / 36.1f;
		View cyclicalZodiacText = findViewById(R.id.daily_view_cyclical_zodiac);
		((TextView) cyclicalZodiacText).setTextSize(TypedValue.COMPLEX_UNIT_PX, zodiacTextSize);

		View shouldsText = findViewById(R.id.daily_view_shoulds);
		((TextView) shouldsText).setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 30f);

		View avoidsText = findViewById(R.id.daily_view_avoids);
		((TextView) avoidsText).setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 30f);

		float diffTextSize = screenWidth / 21.5f;
		// The negative bottom margin, for example -1280/100 = -12.8 cast to -12 px, pulls each
		// character up against the one below it, while bottomLineHeight gives each column a small
		// top margin, 1280/351 → 3 px.
		float diffBottomMargin = -screenHeight / 100f;
		float bottomLineHeight = screenHeight / 351f;

		// shoulds bamboo: padding and alignment
		LinearLayout bambooShouldsContainer = (LinearLayout) findViewById(R.id.daily_view_bamboo_shoulds);
		int baseDiffPadding = screenWidth / 35;
		bambooShouldsContainer.setPadding(0, 0, baseDiffPadding, 0);
		bambooShouldsContainer.setGravity(Gravity.RIGHT);

		// text sizes and margins of the shoulds columns
		ViewGroup columns = (ViewGroup) bambooShouldsContainer.getChildAt(1);

		// Child 1 of the bamboo container must be a group of LinearLayout columns that hold only
		// TextViews, or the casts below throw; if there is no child 1, the loop is skipped.
		if ( columns != null) {
			for (int i = 0; i < columns.getChildCount(); i++) {
				LinearLayout column = (LinearLayout) columns.getChildAt(i);

				LinearLayout.LayoutParams params = (LayoutParams) column.getLayoutParams();
				params.setMargins(0, (int) bottomLineHeight, 0, 0);

				for (int j = 0; j < column.getChildCount(); j++) {
					TextView textView = (TextView) column.getChildAt(j);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, diffTextSize);

					params = (LayoutParams) textView.getLayoutParams();
					// Only the gaps between characters get the negative overlap, and the last
					// character keeps a zero bottom margin; side margins are width/85, for example
					// 720/85 = 8 px.
					int bottomMargin = (j == column.getChildCount() - 1) ? 0 : (int) diffBottomMargin;
					params.setMargins(screenWidth / 85, 0, screenWidth / 85, bottomMargin);
				}
			}
		}

		// Sized the same way as the shoulds panel, but the padding and gravity sit on the left,
		// for example 720/35 = 20 px of left padding.
		LinearLayout bambooAvoidsContainer = (LinearLayout) findViewById(R.id.daily_view_bamboo_avoids);
		baseDiffPadding = screenWidth / 35;
		bambooAvoidsContainer.setPadding(baseDiffPadding, 0, 0, 0);
		bambooAvoidsContainer.setGravity(Gravity.LEFT);

		// text sizes and margins of the avoids columns
		columns = (ViewGroup) bambooAvoidsContainer.getChildAt(1);
		if (columns != null) {
			for (int i = 0; i < columns.getChildCount(); i++) {
				LinearLayout column = (LinearLayout) columns.getChildAt(i);
				LinearLayout.LayoutParams params = (LayoutParams) column.getLayoutParams();
				params.setMargins(0, (int) bottomLineHeight, 0, 0);

				for (int j = 0; j < column.getChildCount(); j++) {
					TextView textView = (TextView) column.getChildAt(j);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, diffTextSize);

					params = (LayoutParams) textView.getLayoutParams();
					int bottomMargin = (j == column.getChildCount() - 1) ? 0 : (int) diffBottomMargin;
					params.setMargins(screenWidth / 85, 0, screenWidth / 85, bottomMargin);
				}
			}
		}

		LinearLayout bambooWrapper = (LinearLayout) findViewById(R.id.daily_view_bamboo_wrapper);
		// The wrapper gets width/36 on each side and height/42 on top, for example 20 px and 30 px
		// on a 720x1280 screen.
		bambooWrapper.setPadding(screenWidth / 36, screenHeight / 42, screenWidth / 36, 0);
	}
}
