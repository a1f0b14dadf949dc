/*
 * Shows the message list of one public account that arrives through the intent. onCreate reads the
 * account and an open count, builds the views, then runs an ActivityDataTask whose callback fills
 * the adapter. A receiver registered in onResume reloads the list on the clear action and finishes
 * the screen on the cancel-attention action. The open count decides whether going back finishes
 * this screen or starts MainActivity.
 */
package com.cn21.xuanping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.task.ActivityDataTask;
import com.cn21.xuanping.task.TaskExecutor;
import com.cn21.xuanping.callback.ResultCallback;
import com.cn21.xuanping.view.adapter.MsgDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailActivity extends BaseActivity implements View.OnClickListener {
	private MsgPubAccountEntity pubAccount;
	/**
	 * Read from the "count" extra, with 0 when it is absent, and raised by one each time the
	 * account detail screen is opened from here.
	 */
	private int openCount;
	private TextView appNameText;
	private View detailButton;
	private View backButton;
	MsgDetailAdapter adapter;

	ListView messageList;
	private Intent intent;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.cn21.xuanping_ACTION_CLEAR_MSG_LIST"
						.equals(action)) {
					loadMessages();
				} else if ("com.cn21.xuanping_ACTION_CANCELATTENTION_MSG_LIST"
						.equals(action)) {
					finish();
				}
			}
		}

	};

	private void initViews() {
		appNameText = (TextView) findViewById(R.id.msg_appname_tv);
		appNameText.setText(pubAccount.pubName);
		messageList = (ListView) findViewById(R.id.msg_lv);
		adapter = new MsgDetailAdapter(this);
		messageList.setAdapter(adapter);
		detailButton = findViewById(R.id.msg_account_detail_iv);
		detailButton.setOnClickListener(this);
		backButton = findViewById(R.id.msg_account_back_iv);
		backButton.setOnClickListener(this);
	}

	/**
	 * The query runs concurrently. The callback treats a null result as an empty list, so the
	 * adapter is cleared rather than left stale. It then selects the last row; with 0 items that
	 * selection is -1.
	 */
	final void loadMessages() {
		ActivityDataTask task = new ActivityDataTask(this, pubAccount.pubId,
				new ResultCallback() {
					
					@SuppressWarnings({ "rawtypes", "unchecked" })
					@Override
					public void onResult(int resultCode, Object resultObj) {
						List contents = (List) resultObj;
						if (contents == null) {
							contents = new ArrayList();
						}
						adapter.setItems(contents);
						adapter.notifyDataSetChanged();
						messageList.setSelection(adapter.getCount() - 1);
					}
				});
		TaskExecutor.executeConcurrent(task);
	}

	private void navigateBack() {
		// A zero count finishes this screen; any other value starts MainActivity and leaves this
		// activity in place.
		if (openCount == 0) {
			finish();
		} else {
			intent = new Intent();
			intent.setClass(MsgDetailActivity.this, MainActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_account_back_iv:
			navigateBack();
			break;

		case R.id.msg_account_detail_iv:
			intent = new Intent();
			intent.setClass(MsgDetailActivity.this,
					MsgAccountDetailActivity.class);
			intent.putExtra("msgPubAccountEntity", pubAccount);
			// Pre-increment so the detail screen receives the new value, e.g. 0 becomes 1 on the
			// first open.
			intent.putExtra("count", ++openCount);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_detail_layout);
		// This must run before initViews, which reads pubAccount.pubName for the title.
		pubAccount = getIntent().getParcelableExtra("msgPubAccountEntity");
		openCount = getIntent().getIntExtra("count", 0);
		initViews();
		loadMessages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in onResume.
		unregisterReceiver(this.receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter msgFilter = new IntentFilter();
		msgFilter.addAction("com.cn21.xuanping_ACTION_CLEAR_MSG_LIST");
		msgFilter.addAction("com.cn21.xuanping_ACTION_CANCELATTENTION_MSG_LIST");
		registerReceiver(this.receiver, msgFilter);
	}

}
