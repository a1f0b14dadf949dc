/*
 * Runs on the looper of the thread that created it and turns a finished login into UI updates on
 * AccountSettingActivity: a failure toast when needed, a refresh of the phone number label, and a
 * refresh of tabs 1 and 2 in MainActivity.
 */
package com.cn21.xuanping.activity;

import android.os.Handler;
import android.os.Message;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.ToastUtil;

/**
 * Receives results from AccountHelper.login; any message other than 106 is ignored.
 */
class AccountLoginHandler extends Handler {
	AccountLoginHandler(AccountSettingActivity activity){
		this.activity = activity;
	}
	
	final AccountSettingActivity activity;
	
	public void handleMessage(Message msg) {
		// Logs what and arg1 before dispatching, so messages that are ignored still show up in the
		// log.
		LogUtil.d(this.activity.tag, "handleMessage  > msg.what = " + msg.what + "  , msg.arg1 = " + msg.arg1);
		
		switch (msg.what) {
		// login finished
		case 106:
			// A non-zero arg1 means the login failed; the label and the modules are refreshed
			// either way.
			if (0 != msg.arg1) {
				ToastUtil.showShortToast(this.activity.context, this.activity.context.getResources().getString(R.string.common_login_fail));
			}
			
			this.activity.refreshPhoneNum();
			
			// refresh modules.
			MainActivity.notifyTabChanged(1);
			MainActivity.notifyTabChanged(2);
			break;
			
		default:
			break;
		}
	};
	
}
