/*
 * Confirmation dialog with a title, a message and two buttons, inflated from more_boolean_dialog.
 * Both buttons dismiss the dialog by default. setPositiveClickListener replaces the positive
 * button's handler, so a caller's listener must dismiss the dialog itself if needed. show sizes
 * and places the window as fractions of a 720x1280 design, after super.show.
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
import android.widget.Button;
import android.widget.TextView;

import com.cn21.xuanping.R;

/**
 * 用于更多界面的确认对话框 
 *
 */
public class MoreBooleanDialog extends Dialog {

	private Context context;
	
	private View contentView;
	private TextView titleView;
	private TextView contentTextView;
	private Button positiveButton;
	private Button negativeButton;
	
	private View.OnClickListener clickListener;
	
	/**
	 * Reference screen that the pixel sizes below are measured against.
	 */
	private final float designHeight = 1280.0f;
	private final float designWidth = 720.0f;
	
	/**
	 * On a 1080x1920 screen these give a window 534 pixels tall and 900 wide, placed 558 pixels
	 * from the top.
	 */
	private float dialogHeight = 356.0f;
	private float dialogWidth = 600.0f;
	private float topOffset = 372.0f;

	public MoreBooleanDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(true);
		this.context = context;
		// Inflated with no parent, so the root's XML layout_ sizes are dropped, and the window
		// size set in show governs.
		contentView = LayoutInflater.from(this.context).inflate(R.layout.more_boolean_dialog, null);
		titleView = (TextView) contentView.findViewById(R.id.more_dialog_title_tv);
		contentTextView = (TextView) contentView.findViewById(R.id.more_dialog_content_tv);
		positiveButton = (Button) contentView.findViewById(R.id.more_dialog_positive_button);
		negativeButton = (Button) contentView.findViewById(R.id.more_dialog_nagetive_button);
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses only while showing, so repeated clicks do nothing.
				if (MoreBooleanDialog.this != null && MoreBooleanDialog.this.isShowing()) {
					MoreBooleanDialog.this.dismiss();
				}
			}
		});
		positiveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MoreBooleanDialog.this != null && MoreBooleanDialog.this.isShowing()) {
					MoreBooleanDialog.this.dismiss();
				}
			}
		});
		setContentView(contentView);
	}
	
	/**
	 * 隐藏取消按钮
	 */
	public void hideNegativeButton()
	{
		// INVISIBLE keeps the button's space, so the positive button does not move.
		negativeButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置确定按钮的监听
	 * @param listener
	 */
	public void setPositiveClickListener(View.OnClickListener listener)
	{
		// A null listener is ignored, leaving the current handler, by default the dismiss one, in
		// place.
		clickListener = listener;
		if (clickListener != null) {
			positiveButton.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * 设置标题、内容以及按钮文字
	 * 
	 * @param title
	 * @param content
	 * @param positiveButtonText
	 * @param negativeButtonText
	 */
	public void setTexts(String title, String content, String positiveButtonText,
			String negativeButtonText) {

		titleView.setText(title);
		contentTextView.setText(content);
		positiveButton.setText(positiveButtonText);
		negativeButton.setText(negativeButtonText);
	}
	
	@Override
    public void show()
    {
		super.show();
		Window window = getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int windowWidth = metrics.widthPixels;
		int windowHeight = metrics.heightPixels;
		// Each size is screen size times design size over design size: 1920 * 356 / 1280 = 534.
		windowParams.height = (int) (windowHeight * dialogHeight / designHeight);
		windowParams.width = (int) (windowWidth * dialogWidth / designWidth);
		windowParams.y = (int) (windowHeight * topOffset / designHeight);
		window.setAttributes(windowParams);
		// With TOP gravity, y is the distance from the top edge of the screen.
		window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		// A transparent window background lets only the inflated layout's own background show.
		window.setBackgroundDrawableResource(android.R.color.transparent);
    }

}
