/*
 * Shows the settings screen: a header with a back button and title, four clickable rows that share
 * one click listener, and a label with the logged-in phone number or a not-logged-in text. Account
 * taps branch on the UserPrefs login state. When logged in, a custom logout dialog opens, and its
 * two buttons receive this activity and the dialog. When logged out, AccountHelper.login starts
 * with the handler field, but only if a network is available. Logout clears the stored login,
 * refreshes the label and asks two main tabs and the widget to update. On create, an upgrade
 * marker is shown when stored update data names a newer version than the installed one.
 */
package com.cn21.xuanping.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.net.AccountHelper;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.data.IntentHelper;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.data.ToastUtil;
import com.cn21.xuanping.data.UpdateChecker;
import com.cn21.xuanping.widget.Cn21WidgetProvider_trans;

public class AccountSettingActivity extends BaseActivity {
	String tag = AccountSettingActivity.class.getSimpleName();
	
	/**
	 * Set to this at the start of onCreate, so methods that read it, such as refreshPhoneNum,
	 * onAccountClick and isUpdateNeeded, must not run before then.
	 */
	BaseActivity context;
	
	private ImageView headBackView;
	private TextView headTitleView;
	private TextView headRightView;
	
	private RelativeLayout accountLayout;
	private RelativeLayout upgradeLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutUsLayout;
	
	private TextView phoneNumView;
	
	/**
	 * Runs from onCreate and again after logout, so the label follows the current UserPrefs login
	 * state.
	 */
	final void refreshPhoneNum() {
		if (UserPrefs.isLoggedIn(context)) {
			String phoneNum = UserPrefs.getPhoneNum(context);
			phoneNumView.setText(phoneNum);
		} else {
			phoneNumView.setText(getResources().getString(R.string.account_setting_unlogin));
		}
	}
	
	final void openFeedback() {
		IntentHelper.startSlideActivity(this, FeedbackActivity.class);
	}
	
	final void openAboutUs() {
		IntentHelper.startSlideActivity(this, AboutUsActivity.class);
	}
	
	final void checkUpgrade() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			UpdateChecker.checkUpdateAsync(this, true);
		} else {
			ToastUtil.showShortToast(this, getResources().getString(R.string.common_net_not_available));
        }
	}

	final void onAccountClick() {
		if (UserPrefs.isLoggedIn(context)) {
			showLogoutDialog();
		} else {
			login();
		}
	}

	private void showLogoutDialog() {
		// Returns early so that no dialog is attached to an activity that is already finishing.
		if (context.isFinishing()){
			return;
		}
		LayoutInflater inflateFactory = LayoutInflater.from(this);
		LinearLayout	logOutView = null;
		
		logOutView = (LinearLayout) inflateFactory.inflate(R.layout.account_setting_logout, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		// show() comes before setContentView on the dialog window, so the inflated layout replaces
		// the default content that AlertDialog installs when it is shown.
		dialog.show();
		Window win = dialog.getWindow();
		win.setContentView(logOutView);

		TextView logoutBtn = (TextView) logOutView
				.findViewById(R.id.account_setting_logout);
		logoutBtn.setOnClickListener(new LogoutConfirmListener(this, dialog));

		TextView cancelBtn = (TextView) logOutView
				.findViewById(R.id.account_setting_cancel);
		cancelBtn.setOnClickListener(new LogoutCancelListener(this, dialog));
	}
	
	final void logout() {
		UserPrefs.logout(context);
		refreshPhoneNum();
		
		// Tabs 1 and 2 are notified, then the widget is updated with a null second argument, so
		// views outside this screen learn of the logout.
		MainActivity.notifyTabChanged(1);
		MainActivity.notifyTabChanged(2);
		Cn21WidgetProvider_trans.updateWidget(context,null);		 
	}
	
	private void login() {
		LogUtil.d(tag, "Tianyi Account Login");
		String notAvailableText = getResources().getString(R.string.common_net_not_available);
		// AccountHelper.login is called only with a network, and its result arrives through handler.
		if (!NetworkUtil.isNetworkAvailable(context)){
			ToastUtil.showShortToast(context, notAvailableText);
		} else {
			AccountHelper.login(context , handler);
		}
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		 setContentView(R.layout.account_setting);
		 
		 context = this;

		 headBackView = (ImageView) findViewById(R.id.head_back_iv);
		 headBackView.setOnClickListener(clickListener);
		 headTitleView = (TextView) findViewById(R.id.head_title);
		 headTitleView.setText(getResources().getString(R.string.common_setting));
		 headRightView = (TextView) findViewById(R.id.head_right_txt);
		 headRightView.setVisibility(View.GONE);
		 
		 accountLayout = (RelativeLayout) findViewById(R.id.account_setting_account_rly);
		 upgradeLayout = (RelativeLayout) findViewById(R.id.account_setting_upgrade_rly);
		 feedbackLayout = (RelativeLayout) findViewById(R.id.account_setting_feedback_rly);
		 aboutUsLayout = (RelativeLayout) findViewById(R.id.account_setting_about_us_rly);
		 
		 accountLayout.setOnClickListener(clickListener);
		 upgradeLayout.setOnClickListener(clickListener);
		 feedbackLayout.setOnClickListener(clickListener);
		 aboutUsLayout.setOnClickListener(clickListener);

		 phoneNumView = (TextView) findViewById(R.id.account_setting_phone_num);
		 refreshPhoneNum();
		 
		 if (isUpdateNeeded()) {
			 findViewById(R.id.account_setting_upgrade_info).setVisibility(View.VISIBLE);
			 findViewById(R.id.account_setting_upgrade_status).setVisibility(View.VISIBLE);
		 }
	 }
	
	/**
	 * Field initializers run during construction, before onCreate, so clickListener and handler
	 * already exist when onCreate wires the views and when login passes handler on.
	 */
	private View.OnClickListener clickListener = new AccountSettingClickListener(this);
	
	private Handler handler = new AccountLoginHandler(this);
	
    /**
     * Returns true only when the stored need-update flag is set and the stored version code is
     * greater than the installed versionCode. With stored 12, installed 10 and the flag set, it
     * returns true; with stored 10, it returns false. Missing stored values default to false and
     * 0, which gives false, and a NameNotFoundException also ends in false.
     */
    private boolean isUpdateNeeded() {
    	int currVersionCode = 0;
    	try {
			currVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			int tyVersionCode = Preferences.getInt("key_version_code", 0);
			return Preferences.getBoolean("key_is_need_update", false) && tyVersionCode > currVersionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return false;
    }
}
