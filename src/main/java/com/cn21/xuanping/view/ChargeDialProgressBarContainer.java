/*
 * Animates the charge dial. updateProgress posts to the activity's UI thread, sets the
 * remaining-amount text and tweens the progress bar over 820 ms from its current fraction to
 * remaining/total. Each frame also slides the text so its centre tracks the progress point,
 * clamped within the bar. It swaps the text's background between two drawables depending on
 * whether that clamp was needed. The views are found on attach, so updateProgress must run after
 * attach.
 */
package com.cn21.xuanping.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;
import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppConfig;
import com.cn21.xuanping.widget.WidgetUtils;

public class ChargeDialProgressBarContainer extends RelativeLayout {

    TextView dialogText;
    ProgressBar progressBar;

    /**
     * True while the text shows charge_dial_dialog_rect, false for charge_dial_dialog; starting
     * true, the first frame inside the bar switches to charge_dial_dialog, and each drawable is
     * set only on a change.
     */
    boolean dialogIsRect = true;

    Context context;

    public ChargeDialProgressBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public void updateProgress(final long total, final long remaining, Activity activity) {

        activity.runOnUiThread(new Runnable() {
        	
			@Override
			public void run() {
				// A negative total or remaining shows a placeholder; otherwise remaining is cast
				// to int and formatted.
				if (total >= 0 && remaining >= 0) {
		            String formattedRemaining = WidgetUtils.formatCharge(context, (int) remaining);
		            dialogText.setText(formattedRemaining);
		        } else {
		            dialogText.setText("-- 元");
		        }
		        
		        // main animation
		        final int screenWidth = AppConfig.screenWidth;
		        final TextView view = dialogText;
		        final ProgressBar bar = progressBar;

		        // Starts from the bar's present progress, so a new update continues from where the
		        // previous one left the bar.
		        float current = (float) progressBar.getProgress() / (float) progressBar.getMax();
		        // Negative remaining counts as 0 and total as at least 1, so there is no division
		        // by zero; total 100 and remaining 25 give 0.25.
		        float target = (float) Math.max(0, remaining) / (float) Math.max(1, total);

		        ValueAnimator tweenAnimator = ValueAnimator.ofFloat(new float[] {current, target}).setDuration(820L);
		        tweenAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		        tweenAnimator.addUpdateListener(new AnimatorUpdateListener() {
		            @Override
		            public void onAnimationUpdate(ValueAnimator animation) {
		                float progress = (Float) animation.getAnimatedValue();
		                progressBar.setProgress((int) (progressBar.getMax() * progress));

		                // update remaining text view
		                int barWidth = bar.getWidth();
		                int viewWidth = view.getWidth();
		                // Left edge that centres the text on the progress point: bar 600 px, text
		                // 100 px, progress 0.25 gives 150 - 50 = 100.
		                int newPosition = (int) (progress * barWidth - viewWidth / 2);

		                // 1 when the centred text would overhang either end of the bar; progress
		                // 0.05 gives 30 - 50 = -20, so 1.
		                int rectThreshold = (newPosition >= 0 && newPosition <= barWidth - viewWidth) ? 0 : 1;

		                if (!dialogIsRect && rectThreshold != 0) {
		                    dialogText.setBackgroundResource(R.drawable.charge_dial_dialog_rect);
		                    view.setPadding((int) (screenWidth * 0.014f), 0, (int) (screenWidth * 0.014f), 0);
		                    dialogIsRect = true;
		                }

		                if (dialogIsRect && rectThreshold == 0) {
		                    dialogText.setBackgroundResource(R.drawable.charge_dial_dialog);
		                    view.setPadding((int) (screenWidth * 0.014f), 0, (int) (screenWidth * 0.014f), 0);
		                    dialogIsRect = false;
		                }

		                // Clamped to 0..barWidth - viewWidth, so -20 becomes 0 and the text stays
		                // over the bar.
		                int right = barWidth - viewWidth;
		                int start = Math.max(0, Math.min(right, newPosition));

		                ViewHelper.setTranslationX(dialogText, start);
		            }
		        });

		        tweenAnimator.start();
			}
		});
        
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // find the dialog text view and the progress bar
        dialogText = (TextView) findViewById(R.id.charge_detail_dialog);
        progressBar = (ProgressBar) findViewById(R.id.charge_dial_progress_bar);
    }
}
