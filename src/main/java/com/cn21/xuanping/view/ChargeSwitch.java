/*
 * Two-position slider made of a track view and a thumb image, both created in the constructor.
 * onTouchEvent records the down point, enters drag mode once the finger passes touchSlop, makes
 * the thumb follow the finger, and on release calls animateTo. animateTo blocks touch until the
 * animation ends, then stores the state, swaps the thumb image and notifies the listener.
 * setSwitchState jumps straight to a state with no animation and no callback. Sizes come from
 * AppConfig's screen height.
 */
package com.cn21.xuanping.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;
import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppConfig;

/**
 * 流量阀/拨号阀
 */
public class ChargeSwitch extends RelativeLayout {

	/**
	 * Static, so every constructor call overwrites it for all instances; 0.01 of a 1280-pixel
	 * screen gives 12 pixels.
	 */
	private static int touchSlop;

	/**
	 * Horizontal drag distance a release must exceed to flip the state; 0.037 of a 1280-pixel
	 * screen gives 47 pixels.
	 */
	private static int dragThreshold;

	private static int animDurationMs = 200;

	/**
	 * true leaves the thumb at the right end of the track, false at the left end (translation 0).
	 */
	boolean switchState; // true: dial | false: flow
	
	ImageView thumb; // 滑块
	
	private View track; // 滑轨

	OnSwitchChangeListener changeListener;

	/**
	 * Cleared by animateTo and set again in onAnimationEnd; while false, touch events are consumed
	 * but ignored.
	 */
	boolean interactive = true;

	/**
	 * Stays 0 until the finger moves more than touchSlop from downPoint, then stays 1 for the rest
	 * of the gesture.
	 */
	private int touchMode = 0; // 0: normal, 1: drag

	private Point downPoint = new Point(0, 0);

	private Point movePoint = new Point(0, 0);

	/**
	 * Thumb translation at ACTION_DOWN; drag deltas are added to it, so a drag continues from
	 * wherever the thumb was.
	 */
	private int startThumbX = 0;

	public ChargeSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = (int) (AppConfig.screenHeight * 0.01f);
		dragThreshold = (int) (AppConfig.screenHeight * 0.037f);

		setGravity(Gravity.CENTER_VERTICAL);
		track = new View(context, attrs);
		track.setBackgroundResource(R.drawable.charge_switch_track_bg);
		this.addView(track);
		thumb = new ImageView(getContext());
		thumb.setImageResource(R.drawable.charge_switch_thumb_flow); // 初始化显示流量阀
		this.addView(thumb);
	}

	/**
	 * Straight-line distance, truncated to an int.
	 */
	private int distance(Point point1, Point point2) {
		int x = point2.x - point1.x;
		int y = point2.y - point1.y;
		return (int) Math.sqrt(x * x + y * y);
	}

	/**
	 * Passing the current state makes the thumb snap back; this is how a short drag is cancelled.
	 */
	private void animateTo(final boolean on) {
		interactive = false;

		float maxOffset = track.getWidth() - thumb.getWidth();
		float offsetTo = on ? maxOffset : 0.0f;
		float offsetFrom = ViewHelper.getTranslationX(thumb);
		// Duration scales with the distance still to travel: a thumb halfway along gets 0.5 * 200
		// = 100 ms.
		float scaleFactor = Math.abs((offsetFrom - offsetTo) / maxOffset);
		ValueAnimator animator = ValueAnimator.ofFloat(new float[] { offsetFrom, offsetTo })
				.setDuration((long) (scaleFactor * animDurationMs));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator tween) { // 跟随动画更新
				float offset = (Float) tween.getAnimatedValue();
				ViewHelper.setTranslationX(thumb, offset);
			}
		});

		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) { // 动画结束回调
				// The state changes only here, so getSwitchState returns the old value while the
				// animation runs.
				switchState = on;
				if (on) {
					thumb.setImageResource(R.drawable.charge_switch_thumb_dial);// 切换到拨号阀
				} else {
					thumb.setImageResource(R.drawable.charge_switch_thumb_flow);// 切换到流量阀
				}
				if (changeListener != null) {
					changeListener.onSwitchChanged(on);
				}
				interactive = true; // 恢复触摸响应
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		animator.start(); // 开始滑动动画
	}

	public boolean getSwitchState() {
		return switchState;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs only when the bounds change. The thumb is made square at 0.0375 of the screen
		// height, which is 48 pixels on a 1280-pixel screen.
		if (changed) {
			int height = AppConfig.screenHeight;
			LayoutParams layoutParams = (LayoutParams) thumb.getLayoutParams();
			layoutParams.height = (int) (height * 0.0375f);
			layoutParams.width = layoutParams.height;
			thumb.setLayoutParams(layoutParams);

			layoutParams = (LayoutParams) track.getLayoutParams();
			layoutParams.height = (int) (height * 0.0375f);
			layoutParams.width = LayoutParams.MATCH_PARENT;
		}
	}
	
	// 开关拨拉事件处理
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (interactive) {
				touchMode = 0;
				downPoint.x = (int) event.getX();
				downPoint.y = (int) event.getY();
				startThumbX = (int) ViewHelper.getTranslationX(thumb);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (interactive) {
				if (touchMode == 0) {
					// No drag happened, so a tap always flips the state.
					animateTo(!switchState);
				} else if (touchMode == 1) {
					// movePoint holds the x of the last MOVE event. From dial (right end) the
					// finger must travel left by more than dragThreshold, and from flow it must
					// travel right. With a threshold of 47, a 60-pixel leftward drag from dial
					// flips the switch, while a 30-pixel one snaps back.
					boolean dragOn = switchState && (downPoint.x - movePoint.x) > dragThreshold;
					boolean dragFlow = !switchState && (movePoint.x - downPoint.x) > dragThreshold;
					if (dragOn || dragFlow) {
						animateTo(!switchState);
					} else {
						animateTo(switchState); // 取消
					}
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (interactive) {
				movePoint.x = (int) event.getX();
				if (touchMode == 0) {
					// y is recorded only before dragging starts, since later steps use x alone.
					movePoint.y = (int) event.getY();
					if (distance(downPoint, movePoint) > touchSlop) {
						touchMode = 1;
					}
				} else if (touchMode == 1) {
					int deltaX = movePoint.x - downPoint.x;
					int maxOffset = track.getWidth() - thumb.getWidth();
					// Clamped to [0, maxOffset]. For example, a thumb starting at 0 and dragged by
					// -20 stays at 0.
					int offsetTo = Math.max(0,
							Math.min(maxOffset, deltaX + startThumbX));
					ViewHelper.setTranslationX(thumb, offsetTo); // 设置滑块X轴坐标
				}
			}
			break;
		}

		// Always true, so this view keeps receiving the gesture's later events even when
		// interactive is false.
		return true;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		changeListener = listener;
	}

	/**
	 * State, thumb position and image change here, as at the end of animateTo; no listener is
	 * called. The position comes from the laid-out track and thumb widths.
	 */
	public void setSwitchState(boolean state) {
		switchState = state;
		if(state){ // false: flow(左对齐) | true: dial(右对齐)
			ViewHelper.setTranslationX(thumb, track.getWidth() - thumb.getWidth());
			thumb.setImageResource(R.drawable.charge_switch_thumb_dial);
		} else {
			ViewHelper.setTranslationX(thumb, 0);
			thumb.setImageResource(R.drawable.charge_switch_thumb_flow);
		}
	}

}
