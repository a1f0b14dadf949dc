/*
 * Draws an analog clock from bitmap resources: a dial, hour, minute and second hands, and a center
 * dot, set to the current local time on each draw. The bitmaps are decoded once in init and
 * wrapped in drawables, and onDraw sets their bounds again on every pass. The center comes from
 * the display size, not from the view's size. recycleBitmaps frees the bitmaps, and after that the
 * view must not draw again.
 */
package com.cn21.xuanping.clock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.cn21.xuanping.R;
import com.cn21.xuanping.clock.ClockUtil;

/**
 * 绘制模拟时钟
 *
 */
public class ClockImageView extends View {

	private Bitmap hourBitmap;
	private Bitmap minuteBitmap;
	private Bitmap secondBitmap;
	private Bitmap dialBitmap;
	private Bitmap circleBitmap;

	private BitmapDrawable hourDrawable;
	private BitmapDrawable minuteDrawable;
	private BitmapDrawable secondDrawable;
	private BitmapDrawable dialDrawable;
	private BitmapDrawable circleDrawable;

	/**
	 * Reused by onDraw for each hand and then the dot; they hold no state between draws.
	 */
	private int handHeight;
	private int handWidth;
	private int dialHeight;
	private int dialWidth;
	
	// 钟表的中心点
	private int centerX;
	/**
	 * Half the display width and one fifth of the display height, in pixels, set once in init.
	 */
	private int centerY;

	private Context context;
	int width = 250;
	int height = 250;
	private int clockAreaHeight;
	private WindowManager windowManager;

	public ClockImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ClockImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ClockImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * 初始化资源
	 * 
	 */
	private void init() {
		hourBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.clock_hour);
		hourDrawable = new BitmapDrawable(hourBitmap);

		minuteBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.clock_minute);
		minuteDrawable = new BitmapDrawable(minuteBitmap);

		secondBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.clock_second);
		secondDrawable = new BitmapDrawable(secondBitmap);

		dialBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.clock_dial);
		dialDrawable = new BitmapDrawable(dialBitmap);

		circleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.clock_circle);
		circleDrawable = new BitmapDrawable(circleBitmap);

		dialWidth = dialBitmap.getWidth();
		dialHeight = dialBitmap.getHeight();
		
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Display height less the status bar; onDraw compares it with fixed pixel thresholds to
		// pick the scale and the dot size.
		clockAreaHeight = windowManager.getDefaultDisplay().getHeight()
				- ClockUtil.getStatusBarHeight(getContext());
		
		centerX = windowManager.getDefaultDisplay().getWidth() / 2;
		centerY = windowManager.getDefaultDisplay().getHeight() / 5;
	}

	/**
	 * 释放所有的位图
	 * 
	 */
	public void recycleBitmaps() {
		// Each bitmap is checked for null and for an earlier recycle, so a second call skips every
		// bitmap.
		if (dialBitmap != null && !dialBitmap.isRecycled()) {
			dialBitmap.recycle();
		}
		if (circleBitmap != null && !circleBitmap.isRecycled()) {
			circleBitmap.recycle();
		}
		if (hourBitmap != null && !hourBitmap.isRecycled()) {
			hourBitmap.recycle();
		}
		if (minuteBitmap != null && !minuteBitmap.isRecycled()) {
			minuteBitmap.recycle();
		}
		if (secondBitmap != null && !secondBitmap.isRecycled()) {
			secondBitmap.recycle();
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 获取当前时间
		Time time = new Time();
		time.setToNow();
		int hour = time.hour;
		int minute = time.minute;
		int second = time.second;

		// The hour hand moves half a degree per minute. time.hour runs from 0 to 23, so 15:30
		// gives 450 + 15 = 465 degrees, which draws the same as 105.
		float hourDegree = 30 * hour + minute / 2f; // 角度
		float minuteDegree = minute * 6; // 角度
		float secondDegree = second * 6; // 角度

		// Screens taller than 1500 px use 0.73, those of 800 px or less use 0.65, and the rest use
		// 0.7. The scale is applied about the clock center, so the center stays in place.
		float scale = 0.7f;
		if (clockAreaHeight > 1500) {
			// 手机大屏
			scale = 0.73f;
		} 
		if (clockAreaHeight <= 800) {
			// 手机小屏
			scale = 0.65f;
		}
		
		// 绘制大屏时钟模板
		canvas.save();
		canvas.scale(scale, scale, centerX, centerY);
		// The dial is drawn at four thirds of the bitmap's size, two thirds on each side of the
		// center, and shifted 12 px down.
		dialDrawable.setBounds(centerX - dialWidth * 2 / 3, centerY
				- dialHeight * 2 / 3 + 12, centerX + dialWidth * 2 / 3,
				centerY + (dialHeight * 2 / 3 + 12));
		dialDrawable.draw(canvas);

		// 绘制时针
		handWidth = hourBitmap.getWidth();
		handHeight = hourBitmap.getHeight();

		canvas.save();
		// All three hands turn about a point 3 px left of and 15 px below the center, matching the
		// 3 px left shift in each hand's bounds.
		canvas.rotate(hourDegree, centerX - 3, centerY + 15);

		hourDrawable.setBounds(centerX - handWidth / 2 - 3, centerY
				- handHeight, centerX + handWidth / 2 - 3, centerY
				+ handHeight * 2 / 4);
		hourDrawable.draw(canvas);

		canvas.restore();

		// 绘制分针
		handWidth = minuteBitmap.getWidth();
		handHeight = minuteBitmap.getHeight();

		canvas.save();
		canvas.rotate(minuteDegree, centerX - 3, centerY + 15);

		minuteDrawable.setBounds(centerX - handWidth / 2 - 3, centerY
				- handHeight - 20, centerX + handWidth / 2 - 3, centerY
				+ (handHeight * 2 / 7));
		minuteDrawable.draw(canvas);

		canvas.restore();

		// 绘制秒针
		handWidth = secondBitmap.getWidth();
		handHeight = secondBitmap.getHeight();

		// No save comes before this rotation, so the restore below pops the save made before
		// scaling, and the center dot is drawn with no scale and no rotation.
		canvas.rotate(secondDegree, centerX - 3, centerY + 15);

		secondDrawable.setBounds(centerX - handWidth - 3, centerY
				- handHeight * 5 / 6 - 25, centerX + handWidth - 3, centerY
				+ (handHeight * 3 / 7) - 5);
		secondDrawable.draw(canvas);

		canvas.restore();

		// 绘制中心点小圆点
		handWidth = circleDrawable.getIntrinsicWidth();
		handHeight = circleDrawable.getIntrinsicHeight();
		// The dot uses its own height thresholds: under 1000 px it spans two fifths of its
		// intrinsic width plus 14 px, under 1300 px two thirds plus 16 px, and otherwise twice its
		// width plus 16 px.
		if (clockAreaHeight < 1000) {
			// 手机小屏
			circleDrawable.setBounds(centerX - handWidth / 5 - 7, centerY
					- handHeight / 4 + 4, centerX + handWidth / 5 + 7, centerY
					+ handHeight / 4 + 18);
		} else if (clockAreaHeight < 1300) {
			// 手机中屏
			circleDrawable.setBounds(centerX - handWidth / 3 - 8, centerY
					- handHeight / 3 + 4, centerX + handWidth / 3 + 8, centerY
					+ handHeight / 3 + 20);
		} else {
			// 手机大屏
			circleDrawable.setBounds(centerX - handWidth - 8, centerY
					- handHeight, centerX + handWidth + 8, centerY + handHeight
					+ 16);
		}

		circleDrawable.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
