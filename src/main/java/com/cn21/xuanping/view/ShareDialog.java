/*
 * Share dialog showing a grid filled by ShareDialogAdapter and a cancel button. setUpViews runs
 * from the constructor and captures the window, its attributes and the display metrics once. show
 * then resizes and places the window as fractions of a 720x1280 design.
 */
package com.cn21.xuanping.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.view.adapter.ShareDialogAdapter;

/**
 * 浏览器分享对应的dialog
 * 
 */
public class ShareDialog extends Dialog {

	
	private final float designHeight = 1280.0f;
	private final float designWidth = 720.0f;
	
	/**
	 * On a 1080x1920 screen these give a window 855 pixels tall and 870 wide, placed 435 pixels
	 * from the top.
	 */
	private float dialogHeight = 570.0f;
	private float dialogWidth = 580.0f;
	private float topOffset = 290.0f;
	
	private WindowManager.LayoutParams windowParams;
	private DisplayMetrics metrics;
	private Window window;
	
	private View contentView;
	private GridView shareGrid;
	private Button cancelButton;
	
	private Context context;
	private ShareDialogAdapter shareAdapter;
	

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setUpViews();
	}
	
	
	private void setUpViews()
	{
		contentView = LayoutInflater.from(context).inflate(R.layout.browser_share_dialog, null);
		shareGrid = (GridView) contentView.findViewById(R.id.browser_share_dialog_gridview);
		shareAdapter = new ShareDialogAdapter(context);
		shareGrid.setAdapter(shareAdapter);
		
		cancelButton = (Button) contentView.findViewById(R.id.browser_share_dialog_cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ShareDialog.this != null && ShareDialog.this.isShowing()) {
					ShareDialog.this.dismiss();
				}
			}
		});
		
		window = getWindow();
		windowParams = window.getAttributes();
		// Read once at construction, and show reuses these values.
		metrics = context.getResources().getDisplayMetrics();
		
		setContentView(contentView);
	}
	
	
	/**
     * 设置GridView的事件监听
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
    	// A null listener is ignored, so any earlier listener stays; grid taps do nothing until
    	// one is set.
    	if(listener != null)
    	{
    		shareGrid.setOnItemClickListener(listener);
    	}
    }
	
	
	@Override
    public void show()
    {
    	super.show();
    	int windowWidth = metrics.widthPixels;
		int windowHeight = metrics.heightPixels;
    	windowParams.height = (int)(dialogHeight * windowHeight / designHeight);
    	windowParams.width = (int)(dialogWidth * windowWidth / designWidth);
    	windowParams.y = (int)(topOffset * windowHeight / designHeight);
    	
    	// Applied after super.show(), using the attribute object taken in setUpViews.
    	window.setAttributes(windowParams);
    	window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    	window.setBackgroundDrawableResource(android.R.color.transparent);
    }
	

}
