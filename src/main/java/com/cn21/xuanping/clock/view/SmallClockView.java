/*
 * Draws a small outline clock with hour and minute hands for the zone set through setTimeZone.
 * onDraw builds a white two-pixel stroke paint, then draws the circle and then the hands. The
 * hands read the current time in that zone on every draw.
 */
package com.cn21.xuanping.clock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cn21.xuanping.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 绘制小时钟
 *
 */
public class SmallClockView extends View {
	private String timeZoneId;
	private int centerX = 0;
	private int centerY = 0;
	private int[] screenLocation = new int[2];

	public SmallClockView(Context context) {
		super(context);
	}

	public SmallClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SmallClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绘制指针
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void drawHands(Canvas canvas, Paint paint) {
		centerX = getWidth() / 2;
		// Both center coordinates come from the width, so the hands assume a square view.
		centerY = getWidth() / 2;
		Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone(timeZoneId));
		// Calendar.HOUR runs from 0 to 11; at 3:30 the hour hand turns 90 + 15 = 105 degrees and
		// the minute hand 180.
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);
		canvas.save();
		canvas.rotate(30 * hour + minute / 2f, centerX, centerY);
		// The hour hand ends at a third of the center height and the minute hand at a sixth, so
		// the minute hand is the longer one.
		canvas.drawLine(centerX, centerY, centerX, centerY / 3,
				paint);
		canvas.restore();
		canvas.save();
		canvas.rotate(minute * 6, centerX, centerY);
		canvas.drawLine(centerX, centerY, centerX, centerY / 6,
				paint);
		canvas.restore();
	}

	/**
	 * 绘制表盘
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void drawDial(Canvas canvas, Paint paint) {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		canvas.save();
		canvas.drawCircle(centerX, centerY, centerX - 2, paint);
		canvas.restore();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.clock_small_white));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		getLocationOnScreen(screenLocation);
		drawDial(canvas, paint);
		drawHands(canvas, paint);
	}

	public void setTimeZone(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}
}
