/*
 * Lays out the weekly pager's content padding and focus circle from the shared screen size, and
 * writes the derived paddings and sizes back into ScreenSizes, where HeadContainer also reads
 * sidePadding. applyLayoutSizes runs on attach. It runs again from onLayout whenever the default
 * display's width or height no longer matches the stored values, and the stored screen size is
 * updated first.
 */
package com.cn21.xuanping.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cn21.xuanping.R;
import com.cn21.xuanping.calendar.ScreenSizes;

public class WeeklyViewContainer extends FrameLayout {

	private Display display;

	@SuppressLint({ "ServiceCast", "InlinedApi" })
	public WeeklyViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	@SuppressLint("NewApi")
	public void applyLayoutSizes() {
		int width = ScreenSizes.width;
		int height = ScreenSizes.height;

		ScreenSizes.sidePadding = width / 32.7f;
		ScreenSizes.topPadding = height / 58f;
		ScreenSizes.bottomPadding = height / 76f;
		ScreenSizes.contentHeight = height / 5f;
		ScreenSizes.focusCircleSize = height / 12f;

		float contentHeight = ScreenSizes.contentHeight;
		float topPadding = ScreenSizes.topPadding;
		float bottomPadding = ScreenSizes.bottomPadding;
		// The content container's side padding is half the stored side padding, for example
		// 720/32.7 ≈ 22 → 11 px.
		float sidePadding = ScreenSizes.sidePadding / 2;
		float focusCircleSize = ScreenSizes.focusCircleSize;

		View weeklyViewContentContainer = findViewById(R.id.weekly_view_content_container);

		weeklyViewContentContainer.setPadding((int) sidePadding, (int) topPadding, (int) sidePadding, (int) bottomPadding);

		// focus_circle
		View view = findViewById(R.id.focus_circle);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParams.width = (int) focusCircleSize;
		layoutParams.height = (int) focusCircleSize;

		// set focus_circle'position
		// contentHeight - (topPadding + bottomPadding) is 7 days' height
		// Subtract focus circle size / 2.35 to align it with the position
		// in the original image.
		float circleY = topPadding + (contentHeight - topPadding - bottomPadding) / 7f * (3 + 1.5f) - focusCircleSize / 2.35f;

		// With a height of 1280, the values are top 22.07, bottom 16.84, content 256 and circle
		// 106.67; (256 − 22.07 − 16.84)/7 × 4.5 ≈ 139.56, plus 22.07, minus 106.67/2.35 ≈ 45.39,
		// gives circleY ≈ 116 px, the middle of the fourth of seven slices shifted up. Older
		// platforms lack setY, so on those the offset goes into the top margin instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setY(circleY);
		} else {
			layoutParams.topMargin = (int) circleY;
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		applyLayoutSizes();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// reset layout when the display size changed
		int currentWidth = display.getWidth();
		int currentHeight = display.getHeight();

		if (currentWidth != ScreenSizes.width || currentHeight != ScreenSizes.height) {
			ScreenSizes.width = currentWidth;
			ScreenSizes.height = currentHeight;

			applyLayoutSizes();
		}

	}
}
