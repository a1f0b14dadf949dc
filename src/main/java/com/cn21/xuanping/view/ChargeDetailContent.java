/*
 * Panel that slides vertically through its translationY to show or hide its lower rows, driven by
 * drags or by setExpanded. onAttachedToWindow sizes rows, dividers and buttons from the screen
 * size and derives from them the translation bounds and the two resting positions. onTouchEvent
 * moves the panel with the finger and on release settles it through setExpanded, which snaps or
 * animates. Drag and setExpanded moves report the listener a factor that is 0 at collapsedPosition
 * and 1 at expandedPosition; a completed setExpanded also reports the expanded flag.
 */
package com.cn21.xuanping.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;
import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppConfig;
import com.cn21.xuanping.data.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 可上下拖动展开或折叠的详情面板
 */
public class ChargeDetailContent extends LinearLayout {
    private RelativeLayout lineOneContainer;
    private RelativeLayout lineTwoContainer;
    private LinearLayout lineThreeContainer;

    private ImageView rechargeButton;
    private ImageView querySuitButton;
    private ImageView buyFlowButton;

    /**
     * Copied from AppConfig on attach; all sizes and thresholds in this class are fractions of
     * these.
     */
    private int screenWidth, screenHeight;

    /**
     * 最小滑动位置
     */
    private static int minPosition;
    /**
     * 最大滑动位置
     */
    private static int maxPosition;

    /**
     * Resting translations set on attach: collapsedPosition is line three's bottom margin,
     * expandedPosition adds line three's height and two dividers; at screenHeight 1920 they are
     * 195 and 421 px. Like the other static positions, every instance shares them and they hold
     * the values of the latest attach.
     */
    static int collapsedPosition;
    static int expandedPosition;

    /**
     * 触发滑动时需要滑动的最小距离
     */
    private static int touchSlop;
    /**
     * 触发甩动动作时需要滑动的最小距离
     */
    private static int flingDistanceThreshold;
    /**
     * 触发甩动动作时需要滑动的最小速度
     */
    private static int flingVelocityThreshold;

    /**
     * RESET from each ACTION_DOWN until the finger moves touchSlop away from the down point, then
     * PAN until the next ACTION_DOWN; only PAN moves the panel and settles it on ACTION_UP.
     */
    private int touchState = TOUCH_STATE_RESET;
    private static final int TOUCH_STATE_RESET = 0x100;
    private static final int TOUCH_STATE_PAN = 0x101;

    /**
     * May be null; each report below checks it first.
     */
    ProgressCallback listener;

    /**
     * Changes only when a setExpanded completes, at once without animation or in onAnimationEnd,
     * so during an animation it still holds the old state.
     */
    boolean expanded = false;
    private int downX, downY;

    /**
     * Two-slot ring of the latest finger y values in a pan; historyIndex points at the slot
     * written next, which after a write is the older sample. The fling speed is thus the last step
     * in pixels per touch event, not per unit of time.
     */
    private final int historySize = 2;
    private int[] positionHistory;
    private int historyIndex = 0;

    /**
     * Translation when the gesture began, or when it took over a running animation; pan moves
     * interpolate from it.
     */
    private int startPosition;

    /**
     * Kept so a new pan can cancel the latest toggle animation.
     */
    private ValueAnimator positionAnimator;

    public ChargeDetailContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    {
        // Instance initializer, so the history exists before the constructor body and before any
        // touch event.
        positionHistory = new int[historySize];
    }

    /**
     * 两点之间的线性插值
     *
     * @param start    第一个点的位置
     * @param end      第二个点的位置
     * @param progress 两个点之间的进度, 取值范围[0,1]
     * @return 进度点
     */
    private int interpolate(int start, int end, float progress) {
        // The cast truncates toward zero; interpolate(421, 743, 0.5f) gives 582.
        return (int) (start + ((end - start) * progress));
    }

    /**
     * 两个点的直线距离
     * @param p1 点
     * @param p2 点
     * @return 距离
     */
    private int distance(Point p1, Point p2) {
        int x = p2.x - p1.x, y = p2.y - p1.y;
        // Truncated to whole pixels before being compared with touchSlop.
        return (int) Math.sqrt(x * x + y * y);
    }

    /**
     * 展开或折叠面板
     * @param expanded 是否展开
     * @param animate 是否有动画
     */
    public void setExpanded(final boolean expanded, boolean animate) {
        // Read from the current translation, so a toggle started mid-drag or mid-animation
        // continues from where the panel stands; this local shadows the startPosition field.
        final float startPosition = (int) ViewHelper.getTranslationY(ChargeDetailContent.this);
        // expanded=true targets collapsedPosition (the bottom margin only); expanded=false targets
        // the larger expandedPosition. Attach puts the panel where the expanded flag says.
        float endPosition = expanded ? collapsedPosition : expandedPosition;

        float distance = Math.abs(startPosition - endPosition);
        float distanceTotal = maxPosition - minPosition;
        // Duration scales with the share of the full 0..maxPosition range to travel, floored at
        // 0.4; 421 to 195 with maxPosition 743 is 0.30, raised to 0.4, so 184 ms.
        float progress = Math.max(0.4f, distance / distanceTotal);

        // Without animation the flag, translation and both callbacks are applied at once; factor
        // is 0 at collapsedPosition and 1 at expandedPosition.
        if (!animate) {
            this.expanded = expanded;
            ViewHelper.setTranslationY(ChargeDetailContent.this, endPosition);
            if (listener != null) {
                float factor = (endPosition - collapsedPosition) / (expandedPosition - collapsedPosition);
                listener.onProgressChanged(factor);
                listener.onSwitchToggled(this.expanded);
            }
            return;
        }

        positionAnimator = ValueAnimator.ofFloat(
                new float[]{startPosition, endPosition}
        ).setDuration((long) (460 * progress));

        // Overshoot carries the value past endPosition before settling, so reported factors
        // briefly fall outside 0..1.
        positionAnimator.setInterpolator(new OvershootInterpolator());

        positionAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(ChargeDetailContent.this, animatedValue);

                if (listener != null) {
                    float factor = (animatedValue - collapsedPosition) / (expandedPosition - collapsedPosition);
                    listener.onProgressChanged(factor);
                }
            }
        });

        positionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator event) {
                // The flag follows the requested state only here; a pan that cancels the animation
                // removes this listener first, leaving the flag unchanged.
                ChargeDetailContent.this.expanded = expanded;
                if (listener != null) {
                    listener.onSwitchToggled(ChargeDetailContent.this.expanded);
                }
            }

            @Override
            public void onAnimationStart(Animator event) {
            }

            @Override
            public void onAnimationCancel(Animator event) {
            }
        });

        positionAnimator.start();
    }

    /**
     * 当前面板是否展开
     * @return true 展开, false 折叠
     */
    public boolean isExpanded() {
        return this.expanded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Sizes come from the screen dimensions in AppConfig, not from this view's own bounds.
        this.screenWidth = AppConfig.screenWidth;
        this.screenHeight = AppConfig.screenHeight;

        // layout components
        lineOneContainer = (RelativeLayout) findViewById(R.id.charge_detail_line_one);
        lineTwoContainer = (RelativeLayout) findViewById(R.id.charge_detail_line_two);
        lineThreeContainer = (LinearLayout) findViewById(R.id.charge_detail_line_three);

        // layout text views
        List<TextView> textViews = new ArrayList<TextView>();

        TextView chargeBalanceLabelTv = (TextView) findViewById(R.id.txt_label_charge_balance);
        TextView chargeUsedLabelTv = (TextView) findViewById(R.id.txt_label_charge_used);
        TextView chargeUsedTv = (TextView) findViewById(R.id.charge_detail_used);
        TextView chargeFlowCoinLabelTv = (TextView) findViewById(R.id.txt_label_charge_flow_coin);
        TextView flowCoinTv = (TextView) findViewById(R.id.charge_detail_flow_coin);

        textViews.add(chargeFlowCoinLabelTv);
        textViews.add(flowCoinTv);

        textViews.add(chargeUsedTv);
        textViews.add(chargeUsedLabelTv);

        textViews.add(chargeBalanceLabelTv);

        // Single-argument setTextSize takes sp, so the size of 2.5% of screen height goes through
        // AppUtils.pxToDp; views tagged charge_tag_label also get a right margin, and the cast
        // needs them inside a RelativeLayout.
        for (TextView textView : textViews) {
            textView.setTextSize(AppUtils.pxToDp(getResources(), (int) (this.screenHeight * 0.025f)));
            Object tag = textView.getTag();
            if (getResources().getString(R.string.charge_tag_label).equals(tag)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.rightMargin = (int) (this.screenWidth * 0.039f);
                textView.setLayoutParams(layoutParams);
            }
        }

        TextView chargeDialogTv = (TextView) findViewById(R.id.charge_detail_dialog);
        chargeDialogTv.setTextSize(AppUtils.pxToDp(getResources(), (int) (this.screenHeight * 0.025f)));
        // Same 1.4%-of-width side padding that ChargeDialProgressBarContainer reapplies when it
        // swaps this view's background.
        chargeDialogTv.setPadding((int) (this.screenWidth * 0.014f), 0, (int) (this.screenWidth * 0.014f), 0);

        // layout buttons
        rechargeButton = (ImageView) findViewById(R.id.charge_btn_recharge);
        rechargeButton.setPadding(0, (int) (this.screenHeight * 0.030f), 0, (int) (this.screenHeight * 0.030f));

        querySuitButton = (ImageView) findViewById(R.id.charge_btn_query_suit);
        querySuitButton.setPadding(0, (int) (this.screenHeight * 0.030f), 0, (int) (this.screenHeight * 0.030f));

        buyFlowButton = (ImageView) findViewById(R.id.charge_btn_buy_flow);
        buyFlowButton.setPadding(0, (int) (this.screenHeight * 0.030f), 0, (int) (this.screenHeight * 0.030f));

        // Inside this class LayoutParams is LinearLayout.LayoutParams, so the three rows and the
        // dividers must have a LinearLayout parent.
        LayoutParams layoutParams;

        layoutParams = (LayoutParams) lineOneContainer.getLayoutParams();
        // At screenHeight 1920 the rows are 188, 134 and 220 px high, and line three keeps a 195
        // px bottom margin.
        layoutParams.height = (int) (this.screenHeight * 0.098f);
        lineOneContainer.setLayoutParams(layoutParams);
        lineOneContainer.setPadding((int) (this.screenWidth * 0.056f), (int) (this.screenHeight * 0.015f), (int) (this.screenWidth * 0.056f), (int) (this.screenHeight * 0.023f));

        layoutParams = (LayoutParams) lineTwoContainer.getLayoutParams();
        layoutParams.height = (int) (this.screenHeight * 0.070f);
        lineTwoContainer.setLayoutParams(layoutParams);
        lineTwoContainer.setPadding((int) (this.screenWidth * 0.056f), 0, (int) (this.screenWidth * 0.056f), (int) (this.screenHeight * 0.021f));

        layoutParams = (LayoutParams) lineThreeContainer.getLayoutParams();
        layoutParams.height = (int) (this.screenHeight * 0.115f);
        layoutParams.bottomMargin = (int) (this.screenHeight * 0.102f);
        lineThreeContainer.setLayoutParams(layoutParams);

        View chargeDialProgressBar = findViewById(R.id.charge_dial_progress_bar);
        RelativeLayout.LayoutParams progressBarParams = (RelativeLayout.LayoutParams) chargeDialProgressBar.getLayoutParams();
        progressBarParams.height = (int) (screenHeight * 0.0047f);
        chargeDialProgressBar.setLayoutParams(progressBarParams);
        RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams) chargeDialogTv.getLayoutParams();
        // Half the bar height, rounded down: a 9 px bar at screenHeight 1920 gives 4 px.
        dialogParams.bottomMargin = progressBarParams.height / 2;

        int dividerHeight = 0;
        // Only direct children tagged charge_tag_horizontal_divider are resized; dividerHeight
        // stays 0 when none exist, and the bounds below count two dividers whatever the actual
        // number.
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            if (getResources().getString(R.string.charge_tag_horizontal_divider).equals(tag)) {
                layoutParams = (LayoutParams) child.getLayoutParams();
                dividerHeight = (int) (this.screenHeight * 0.0016f);
                layoutParams.height = dividerHeight;
            }
        }

        // compute min and max translation distance
        minPosition = 0;
        // The full stacked height of rows, two dividers and bottom margin, so translating by it
        // moves all content down by its own height; at screenHeight 1920 it is 188+134+220+6+195 =
        // 743.
        maxPosition = lineOneContainer.getLayoutParams().height
                + lineTwoContainer.getLayoutParams().height
                + lineThreeContainer.getLayoutParams().height
                + dividerHeight * 2
                + ((LayoutParams) lineThreeContainer.getLayoutParams()).bottomMargin;

        collapsedPosition = ((LayoutParams) lineThreeContainer.getLayoutParams()).bottomMargin;
        expandedPosition = lineThreeContainer.getLayoutParams().height
                + ((LayoutParams) lineThreeContainer.getLayoutParams()).bottomMargin
                + dividerHeight * 2;

        // At screenHeight 1920 these come to 7, 19 and 1 px; the velocity threshold is at least 1.
        touchSlop = (int) (this.screenHeight * 0.004f);
        flingDistanceThreshold = (int) (this.screenHeight * 0.010f);
        flingVelocityThreshold = Math.max(1, (int) (this.screenHeight * 0.001f));

        // Unlike setExpanded, this placement calls no listener.
        ViewHelper.setTranslationY(ChargeDetailContent.this, expanded ? collapsedPosition : expandedPosition);
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true below consumes every event, ACTION_DOWN included, so this view keeps
        // receiving the gesture's MOVE and UP events.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_PAN) {
                    int upY = (int) event.getY();

                    // start point (S) vs end point (E) of last pan motion
                    int vel = positionHistory[historyIndex] - positionHistory[(historyIndex + historySize - 1) % historySize];
                    int sub = upY - downY;
                    boolean triggerFling = false;

                    // A fling toggles the state: upward while not expanded, downward while
                    // expanded. The last-step velocity is tested first, then the net drag from the
                    // down point. While expanded a zero step passes the direction test, so the
                    // velocity threshold's floor of 1 rejects it.
                    if (Math.abs(vel) >= flingVelocityThreshold && vel > 0 ^ expanded) {
                        triggerFling = true;
                    } else if (Math.abs(sub) >= flingDistanceThreshold && sub < 0 ^ expanded) {
                        triggerFling = true;
                    }

                    // Without a fling the panel animates back to its current state; not expanded
                    // with a last step 2 px up at screenHeight 1920 passes threshold 1 and
                    // animates to 195.
                    setExpanded(triggerFling ^ expanded, true);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchState = TOUCH_STATE_RESET;
                downX = (int) event.getX();
                downY = (int) event.getY();
                // The pan history starts afresh at the down point.
                Arrays.fill(positionHistory, downY);
                // Pans interpolate from this translation, not from a resting position.
                startPosition = (int) ViewHelper.getTranslationY(ChargeDetailContent.this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_RESET) {
                    int upX = (int) event.getX();
                    int upY = (int) event.getY();

                    Point p1 = new Point(downX, downY);
                    Point p2 = new Point(upX, upY);
                    // Moves shorter than touchSlop from the down point are ignored, so a tap does
                    // not shift the panel.
                    if (distance(p1, p2) >= touchSlop) {
                        touchState = TOUCH_STATE_PAN;
                        // The drag takes over from a running toggle animation where it stands,
                        // without that animation's toggle callback.
                        if (positionAnimator != null) {
                            positionAnimator.removeAllListeners();
                            positionAnimator.cancel();
                            startPosition = (int) ViewHelper.getTranslationY(ChargeDetailContent.this);
                        }
                    }
                } else if (touchState == TOUCH_STATE_PAN) {
                    int upY = (int) event.getY();
                    // The sample is stored before the move is applied, keeping the ring current
                    // for the velocity read on ACTION_UP.
                    positionHistory[historyIndex] = upY;
                    historyIndex = (historyIndex + 1) % historySize;

                    int sub = upY - downY;
                    // Dragging down heads toward maxPosition and up toward 0, reaching that end
                    // after a full screen height; from 421, 960 px down on a 1920 screen gives
                    // progress 0.5 and 582.
                    int endPosition = sub >= 0 ? maxPosition : minPosition;
                    float progress = Math.min(screenHeight, Math.abs(sub)) / (float) screenHeight;
                    int currentValue = interpolate(startPosition, endPosition, progress);
                    ViewHelper.setTranslationY(ChargeDetailContent.this, currentValue);

                    if (listener != null) {
                        // Measured against the resting positions, so a pan can report factors
                        // below 0 or above 1.
                        float factor = (currentValue - collapsedPosition) / (float) (expandedPosition - collapsedPosition);
                        listener.onProgressChanged(factor);
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * May be replaced at any time; null stops the reports.
     */
    public void setOnUIInteractionListener(ProgressCallback listener) {
        this.listener = listener;
    }
}
