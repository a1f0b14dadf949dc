/*
 * Draws a circular gauge: a ring with a lit band sweepAngle degrees long, a glowing dot at the
 * band's end, and radial ticks. onLayout computes the centre, side and arc bounds and creates
 * every Paint, so a changed layout must happen before any draw with a positive sweep.
 * setSweepAngle stores the angle and requests a redraw through postInvalidate. Values of zero or
 * less draw nothing.
 */
package com.cn21.xuanping.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条
 */
public class DialView extends View {

	/**
	 * Smaller of the view's width and height; every radius and stroke width is a fraction of it.
	 */
	private int side = 0;

	private int centerX;

	private int centerY;

	private Paint sweepPaint;

	private Paint glowPaint;

	private Paint tickPaint;

	private Paint activeTickPaint;

	private final float arcRadiusRatio = 0.36f;

	private final float sweepStrokeRatio = 0.012f;

	private final float majorTickRatio = 0.117f;

	private final float minorTickRatio = 0.06f;

	private final float tickStrokeRatio = 0.007f;

	private final float tickLengthRatio = 0.0574f;

	private final float glowRadiusRatio = 0.037f;

	RectF arcBounds;

	/**
	 * Lit length in degrees; the initial -1 makes onDraw return at once.
	 */
	private float sweepAngle = -1f;

	private DialStyle style;

	public DialView(Context context, AttributeSet attrs, DialStyle style) {
		super(context, attrs);
		this.style = style;
	}

	/**
	 * Scales only the alpha: an opaque colour with factor 0.2 gets alpha 51.
	 */
	private int withAlpha(int color, float factor) {
		return Color.argb((int) (Color.alpha(color) * factor), Color.red(color),
				Color.green(color), Color.blue(color));
	}

	/**
	 * Linear blend per channel, truncated: radio 0 returns color1, 1 returns color2, and 0.5
	 * returns the midpoint.
	 */
	private int blendColor(int color1, int color2, float radio) {
		float[] from = { Color.alpha(color1), Color.red(color1),
				Color.green(color1), Color.blue(color1) };
		float[] to = { Color.alpha(color2), Color.red(color2),
				Color.green(color2), Color.blue(color2) };
		int[] result = new int[4];
		for (int idx = 0; idx < from.length; idx++) {
			result[idx] = (int) (from[idx] + (to[idx] - from[idx]) * radio);
		}
		return Color.argb(result[0], result[1], result[2], result[3]);
	}

	/**
	 * Point at the given angle and distance from the centre, returned as right and bottom of a
	 * Rect whose origin is 0; callers read only those two fields. With y pointing down, angles
	 * grow clockwise.
	 */
	private Rect polarRect(int centerX, int centerY, float degree, float radius) {
		int x = (int) (centerX + Math.cos(degree / 180 * Math.PI) * radius);
		int y = (int) (centerY + Math.sin(degree / 180 * Math.PI) * radius);
		return new Rect(0, 0, x, y);
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
		postInvalidate();
	}

	public DialStyle getDialStyle() {
		return style;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (sweepAngle <= 0) {
			return;
		}

		// SweepGradient positions are fractions of a turn measured clockwise from 3 o'clock, so
		// 0.75 is the top of the ring. The lit band starts there and spans radio of a turn, and
		// radioOffset is its middle.
		int startAngle = (int) style.startAngle;
		float radio = sweepAngle / 360.0f;
		int unlit = Color.rgb(0, 0, 0);
		int secondary = style.secondaryColor;
		int endColor = style.primaryColor;

		int[] gradientColors;
		float[] gradientPositions;
		float radioOffset = .75f + radio / 2;

		// The band fits before 1.0. With sweep 72, radio is 0.2: unlit up to 0.75, endColor at
		// 0.85, secondary at 0.95, then a hard cut to unlit.
		if (radio <= 0.25) {
			gradientColors = new int[] { unlit, unlit, endColor,
					secondary, unlit, unlit };
			gradientPositions = new float[] { .0f, .75f, radioOffset,
					0.75f + radio, 0.75f + radio, 1.0f };
		} else if (radio <= 0.5) {
			// The band wraps. The blend gives the colour at the seam of the endColor to secondary
			// ramp: (0.25 - r/2)/(r/2), e.g. r = 0.4 gives 0.25.
			gradientColors = new int[] {
					blendColor(endColor, secondary,
							.25f / radio * 2 - 1),
					secondary, unlit, unlit, endColor,
					blendColor(endColor, secondary,
							.25f / radio * 2 - 1) };
			gradientPositions = new float[] { .0f, radio - .25f,
					radio - .25f, .75f, radioOffset, 1.0f };
		} else {
			// The band is longer than half a turn: unlit fades into endColor from 0.75 to 1.0,
			// then ramps to secondary up to radio - 0.25. Radio 0.8 ends at 0.55.
			gradientColors = new int[] { endColor, secondary, unlit,
					unlit, endColor };
			gradientPositions = new float[] { .0f, radio - .25f,
					radio - .25f, .75f, 1.0f };
		}

		SweepGradient sweepGradient = new SweepGradient(centerX, centerY,
				gradientColors, gradientPositions);

		sweepPaint.setShader(sweepGradient);

		// The full circle is always stroked; the shader alone decides which part looks lit.
		canvas.drawArc(arcBounds, startAngle, 360.0f, false, sweepPaint);

		// Glow centre is the band's end on the arc radius; for side 500 that radius is 180.
		Rect glowBounds = polarRect(centerX, centerY, startAngle + sweepAngle,
				arcBounds.width() / 2);

		int[] radialGradientColors = new int[] { style.secondaryColor,
				style.secondaryColor,
				withAlpha(style.secondaryColor, 0.2f),
				Color.argb(0, 255, 255, 255) };

		// Solid secondary colour to half the glow radius, then a step to 20% alpha that fades to
		// transparent at the edge.
		float[] radialPositions = new float[] { .0f, .5f, .5f, 1.0f };
		RadialGradient radialGradient = new RadialGradient(glowBounds.right,
				glowBounds.bottom, side * glowRadiusRatio,
				radialGradientColors, radialPositions, Shader.TileMode.CLAMP);
		glowPaint.setShader(radialGradient);
		glowPaint.setAntiAlias(true);

		canvas.drawCircle(glowBounds.right, glowBounds.bottom, side
				* glowRadiusRatio, glowPaint);

		int startTick = (int) style.startAngle;
		float tickStep = style.tickStep;

		// Ticks every tickStep degrees from startTick through startTick + 360 inclusive. tickStep
		// is truncated to an int, so it must be at least 1 for the loop to advance.
		for (int tickAngle = startTick; tickAngle < (startTick + 361); tickAngle += (int) tickStep) {
			float tickRadius = side * 0.4174f;
			Rect inner = polarRect(centerX, centerY, tickAngle,
					(int) tickRadius);

			// Ticks at multiples of 90 degrees are long: with side 500 they run 58 pixels out from
			// radius 208, against 30 pixels for the others.
			int delta = tickAngle % 90 == 0 ? (int) (side * majorTickRatio)
					: (int) (side * minorTickRatio);
			Rect outer = polarRect(centerX, centerY, tickAngle,
					(int) tickRadius + delta);

			// Ticks up to the band's end use the primary colour. The last tick overlaps the first,
			// so it is drawn only when it is lit.
			if (sweepAngle != 0 && tickAngle <= (startTick + sweepAngle)) {
				activeTickPaint.setColor(withAlpha(style.primaryColor, 0.77f));// 改变拨号盘上刻度的透明度（达到激活某个区间的效果）
				canvas.drawLine(inner.right, inner.bottom, outer.right,
						outer.bottom, activeTickPaint);
			} else if (tickAngle != (startTick + 360)) { // 拨号盘终点隐去
				canvas.drawLine(inner.right, inner.bottom, outer.right,
						outer.bottom, tickPaint);
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Geometry and paints are rebuilt only when the bounds change.
		if (!changed) {
			return;
		}

		int width = right - left;
		int height = bottom - top;

		centerX = width / 2;
		centerY = height / 2;
		side = Math.min(width, height);

		// With side 500 the arc radius is 180 and the ring stroke is 6 pixels.
		int arcRadius = (int) (side * arcRadiusRatio);
		arcBounds = new RectF(centerX - arcRadius, centerY - arcRadius, centerX
				+ arcRadius, centerY + arcRadius);

		sweepPaint = new Paint();

		int unlit = Color.rgb(0, 0, 0);

		int endColor = style.primaryColor;

		SweepGradient sweepGradient = new SweepGradient(centerX, centerY,
				new int[] { endColor, endColor, unlit, unlit,
						endColor }, new float[] { 0.0f, .3f, .3f, .75f, 1f });

		sweepPaint.setShader(sweepGradient);

		sweepPaint.setStyle(Paint.Style.STROKE);
		sweepPaint.setStrokeWidth(sweepStrokeRatio * side);
		sweepPaint.setAntiAlias(true);

		glowPaint = new Paint();
		glowPaint.setAntiAlias(true);

		tickPaint = new Paint();
		activeTickPaint = new Paint();
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setStrokeWidth(tickStrokeRatio * side);
		tickPaint.setColor(Color.rgb(3, 5, 6));
		tickPaint.setAntiAlias(true);

		activeTickPaint.setStyle(Paint.Style.STROKE);
		activeTickPaint.setStrokeWidth(tickStrokeRatio * side);
		activeTickPaint.setColor(withAlpha(style.primaryColor, 0.77f));
		activeTickPaint.setAntiAlias(true);
	}

	/**
	 * Does not invalidate, so the new style shows at the next draw.
	 */
	public void setDialStyle(DialStyle style) {
		this.style = style;
	}

}
