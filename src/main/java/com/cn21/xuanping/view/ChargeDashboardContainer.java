/*
 * RelativeLayout that styles and sizes the charge dashboard's child views. On attach it looks up
 * four text views and gives them one typeface from AppConfig. On each layout pass whose bounds
 * changed, it sizes the highlight, the login-hint block, the texts and the unit view as fixed
 * fractions of its own width. onLayout uses the text-view fields set in onAttachedToWindow, so
 * attach must come first.
 */
package com.cn21.xuanping.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppConfig;

public class ChargeDashboardContainer extends RelativeLayout {

	private TextView loginHintText;
	private TextView loginHintDescText;
	private TextView amountText;
	private TextView descText;

	public ChargeDashboardContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The same typeface goes to all four text views below.
		Typeface typeface = AppConfig.getTypeface(257);

		amountText = (TextView) findViewById(R.id.charge_amount);
		descText = (TextView) findViewById(R.id.charge_desc);
		loginHintDescText = (TextView) findViewById(R.id.login_hint_desc);
		loginHintText = (TextView) findViewById(R.id.login_hint);

		amountText.setTypeface(typeface);
		descText.setTypeface(typeface);
		loginHintDescText.setTypeface(typeface);
		loginHintText.setTypeface(typeface);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Sizes follow this container's width and are recomputed only when its bounds change; at
		// width 1000 the highlight becomes 716 px square.
		if (changed) {
			int width = r - l;

			View centerHighlightView = findViewById(R.id.center_highlight);
			ViewGroup.LayoutParams highlightParams = centerHighlightView
					.getLayoutParams();
			highlightParams.width = (int) (width * 0.716f);
			highlightParams.height = highlightParams.width;

			RelativeLayout.LayoutParams layoutParams;

			RelativeLayout loginHintContainer = (RelativeLayout) findViewById(R.id.login_hint_container);
			layoutParams = (RelativeLayout.LayoutParams) loginHintContainer
					.getLayoutParams();
			layoutParams.width = (int) (width * 0.716f);
			// The height is taken from the highlight's width, so the login-hint block is the same
			// square as the highlight.
			layoutParams.height = highlightParams.width;

			loginHintDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width
					* 0.060f);
			loginHintDescText.setPadding(0, 0, 0, 0);

			layoutParams = (RelativeLayout.LayoutParams) loginHintDescText
					.getLayoutParams();
			// 0.060 minus half of 0.120 is zero, so this margin comes out as 0 at any width.
			layoutParams.bottomMargin = (int) (width * (0.060f - 0.120f / 2f));

			loginHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.120f);
			loginHintText.setPadding(0, 0, 0, 0);

			View loginHintMiddleSeparator = findViewById(R.id.login_hint_middle_separator);
			layoutParams = (RelativeLayout.LayoutParams) loginHintMiddleSeparator
					.getLayoutParams();
			// Half the hint text size, e.g. 60 px at width 1000.
			layoutParams.height = (int) (width * 0.120f / 2f);

			View lineOne = findViewById(R.id.line_one);
			layoutParams = (RelativeLayout.LayoutParams) lineOne
					.getLayoutParams();
			layoutParams.topMargin = (int) (width * 0.355f);

			amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.197f);
			amountText.setPadding(0, 0, 0, 0);

			View chargeUnitView = findViewById(R.id.charge_unit);
			LinearLayout.LayoutParams unitParams;

			// The unit view's parent is a LinearLayout, so its params are cast to
			// LinearLayout.LayoutParams, not the RelativeLayout kind used above.
			unitParams = (LinearLayout.LayoutParams) chargeUnitView.getLayoutParams();
			unitParams.width = (int) (width * 0.086f);
			unitParams.height = (int) (width * 0.150f);
			unitParams.leftMargin = (int) (width * 0.0114f);
			unitParams.topMargin = (int) (width * 0.008f);

			descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.064f);

			layoutParams = (RelativeLayout.LayoutParams) descText
					.getLayoutParams();
			// A negative top margin pulls the description up by 3.5% of the width.
			layoutParams.topMargin = (int) (-width * 0.035f);
		}
	}
}
