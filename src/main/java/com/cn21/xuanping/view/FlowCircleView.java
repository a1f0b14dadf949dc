/*
 * Draws a ring gauge on each onDraw: an outer ring, a filled centre, a full background track and a
 * progress arc laid over the track. All geometry is recomputed from the current size on every
 * draw, and one Paint is shared, so the draw order decides which paint state each step sees.
 * setAnimationProgress picks the arc colour from the value and schedules a redraw.
 */
package com.cn21.xuanping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cn21.xuanping.R;
import com.cn21.xuanping.util.DisplayUtils;

public class FlowCircleView extends View {

	
	private static final String TAG = FlowCircleView.class.getSimpleName();
	
	private Paint paint;
	private Context context;
	
	private int centerX;
	private int centerY;
	
	private float radius;
	private float arcRadius;
	private float startAngle = -90f;
	private float sweepAngle = 360f;

	private int color;
	private float progress;

	private float radiusScale = 0.74f;
	private float arcScale = 0.8f;

	private int strokeWidth = 5;
	private float bgStrokeRatio = 0.17f;

	public FlowCircleView(Context context) {
		this(context, null);
	}

	public FlowCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	private void drawOuterRing(Canvas canvas) {
		paint.setColor(context.getResources().getColor(
				R.color.flow_main_circle_blue));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DisplayUtils.dpToPx(getResources(), strokeWidth));
		canvas.drawCircle(centerX, centerY, radius, paint);
	}

	private void drawCenterFill(Canvas canvas) {
		paint.setColor(context.getResources().getColor(R.color.white));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(DisplayUtils.dpToPx(getResources(), 0));
		canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2, paint);
	}

	private void drawBackgroundArc(Canvas canvas) {
		RectF oval = new RectF();
		paint.setColor(context.getResources().getColor(
				R.color.flow_main_circle_bg));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius * bgStrokeRatio);
		oval.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius,
				centerY + arcRadius);
		canvas.drawArc(oval, 0, sweepAngle, false, paint);
	}

	// Reuses the stroke style and width set by drawBackgroundArc
	private void drawProgressArc(Canvas canvas) {
		RectF oval = new RectF();
		paint.setColor(color);
		canvas.save();
		// Rotating the canvas by -90 degrees around the centre moves drawArc's zero angle from
		// three o'clock to twelve o'clock, so the arc grows clockwise from the top; restore then
		// undoes the rotation for any later drawing.
		canvas.rotate(startAngle, centerX, centerY);
		oval.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius,
				centerY + arcRadius);
		// progress is a float, so the division keeps fractions: 50 gives 50 / 100 * 360 = 180
		// degrees, a half circle, and 25 gives 90 degrees.
		float sweepArcAngle = this.progress / 100 * sweepAngle;
		canvas.drawArc(oval, 0, sweepArcAngle, false, paint);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		centerX = width / 2;
		centerY = height / 2;
		// Halving is integer division before the scaling: a 300 by 400 view gives 300 / 2 = 150,
		// times 0.74 is a radius of 111, and an arcRadius of 88.8.
		radius = (Math.min(width, height)) / 2 * radiusScale;
		arcRadius = radius * arcScale;
		drawOuterRing(canvas);
		// The fill is drawn after the ring, so it paints over the ring's inner side.
		drawCenterFill(canvas);
		// Must run before drawProgressArc, whose stroke width of radius times 0.17 is set here.
		drawBackgroundArc(canvas);
		drawProgressArc(canvas);
	}

	public void setAnimationProgress(int progress) {
		// Values of 80 and above use the red colour and lower ones green; setStaticProgress leaves
		// the colour unchanged, and setColor takes effect only on the next redraw because it does
		// not invalidate.
		if(progress >= 80) {
			color = context.getResources().getColor(R.color.flow_main_circle_red);
		} else {
			color = context.getResources().getColor(R.color.flow_main_circle_green);
		}
		this.progress = progress;
		// postInvalidate may be called from a non-UI thread; onDraw reads the new value when the
		// redraw happens.
		postInvalidate();
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setStaticProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
