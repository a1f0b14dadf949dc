/*
 * When confirmed, asks AccountSettingActivity to log out and then closes the confirmation dialog
 * it was given. The activity reference is package-visible, while the dialog stays private.
 */
package com.cn21.xuanping.activity;

import android.app.Dialog;
import android.view.View;

class LogoutConfirmListener implements View.OnClickListener {
	LogoutConfirmListener(AccountSettingActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	final AccountSettingActivity activity;
	private final Dialog dialog;
	
	public void onClick(View v) {
		// Logout runs before the dismiss, and the dismiss is skipped if the dialog is already
		// gone.
		this.activity.logout();
		
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}
}
