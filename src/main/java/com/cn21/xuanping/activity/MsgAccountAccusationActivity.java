/*
 * Lets the user report a public account or a single message. The user ticks reasons from a list
 * fetched from the server and may add explanation text from a second screen before submitting.
 * onCreate reads the two parcelable extras and initViews wires the views, then loadReasons fills
 * the list through PushServiceManager.getReason. Each tap on a reason flips its icons and adds or
 * removes its id in selectedReasonIds. submitReport joins those ids with commas and sends them
 * with the explanation through reportAccount; on success it opens the success screen and logs an
 * analytics event. Both requests share requestDialog, which each callback dismisses.
 */
package com.cn21.xuanping.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.push.PushServiceManager;
import com.cn21.push.inter.ResponeListener;
import com.cn21.xuanping.R;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.model.MsgItemEntity;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.model.ReasonInfoRes;
import com.cn21.xuanping.model.ReportReasult;
import com.cn21.xuanping.view.adapter.ReportReasonAdapter;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号举报 页面
 */
public class MsgAccountAccusationActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView reasonListView;

	ReportReasonAdapter reasonAdapter;

	private View backView;

	private View submitView;

	private MsgPubAccountEntity pubAccount;

	private MsgItemEntity msgItem;

	private View explainLayout;

	private TextView notHealthyText;

	private String explainText;

	ProgressDialog requestDialog;

	ReasonInfoRes reasonInfo;

	/**
	 * Ids are kept in tap order and removed by value, so unticking a reason takes it out wherever
	 * it sits in the list.
	 */
	List<Long> selectedReasonIds = new ArrayList<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_account_accusation_layout);

		// Either extra may be missing; submitReport uses pubAccount when present and falls back to
		// msgItem.
		pubAccount = getIntent().getParcelableExtra("msgPubAccountEntity");
		msgItem = getIntent().getParcelableExtra("msgItemEntity");

		initViews();
	}

	private void initViews() {
		reasonListView = (ListView) findViewById(R.id.msg_account_accusation_reason_lv);
		reasonAdapter = new ReportReasonAdapter();
		reasonListView.setAdapter(reasonAdapter);
		reasonListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						ImageView selectedView = (ImageView) v
								.findViewById(R.id.msg_account_accusation_selected);
						ImageView notSelectedView = (ImageView) v
								.findViewById(R.id.msg_account_accusation_not_selected);
						// The visibility of the row's tick icon is the selection state; a tap
						// swaps the two icons and updates the id list in the same step.
						if (selectedView.getVisibility() == View.INVISIBLE) {
							// Ids are recorded only once reasonInfo has been parsed; before that a
							// tap changes the icons alone.
							if (reasonInfo != null) {
								selectedReasonIds.add(Long.valueOf(reasonInfo.reasonList
										.get(position).reasonId));
							}
							notSelectedView.setVisibility(View.INVISIBLE);
							selectedView.setVisibility(View.VISIBLE);
						} else {
							if (reasonInfo != null) {
								// Long.valueOf boxes the id, so List.remove(Object) is chosen and
								// the matching id is removed, not the element at that index.
								selectedReasonIds.remove(Long.valueOf(reasonInfo.reasonList
										.get(position).reasonId));
							}
							notSelectedView.setVisibility(View.VISIBLE);
							selectedView.setVisibility(View.INVISIBLE);
						}
					}
				});

		backView = findViewById(R.id.msg_account_accusation_back_iv);
		backView.setOnClickListener(this);

		submitView = findViewById(R.id.msg_account_accusation_submit_tv);
		submitView.setOnClickListener(this);

		explainLayout = findViewById(R.id.msg_account_accusation_explain_layout);
		explainLayout.setOnClickListener(this);
		notHealthyText = (TextView) findViewById(R.id.msg_account_accusation_not_healthy_tv);

		loadReasons();
	}

	private void loadReasons() {
		// When offline, a toast is shown and no dialog or request is made, so the reason list
		// stays empty.
		if (!NetworkUtil.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.msg_account_net),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The last argument makes the dialog cancelable with the back key; the next line stops
		// taps outside it from closing it.
		requestDialog = ProgressDialog.show(this, null, "加载中...", true, true);
		requestDialog.setCanceledOnTouchOutside(false);
		requestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		PushServiceManager.getInstance().getReason(this, new ResponeListener() {

			@Override
			public void onCallBack(String callbackStr) {
				// An empty or unparsable reply or a non-zero errorCode leaves the list unfilled. The
				// dialog is dismissed in every case.
				if (!TextUtils.isEmpty(callbackStr)) {
					reasonInfo = GsonUtil.fromJsonClass(callbackStr,
							ReasonInfoRes.class);
					if (reasonInfo != null && reasonInfo.errorCode == 0) {
						// 处理请求成功的结果
						reasonAdapter.setReasons(reasonInfo.reasonList);
						reasonAdapter.notifyDataSetChanged();
					}
				}

				if (requestDialog != null && requestDialog.isShowing()) {
					requestDialog.dismiss();
				}

			}
		});
	}

	private void submitReport() {
		// The ids are joined with a comma after every element but the last, e.g. ids 3, 7 and 12
		// give "3,7,12".
		if (selectedReasonIds.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < selectedReasonIds.size(); i++) {
				sb.append(selectedReasonIds.get(i));
				if (i != selectedReasonIds.size() - 1) {
					sb.append(",");
				}
			}
			// The network check comes after the ids are joined; when offline, a toast is shown and
			// no dialog appears.
			if (!NetworkUtil.isNetworkConnected(this)) {
				Toast.makeText(this, getString(R.string.msg_account_net),
						Toast.LENGTH_SHORT).show();
				return;
			}

			requestDialog = ProgressDialog.show(this, null, "举报中...", true,
					true);
			requestDialog.setCanceledOnTouchOutside(false);
			requestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			// A public-account report sends -1L in place of a message id; a message report sends
			// the message's own pubId and msgId.
			if (pubAccount != null) {
				PushServiceManager.getInstance().reportAccount(
						this,
						pubAccount.pubId,
						sb.toString(),
						explainText,
						-1L,
						new ResponeListener() {

							@Override
							public void onCallBack(String callbackStr) {
								if (requestDialog != null
										&& requestDialog.isShowing()) {
									requestDialog.dismiss();
								}

								// When the reply cannot be parsed, the failure toast has no
								// suffix; otherwise " : " and the server's errorMsg are appended.
								ReportReasult reportReasult = GsonUtil
										.fromJsonClass(callbackStr,
												ReportReasult.class);
								if (reportReasult != null && reportReasult.errorCode == 0) {
									// 处理 请求成功的结果
									showSuccess();
								} else {
									Toast.makeText(
											MsgAccountAccusationActivity.this,
											getString(R.string.msg_account_accusation_failed)
													+ (reportReasult != null ? " : "
													+ reportReasult.errorMsg : ""),
											Toast.LENGTH_SHORT).show();
								}

							}
						});
			} else if (msgItem != null) {
				PushServiceManager.getInstance().reportAccount(
						this,
						msgItem.pubId,
						sb.toString(),
						explainText,
						msgItem.msgId,
						new ResponeListener() {

							@Override
							public void onCallBack(String callbackStr) {
								if (requestDialog != null
										&& requestDialog.isShowing()) {
									requestDialog.dismiss();
								}

								ReportReasult reportReasult = GsonUtil
										.fromJsonClass(callbackStr,
												ReportReasult.class);
								if (reportReasult != null && reportReasult.errorCode == 0) {
									// 处理 请求成功的结果
									showSuccess();
								} else {
									Toast.makeText(
											MsgAccountAccusationActivity.this,
											getString(R.string.msg_account_accusation_failed)
													+ (reportReasult != null ? " : "
													+ reportReasult.errorMsg : ""),
											Toast.LENGTH_SHORT).show();
								}

							}
						});
			}
		} else {
			Toast.makeText(this,
					getString(R.string.msg_account_accusation_not_selected),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the success screen without finishing this one, then records the event with UmsAgent.
	 */
	final void showSuccess() {
		Intent intent = new Intent();
		intent.setClass(this, MsgAccountAccusationSuccessActivity.class);
		startActivity(intent);
		UmsAgent.onEvent(this, "action_accomplish_informing");
	}

	/**
	 * Passed to startActivityForResult for the explain screen; onActivityResult checks only
	 * resultCode and data, not this code.
	 */
	private int requestCode = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			// The returned text replaces explainText, so the next submit sends it, and opening the
			// explain screen again passes it back as "explain".
			explainText = data.getStringExtra("explainText");
			notHealthyText.setText(explainText);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_account_accusation_back_iv:
			MsgAccountAccusationActivity.this.finish();
			break;
		case R.id.msg_account_accusation_submit_tv:
			submitReport();
			break;

		case R.id.msg_account_accusation_explain_layout:
			Intent intent = new Intent();
			intent.setClass(this, MsgAccountAccusationExplainActivity.class);
			intent.putExtra("explain", explainText);
			startActivityForResult(intent, requestCode);
			break;
		default:
			break;
		}
	}
}
