/*
 * Routes row clicks to methods of AccountSettingActivity. Clicks reach this listener only from
 * views that had this instance registered on them, so a new row needs both that registration and a
 * case here.
 */
package com.cn21.xuanping.activity;

import android.view.View;

import com.cn21.xuanping.R;

/**
 * One listener serves every clickable row and the back icon, dispatched by view id; unknown ids do
 * nothing.
 */
class AccountSettingClickListener implements View.OnClickListener {
	AccountSettingClickListener(AccountSettingActivity activity){
		this.activity = activity;
	}
	
	final AccountSettingActivity activity;
	
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.account_setting_account_rly:
			this.activity.onAccountClick();
			break;
			
		case R.id.account_setting_upgrade_rly:
			this.activity.checkUpgrade();
			break;
			
		case R.id.account_setting_feedback_rly:
			this.activity.openFeedback();
			break;
			
		case R.id.account_setting_about_us_rly:
			this.activity.openAboutUs();
			break;
			
		case R.id.head_back_iv:
			// The back icon just finishes the activity, without setting a result.
			this.activity.finish();
			break;
			
		default:
			break;
		}
	}
	
}
