/*
 * When Cancel is tapped, closes the logout dialog it was given. The null and isShowing check means
 * a null dialog or a second tap does nothing.
 */
package com.cn21.xuanping.activity;

import android.app.Dialog;
import android.view.View;

class LogoutCancelListener implements View.OnClickListener {
	LogoutCancelListener(AccountSettingActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	final AccountSettingActivity activity;
	private final Dialog dialog;
	
	/**
	 * Cancel only closes the dialog; the account state is left unchanged.
	 */
	public void onClick(View v) {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}
}
