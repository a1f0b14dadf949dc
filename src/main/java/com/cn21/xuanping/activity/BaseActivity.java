/*
 * Gives every screen a shared loading dialog and reports page lifecycle events to two analytics
 * trackers. showProgress and hideProgress manage the single progressDialog field. The lifecycle
 * overrides forward create, resume, pause and stop to SessionTracker, and resume and pause also go
 * to UmsAgent.
 */
package com.cn21.xuanping.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cn21.apm.report.SessionTracker;
import com.wbtech.ums.UmsAgent;

public class BaseActivity extends Activity {

	public ProgressDialog progressDialog;  

	public void showProgress() {  
		// A dialog is only built when none is showing, so repeated calls never stack dialogs. The
		// last show argument allows the back key to cancel it, but touching outside does not.
		if (progressDialog == null || !progressDialog.isShowing()){
			progressDialog = ProgressDialog.show(BaseActivity.this, null, "加载中...", true,true);  
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
	}  

	public void hideProgress() {  
		if (progressDialog != null && progressDialog.isShowing()) {  
			progressDialog.dismiss();  
		}  
	}  
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SessionTracker.onPageCreate(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onPause(this);
		SessionTracker.onPagePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onResume(this);
		SessionTracker.onPageResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SessionTracker.onAppBackground(this);

	}



}
