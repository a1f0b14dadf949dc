/*
 * Shows a circular data-usage gauge with text labels and an add-data button, creating its child
 * views once in the constructor. Callers drive it through setCircleProgress, which passes the
 * value to the inner FlowCircleView, and through setProgressText and setFlowAddBtnVisiable. The
 * button opens an in-app browser page only when the network is available, and otherwise shows a
 * toast. Text sizes are fixed at construction from the screen density.
 */
package com.cn21.xuanping.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.BrowserActivity;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.util.DisplayUtils;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.data.ToastUtil;

public class FlowCircleLayout extends RelativeLayout {
	
	private static final String TAG = FlowCircleLayout.class.getSimpleName();
	
	private View rootView;
	private FlowCircleView progressView;
	private TextView usedText;
	private TextView rateText;
	private TextView percentText;
	private ImageView addButton;

	public FlowCircleLayout(final Context context) {
		this(context, null);
	}

	public FlowCircleLayout(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FlowCircleLayout(final Context context,AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating with this view as the root attaches the layout's children to it and returns
		// this view, so rootView and this are the same object and the findViewById calls below
		// search the inflated children.
		rootView = (RelativeLayout) inflate(context, R.layout.flow_main_circle, this);
		progressView = (FlowCircleView) rootView.findViewById(R.id.flow_main_progress);
		usedText = (TextView) rootView.findViewById(R.id.flow_main_used_txt);
		rateText = (TextView) rootView.findViewById(R.id.flow_main_rate);
		percentText = (TextView)rootView.findViewById(R.id.flow_main_percent);
		// The thin font is read from the assets folder on each construction and is applied only to
		// the rate and percent labels.
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "RobotoThin.ttf");
		rateText.setTypeface(typeFace);
		percentText.setTypeface(typeFace);
		
		addButton = (ImageView) rootView.findViewById(R.id.flow_main_flow_add);
		addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFlowAdd(context);
            }
        });
		setTextSize(context);
	}
    
	private void setTextSize(final Context context){
		int screenDpi = DisplayUtils.getScreenDpi(context);
		// Sizes are in sp, the TextView default unit; for example a density of 480 gets 18, 32 and
		// 24 for the used, rate and percent labels, while 560 gets 22, 44 and 36.
		if(screenDpi <= 480){
			usedText.setTextSize(18);
			rateText.setTextSize(32);
			percentText.setTextSize(24);
		}else{
			usedText.setTextSize(22);
			rateText.setTextSize(44);
			percentText.setTextSize(36);
		}
	}
    
    protected void openFlowAdd(final Context context) {
        LogUtil.d(TAG, "openFlowAdd");
        String neterror = context.getResources().getString(R.string.common_net_not_available);
        // Without a connection the page is not opened, and a short toast with the common
        // no-network message is shown instead.
        if (NetworkUtil.isNetworkAvailable(context)) {
        	Intent intent=new Intent(context,BrowserActivity.class);		
        	intent.putExtra("browser_title", context.getResources().getString(R.string.flow_main_add_flow));
        	// The stored phone number is appended as the mobile query parameter, and
        	// BrowserActivity receives the title and the full address through these two extras.
        	intent.putExtra("browser_url", "https://flow.example/oc/front/llbflow/choose?type=sw&channel=15020301"+"&mobile="+ UserPrefs.getPhoneNum(context));
        	context.startActivity(intent);
        } else {
            ToastUtil.showShortToast(context, neterror);
        }
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setCircleProgress(int progress) {
		if(progressView != null) {
			progressView.setAnimationProgress(progress);
		}
	}
	
	public void setFlowAddBtnVisiable(int percent){
		 // The button shows only above 80, so at exactly 80 it stays hidden while FlowCircleView
		 // already draws the arc in the red colour.
		 if (percent > 80) {
			 addButton.setVisibility(View.VISIBLE);
		 } else {
			 addButton.setVisibility(View.GONE);
		 }
	}
	
	public void setProgressText(String text){
		rateText.setText(text);
	}
}
