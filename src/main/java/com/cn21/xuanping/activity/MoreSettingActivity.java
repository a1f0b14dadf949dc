/*
 * Settings screen with rows for checking updates, feedback, about us and the account, plus a back
 * button, all sharing one MoreSettingClickListener built on this activity. An update marker shows
 * when stored preferences report a newer version than the installed one. Login goes through
 * AccountHelper.login with this activity's handler; on message 106 the handler refreshes the
 * nickname and notifies MainActivity's tabs. Logout goes through a confirmation dialog, then
 * clears prefs and updates the widget, the timer service and the notification.
 */
package com.cn21.xuanping.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.IntentHelper;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.data.ToastUtil;
import com.cn21.xuanping.data.UpdateChecker;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.net.AccountHelper;
import com.cn21.xuanping.view.MoreBooleanDialog;
import com.cn21.xuanping.widget.Cn21WidgetProvider_trans;
import com.cn21.xuanping.widget.TimerService;

public class MoreSettingActivity extends BaseActivity {

	private RelativeLayout checkUpdateLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutUsLayout;
	private RelativeLayout esurfingLayout;
	private TextView titleView;
	private TextView rightTextView;
	private ImageView backButton;
	private ImageView updateIcon;
	private TextView findNewText;
	private TextView nicknameView;

	String TAG = MoreSettingActivity.class.getSimpleName();

	/**
	 * Constructed with the activity on the main thread, so it handles its messages there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			LogUtil.d(TAG, "handleMessage  > msg.what = "+msg.what+"  , msg.arg1 = "+msg.arg1);
			switch (msg.what) {
			case 106:
				// For what 106, a nonzero arg1 shows the login-failure toast. Whether or not the
				// login failed, the nickname is redrawn, and notifyTabChanged(1) then (2) run; the
				// second one broadcasts login or logout from the saved state.
				if (msg.arg1 != 0) {
					ToastUtil
							.showShortToast(
									MoreSettingActivity.this,
									getResources().getString(
											R.string.common_login_fail));
				}
				refreshNickname();
				MainActivity.notifyTabChanged(1);
				MainActivity.notifyTabChanged(2);
				break;
			default:
				break;
			}
		}
	};

	private void initViews() {
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.more_setting_checkupdate_layout);
		feedbackLayout = (RelativeLayout) findViewById(R.id.more_setting_feedback_layout);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.more_setting_aboutus_layout);
		esurfingLayout = (RelativeLayout) findViewById(R.id.more_setting_esurfing_layout);

		titleView = (TextView) findViewById(R.id.head_title);
		rightTextView = (TextView) findViewById(R.id.head_right_txt);
		backButton = (ImageView) findViewById(R.id.head_back_iv);
		updateIcon = (ImageView) findViewById(R.id.more_setting_checkupdate_iv);
		findNewText = (TextView) findViewById(R.id.more_setting_findnew_tv);
		nicknameView = (TextView) findViewById(R.id.more_setting_esurfing_nickname);
	}

	private void setupViews() {
		MoreSettingClickListener listener = new MoreSettingClickListener(this);
		checkUpdateLayout.setOnClickListener(listener);
		aboutUsLayout.setOnClickListener(listener);
		feedbackLayout.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		esurfingLayout.setOnClickListener(listener);

		rightTextView.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.more_setting_title);

		// Nothing here hides the marker, so when no update is available it keeps its visibility
		// from the layout.
		if (isUpdateAvailable()) {
			updateIcon.setVisibility(View.VISIBLE);
			findNewText.setVisibility(View.VISIBLE);
		}

		refreshNickname();
	}

	final void checkUpdate() {
		// Without a network only a toast is shown; otherwise the async check runs with true as its
		// second argument.
		if (NetworkUtil.isNetworkAvailable(this)) {
			UpdateChecker.checkUpdateAsync(this, true);
		} else {
			ToastUtil
					.showShortToast(
							this,
							getResources().getString(
									R.string.common_net_not_available));
		}
	}

	final void openAboutUs() {
		IntentHelper.startSlideActivity(this, AboutUsActivity.class);
	}

	final void openFeedback() {
		IntentHelper.startSlideActivity(this, FeedbackActivity.class);
	}

	/**
	 * True only when key_is_need_update is set and key_version_code is above the installed
	 * versionCode. For example, installed 12 with stored 13 gives true, and stored 12 gives false.
	 * Missing prefs default to false and 0, and a failed package lookup also yields false.
	 */
	private boolean isUpdateAvailable() {
		boolean isAvailable = false;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			int currVersionCode = info.versionCode;

			int avaiableVersionCode = Preferences.getInt(
					"key_version_code", 0);

			if (Preferences.getBoolean("key_is_need_update", false)) {
				if (avaiableVersionCode > currVersionCode) {
					isAvailable = true;
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isAvailable;
	}
	
	/**
	 * When logged in this shows the logout confirmation; when logged out it starts a login, which
	 * needs the network.
	 */
	final void handleAccountClick() {
		if (UserPrefs.isLoggedIn(this)) {
			showLogoutDialog();
		} else {
			requestLogin();
		}
	}

	/**
	 * Shows the stored nickname when logged in, otherwise the logged-out label. It runs at setup,
	 * from the handler after a login attempt, and in logout.
	 */
	final void refreshNickname() {
		if (UserPrefs.isLoggedIn(MoreSettingActivity.this)) {
			String nickName = UserPrefs.getNickName(MoreSettingActivity.this);
			nicknameView.setText(nickName);
		} else {
			nicknameView.setText(getResources().getString(
					R.string.account_setting_unlogin));
		}
	}
	
	private void requestLogin() {
		String notAvailableText = getResources().getString(R.string.common_net_not_available);
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, notAvailableText);
		} else {
			// The handler passed here is the one whose message 106 updates this screen and the
			// tabs.
			AccountHelper.login(this, handler);
		}
	}
	
	/**
	 * Prefs are cleared first so that refreshNickname shows the logged-out text. The widget, timer
	 * service, notification and the tabs that follow the account are updated after that.
	 */
	final void logout() {
		UserPrefs.logout(MoreSettingActivity.this);
		refreshNickname();
		Cn21WidgetProvider_trans.updateWidget(MoreSettingActivity.this, null);
		TimerService.stop(MoreSettingActivity.this);
		AppUtils.showFlowNotification(MoreSettingActivity.this);
		MainActivity.notifyTabChanged(2);
	}
	
	private void showLogoutDialog() {
		// Skips the dialog when the activity is finishing, since showing a dialog on a closing
		// window can fail.
		if (!isFinishing()) {
			final MoreBooleanDialog dialog = new MoreBooleanDialog(MoreSettingActivity.this, R.style.BooleanDialog);
			dialog.setTexts(
					getResources().getString(R.string.account_setting_sure_logout),
					getResources().getString(R.string.account_setting_login_out_tips),
					getResources().getString(R.string.common_login_out),
					getResources().getString(R.string.common_cancel));
			dialog.setPositiveClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// logout runs before the dialog closes; the dialog variable is final so this
					// listener can dismiss it.
					logout();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView. initViews has to run before
		// setupViews, which uses the views it finds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_setting_activity);
		initViews();
		setupViews();
	}
}
