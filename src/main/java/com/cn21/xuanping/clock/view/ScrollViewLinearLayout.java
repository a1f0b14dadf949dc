/*
 * Sizes the zone list inside the scrolling layout from this layout's previous measured height and
 * the number of rows, adding one row height for each row past three.
 */
package com.cn21.xuanping.clock.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cn21.xuanping.R;

/**
 * 适配时区列表的高度
 *
 */
public class ScrollViewLinearLayout extends LinearLayout {
	private ListView selectZoneListView;
	private Context context;

	public ScrollViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		selectZoneListView = (ListView) findViewById(R.id.selectZoneListView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectZoneListView
				.getLayoutParams();
		// getMeasuredHeight is read before super.onMeasure, so both the top margin and the height
		// below come from the previous pass.
		layoutParams.setMargins(0, 13 * getMeasuredHeight() / 20, 0, 0);
		int height;
		if (selectZoneListView.getAdapter().getCount() > 3) {
			// Each row past three adds the shared row height: a previous height of 2000, a 30 px
			// margin and 5 rows give 1500 + 2 × 223 = 1946.
			height = 3 * getMeasuredHeight() / 4 + (selectZoneListView.getAdapter().getCount() - 3)
			* ((7 * getMeasuredHeight() / 20 - context.getResources()
					.getDimensionPixelOffset(
							R.dimen.clock_big_clock_margin_bottom)) / 3);
		} else {
			height = 3 * getMeasuredHeight() / 4;
			if (Build.VERSION.SDK_INT < 11) {
				height += 5;
			}
		}
		selectZoneListView.getLayoutParams().height = height;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
