/*
 * Shows the about screen. onCreate inflates the layout, sets the header title, hides the
 * right-hand header text and makes the back icon close the screen. It then fills the info line
 * with this app's installed version name, looked up from its own package. If that lookup fails,
 * the info view keeps its layout text.
 */
package com.cn21.xuanping.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.xuanping.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

	// head bar
	private ImageView headBackView;
	private TextView headTitleView;
	private TextView headRightView;
	private TextView appInfoView;

	/**
	 * One listener for header views; only the back icon's id ends the activity, and any other id
	 * does nothing.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back_iv:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_about_us);

		headBackView = (ImageView) findViewById(R.id.head_back_iv);
		headBackView.setOnClickListener(backClickListener);
		headTitleView = (TextView) findViewById(R.id.head_title);
		headTitleView.setText(getResources().getString(R.string.more_setting_about_us));
		headRightView = (TextView) findViewById(R.id.head_right_txt);
		headRightView.setVisibility(View.GONE);
		
		appInfoView = (TextView) findViewById(R.id.more_setting_about_app_info);
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// With versionName 1.2 the line reads "V1.2 | " followed by the common_app_power
			// string.
			appInfoView.setText("V" + version + " | " + getResources().getString(R.string.common_app_power));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

}
