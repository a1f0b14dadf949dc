/*
 * A static confirmation screen with no result and no state. This class is the click listener for
 * both of its views.
 */
package com.cn21.xuanping.activity;

import android.os.Bundle;
import android.view.View;

import com.cn21.xuanping.R;

/**
 * 举报成功 页面. Back and the done button close it, returning to the report screen.
 */
public class MsgAccountAccusationSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_account_accusation_success_layout);

		findViewById(R.id.msg_account_accusation_success_back_iv).setOnClickListener(this);
		findViewById(R.id.msg_account_accusation_success_done_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// There is no id check, so any view that uses this listener, back or done, just finishes
		// the activity.
		finish();
	}
}
