/*
 * Shows a dismissible guide panel with an add button and a close button, and both buttons store
 * false under key_show_guide_view in Preferences. Add hides the panel at once and then notifies
 * the optional listener. Close plays a slide-out animation and hides the panel only when that
 * animation ends.
 */
package com.cn21.xuanping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.Preferences;

public class WidgetGuideView extends RelativeLayout {

	private static final String TAG = WidgetGuideView.class.getSimpleName();
	
	View rootView;
	private ImageView addButton;
	private ImageView closeButton;
	/**
	 * Optional and may stay null; it is set through setListener, and the add click checks for null
	 * before calling onAddClick.
	 */
	WidgetGuideListener listener; 
	public WidgetGuideView(final Context context) {
		this(context, null);
	}
	
	public WidgetGuideView(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public WidgetGuideView(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating with this view as the root returns this view itself, so rootView is this
		// layout holding the inflated children.
		rootView = (RelativeLayout) inflate(context, R.layout.main_widget_guide_view, this);
		addButton = (ImageView) rootView.findViewById(R.id.main_guide_add);
		closeButton = (ImageView) rootView.findViewById(R.id.main_guide_close);

		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
				Preferences.putBoolean(
						"key_show_guide_view", false);
				if(listener != null) {
					listener.onAddClick();
				}
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Preferences.putBoolean(
						"key_show_guide_view", false);
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
				rootView.startAnimation(animation);
				// The view stays visible while the animation runs and is set to GONE only in
				// onAnimationEnd, so the slide-out is seen before the panel disappears.
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
				});
			}
		});
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setListener(WidgetGuideListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
