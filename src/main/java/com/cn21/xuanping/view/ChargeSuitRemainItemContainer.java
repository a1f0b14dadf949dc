/*
 * Sizes a list row, its progress bar and four text views as fractions of the screen size held in
 * AppConfig once the row is attached to a window. Each dimension is the screen height or width
 * times a fixed factor. Text sizes are set in raw pixels, so they follow the screen's pixel size
 * and not its density.
 */
package com.cn21.xuanping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppConfig;

public class ChargeSuitRemainItemContainer extends RelativeLayout {
	
	public ChargeSuitRemainItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		int height = AppConfig.screenHeight;
		int width = AppConfig.screenWidth;
		// The cast needs the row's parent to be an AbsListView such as a ListView, or it throws.
		// On a 1280-pixel-tall screen the row is (int)(1280 * 0.154) = 197 pixels high, with a
		// 28-pixel top padding.
		AbsListView.LayoutParams layoutParam = (AbsListView.LayoutParams) this.getLayoutParams();
		layoutParam.height = (int) (height * 0.154f);
		
		this.setLayoutParams(layoutParam);
		this.setPadding(0, (int) (height * 0.022f), 0, 0);
		
		// The children must already be inflated under these ids; a null result would throw on the
		// next line. Side margins of 0.0417 of a 720-pixel width come to 30 pixels.
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.charge_suit_remain_progress_bar);
		RelativeLayout.LayoutParams para = (LayoutParams) progressBar.getLayoutParams();
		para.height = (int) (height * 0.01f);
		para.topMargin = (int) (height * 0.0125f);
		para.leftMargin = (int) (width * 0.0417f);
		para.rightMargin = (int) (width * 0.0417f);
		para.bottomMargin = (int) (height * 0.0313f);
		progressBar.setLayoutParams(para);
		
		TextView name = (TextView) findViewById(R.id.charge_suit_remain_suit_name);
		// COMPLEX_UNIT_PX takes the value as pixels: 1280 * 0.025 gives 32-pixel text.
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.025f);
		name.setPadding(0, 0, 0, 0);
		para = (LayoutParams) name.getLayoutParams();
		para.leftMargin = (int) (width * 0.0417f);
		name.setLayoutParams(para);
		
		TextView remain = (TextView) findViewById(R.id.charge_suit_remain_suit_remain);
		remain.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.0219f);
		remain.setPadding(0, 0, 0, 0);
		para = (LayoutParams) remain.getLayoutParams();
		para.leftMargin = (int) (width * 0.0417f);
		remain.setLayoutParams(para);
		
		TextView decimal = (TextView) findViewById(R.id.charge_suit_remain_suit_decimal);
		decimal.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.0219f);
		decimal.setPadding(0, 0, 0, 0);
		
		TextView total = (TextView) findViewById(R.id.charge_suit_remain_suit_decimal_total);
		total.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.0219f);
		total.setPadding(0, 0, 0, 0);
		para = (LayoutParams) total.getLayoutParams();
		para.rightMargin = (int) (width * 0.0417f);
		total.setLayoutParams(para);
	}	

}
