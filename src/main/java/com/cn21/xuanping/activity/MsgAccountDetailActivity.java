/*
 * Shows one public account's details from the entity, followed flag and count passed in the
 * starting intent, and lets the user follow or unfollow it, clear its messages, report it or
 * switch its notifications. The option view opens a popup menu. Its clear and unfollow items go
 * through showConfirmDialog, whose confirm button runs clearMsgList or cancelAttention. Follow and
 * unfollow call PushServiceManager and, on errorCode 0, update PushDbManager in a background task,
 * send a broadcast so account lists can refresh, and finish this page. The notification switch is
 * a boolean in a multi-process shared preferences file, keyed by the pubId's string form with a
 * default of true, and initViews, toggleSwitch and subscribe all use it.
 */
package com.cn21.xuanping.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.cn21.push.PushServiceManager;
import com.cn21.push.inter.ResponeListener;
import com.cn21.xuanping.R;
import com.cn21.xuanping.net.RequestManager;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.model.PushMessageEntity;
import com.cn21.xuanping.model.PushPubInfoEntity;
import com.cn21.xuanping.model.PushPubInfoRes;
import com.cn21.xuanping.model.SubcribePubInfoRes;
import com.cn21.xuanping.task.TaskExecutor;
import com.wbtech.ums.UmsAgent;

public class MsgAccountDetailActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Tag for subscribe's first log line; the other log calls use the literal "tag".
	 */
	final String logTag = MsgAccountAccusationActivity.class.getSimpleName();

	private NetworkImageView appIconView;
	private TextView appNameView;
	private TextView functionView;
	private View optionView;
	private ImageView pubSwitch;
	private TextView enterView;
	private ViewGroup clearLayout;
	private View backView;

	private View clearView;
	private View accusationView;
	private View cancelAttentionView;

	/**
	 * Account shown on this page, read from the intent in onCreate; initViews and every action use
	 * its fields without a null check.
	 */
	MsgPubAccountEntity accountEntity;

	private PopupWindow optionPopup;
	/**
	 * Value of the "count" extra, or -1 when it is absent; goBack uses it to choose between
	 * finishing and opening MainActivity.
	 */
	private int msgCount;

	/**
	 * Whether the account is already followed; a missing extra counts as true, and false puts the
	 * page in follow mode.
	 */
	private boolean pubExist;
	/**
	 * Shared holder for outgoing intents in several methods; the report branch of onClick uses its
	 * own local instead.
	 */
	Intent intent;
	/**
	 * Progress dialog shared by cancelAttention and subscribe. Their callbacks dismiss it only if
	 * it is non-null and still showing, because the back key may already have cancelled it.
	 */
	ProgressDialog requestDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_account_detail_layout);
		pubExist = getIntent().getBooleanExtra("pubExist",true);
		accountEntity = getIntent().getParcelableExtra(
				"msgPubAccountEntity");
		msgCount = getIntent().getIntExtra("count", -1);
		// Must run after the extras are read, because initViews reads accountEntity right away.
		initViews();
	}

	private void initViews() {
		backView = findViewById(R.id.msg_account_back_iv);
		backView.setOnClickListener(this);

		appIconView = (NetworkImageView) findViewById(R.id.msg_account_appicon_iv);
		appIconView.setImageUrl(accountEntity.appIcon,
				RequestManager.getInstance().getImageLoader());
		appIconView.setDefaultImageResId(R.drawable.ic_launcher);

		appNameView = (TextView) findViewById(R.id.msg_account_appname_tv);
		appNameView.setText(accountEntity.pubName);
		
		functionView = (TextView) findViewById(R.id.msg_account_function_tv);
		functionView.setText(accountEntity.memo);

		optionView = findViewById(R.id.msg_account_option_tv);
		optionView.setOnClickListener(this);

		pubSwitch = (ImageView) findViewById(R.id.msg_setting_pub_switch);
		pubSwitch.setOnClickListener(this);
		
		// 消息开关状态 
		SharedPreferences sp = getSharedPreferences(
				"cn21_xuanping_sharedpref", MODE_MULTI_PROCESS);
		// A key that was never written reads as true, so notifications start switched on for a new
		// account.
		boolean isOpen = sp.getBoolean(accountEntity.pubId + "", true);
		// When pubExist is false neither image is set, so the switch keeps the image from the
		// layout.
		if (pubExist && !isOpen) {
			pubSwitch
					.setImageResource(R.drawable.msg_setting_app_off);
		} else if (pubExist && isOpen){
			pubSwitch
					.setImageResource(R.drawable.msg_setting_app_on);
		} 
		enterView = (TextView) findViewById(R.id.msg_account_enter_tv);
		enterView.setOnClickListener(this);

		clearLayout = (ViewGroup) findViewById(R.id.msg_account_clear_rll);
		
		// 未订阅公众号
		if (!pubExist) {
			// Not followed yet: the clear row is hidden, the enter button reads as a follow
			// action, and the option menu stays hidden but keeps its place in the layout.
			clearLayout.setVisibility(View.GONE);
			enterView.setText(getString(R.string.msg_account_attention));
			optionView.setVisibility(View.INVISIBLE);
		}

		// 本应用自身的公众号不显示清空栏
		if (getString(R.string.app_name).equals(accountEntity.pubName)) {
			clearLayout.setVisibility(View.GONE);
		} 
	}

	// 显示下拉菜单
	private void showOptionPopup() {
		// The menu is wrapped in a LinearLayout so the margins set on it below take effect; the
		// popup's root view has no parent to apply such params.
		LinearLayout container = new LinearLayout(MsgAccountDetailActivity.this);
		View v = LayoutInflater.from(MsgAccountDetailActivity.this).inflate(
				R.layout.msg_account_option_popup_window, null);
		
		// 设置边距
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, getResources().getDimensionPixelOffset(
				R.dimen.msg_popup_window_margin_top), getResources()
				.getDimensionPixelOffset(R.dimen.msg_popup_window_margin_right),
				0);
		v.setLayoutParams(layoutParams);
		
		container.addView(v);
		optionPopup = new PopupWindow(container, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 获取焦点，监听back键
		optionPopup.setFocusable(true);
		// 点击外部popueWindow消失
		optionPopup.setOutsideTouchable(true);
		// A background is set so that touches outside the popup and the back key can dismiss it,
		// together with the focusable and outside-touchable flags.
		optionPopup.setBackgroundDrawable(new BitmapDrawable());

		// getWidth returns the width given to the constructor, WRAP_CONTENT (-2), so x works out
		// to the anchor's left edge plus 2 pixels; y is the anchor's top plus 2dp as converted by
		// dpToPx.
		int[] locations = new int[2];
		optionView.getLocationOnScreen(locations);
		// 显示位置
		optionPopup.showAtLocation(optionView, Gravity.NO_GRAVITY, locations[0]
				- optionPopup.getWidth(),
				locations[1] + AppUtils.dpToPx(MsgAccountDetailActivity.this, 2.0F));

		// The menu items are looked up again on every call, so these fields and optionPopup always
		// refer to the popup shown most recently.
		clearView = v.findViewById(R.id.msg_account_clear_tv);
		clearView.setOnClickListener(this);
		accusationView = v.findViewById(R.id.msg_account_accusation_tv);
		accusationView.setOnClickListener(this);
		cancelAttentionView = v
				.findViewById(R.id.msg_account_cancel_attention_tv);
		cancelAttentionView.setOnClickListener(this);
		
		// 取消关注按钮不显示
		if (getString(R.string.app_name).equals(accountEntity.pubName)) {
			cancelAttentionView.setVisibility(View.GONE);
		} 
	}

	// 清空消息记录
	final void clearMsgList() {
		// This builds and shows a new popup; the confirm handler in showConfirmDialog calls
		// dismissPopup right after this method to close it.
		showOptionPopup();
		TaskExecutor.executeConcurrent(new AsyncTask<Object, Object, Object>() {
			// Runs off the UI thread. Its return value reaches onPostExecute but is not checked,
			// so the clear broadcast is sent whatever it returns.
			protected Object doInBackground(Object... params) {
				return PushDbManager
						.getInstance()
						.markPubMessagesCleared(
								MsgAccountDetailActivity.this,	accountEntity.pubId);
			}

			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				intent = new Intent();
				intent.setAction("com.cn21.xuanping_ACTION_CLEAR_MSG_LIST");
				sendBroadcast(intent);
			}
		});
	}

	// 取消关注
	final void cancelAttention() {
		showOptionPopup();
		// Offline, only a toast is shown and no request is made.
		if (!NetworkUtil.isNetworkAvailable(MsgAccountDetailActivity.this)) {
			Toast.makeText(MsgAccountDetailActivity.this,
					getString(R.string.msg_account_net), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Indeterminate, cancelable dialog that outside touches cannot close; the back key
			// closes it, but the empty cancel listener leaves the unsubscribe request running.
			requestDialog = ProgressDialog
					.show(MsgAccountDetailActivity.this, null, "取消中...",
							true, true);
			requestDialog.setCanceledOnTouchOutside(false);
			requestDialog.setOnCancelListener(new OnCancelListener() {

					@Override
		            public void onCancel(DialogInterface dialog) {
		            }
		        });
			PushServiceManager.getInstance().unSubscribePub(
					MsgAccountDetailActivity.this, accountEntity.pubId, 2,
					null, new ResponeListener() {
						@Override
						public void onCallBack(String result) {
							LogUtil.d("tag", "unSubscribePub  responese------------>" + result);

							// A reply that does not parse or carries a non-zero errorCode, like a null
							// result, shows the generic error text; an empty one is shown as it is.
							if (!TextUtils.isEmpty(result)) {
								PushPubInfoRes res = GsonUtil.fromJsonClass(result,
										PushPubInfoRes.class);
								if (res != null && res.errorCode == 0) {
									// 删除关注公众号，消息置为已清空
									TaskExecutor
											.executeConcurrent(new AsyncTask<Object, Object, Object>() {
												protected Object doInBackground(
														Object... params) {
													// The pub row is deleted and its messages are marked
													// cleared, both on the background thread, before
													// onPostExecute broadcasts and closes the page.
													PushDbManager
															.getInstance()
															.deletePubInfo(
																	MsgAccountDetailActivity.this,
																	accountEntity.pubId);
													PushDbManager
															.getInstance()
															.markPubMessagesCleared(
																	MsgAccountDetailActivity.this,
																	accountEntity.pubId);
													return null;
												}

												protected void onPostExecute(
														Object result) {
													super.onPostExecute(result);
													// 发广播刷新关注公众号列表
													Intent intent = new Intent();
													intent.setAction("com.cn21.xuanping_ACTION_CANCELATTENTION_MSG_LIST");
													sendBroadcast(intent);

													if (requestDialog != null
															&& requestDialog
																	.isShowing()) {
														requestDialog
																.dismiss();
													}
													// Only success closes the page; the failure branches
													// below just dismiss the dialog and show a toast.
													finish();
												}
											});

								} else {
									if (requestDialog != null
											&& requestDialog
													.isShowing()) {
										requestDialog.dismiss();
									}

									Toast.makeText(
											MsgAccountDetailActivity.this,
											getString(R.string.msg_account_option_exception),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								
								if (requestDialog != null
										&& requestDialog
												.isShowing()) {
									requestDialog.dismiss();
								}
								
								Toast.makeText(
										MsgAccountDetailActivity.this,
										result == null ? getString(R.string.msg_account_option_exception) : result,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	// 切换消息开关
	private void toggleSwitch() {
		SharedPreferences sp = getSharedPreferences(
				"cn21_xuanping_sharedpref", MODE_MULTI_PROCESS);
		// Flips the stored flag. For example, an unset key reads true, so the first tap writes
		// false and shows the off image; commit writes synchronously before the image changes.
		if (sp.getBoolean(accountEntity.pubId + "", true)) {
			// 关闭消息通知
			sp.edit().putBoolean(accountEntity.pubId + "", false).commit();
			pubSwitch
					.setImageResource(R.drawable.msg_setting_app_off);
			
			UmsAgent.onEvent(MsgAccountDetailActivity.this,
					"action_switch_off_message_push");
		} else {
			// 打开消息通知
			sp.edit().putBoolean(accountEntity.pubId + "", true).commit();
			pubSwitch.setImageResource(R.drawable.msg_setting_app_on);
			
			UmsAgent.onEvent(MsgAccountDetailActivity.this,
					"action_switch_on_message_push");
		}
	}

	// 进入账号
	private void enterAccount() {
		// A followed account opens MsgDetailActivity, and an unfollowed one starts the follow flow
		// instead. For example, arriving with count 1 sends 2.
		if (pubExist) {
			intent = new Intent();
			intent.setClass(MsgAccountDetailActivity.this,
					MsgDetailActivity.class);
			// The detail page is one level deeper; this page's own count stays, so goBack is
			// the same after returning from it.
			intent.putExtra("count",msgCount + 1);
			intent.putExtra("msgPubAccountEntity", accountEntity);
			startActivity(intent);
		} else {
			// 未关注
			subscribe();
		}
	}

	// 关注公众号
	private void subscribe() {
		// The welcome message and pub info are built before the network check and are simply
		// dropped when offline or when the request fails.
		final PushMessageEntity messageEntity = new PushMessageEntity();
		messageEntity.time = System.currentTimeMillis();
		messageEntity.pubId = accountEntity.pubId;
		// Welcome title is the msg_account_first_attention text, then the account name, then a
		// full-width exclamation mark.
		messageEntity.title = getString(R.string.msg_account_first_attention)
				+ accountEntity.pubName + "！";
		messageEntity.msgType = "TEXT";
		messageEntity.read = 0;
		messageEntity.clearFlag = 0;
		final PushPubInfoEntity pubInfoEntity = new PushPubInfoEntity();
		pubInfoEntity.appIcon = accountEntity.appIcon;
		pubInfoEntity.pubId = accountEntity.pubId;
		pubInfoEntity.pubName = accountEntity.pubName;
		pubInfoEntity.memo = accountEntity.memo;
		if (!NetworkUtil.isNetworkAvailable(MsgAccountDetailActivity.this)) {
			Toast.makeText(MsgAccountDetailActivity.this,
					getString(R.string.msg_account_net), Toast.LENGTH_SHORT)
					.show();
		} else {
			requestDialog = ProgressDialog.show(MsgAccountDetailActivity.this, null, "加载中...",
					true, true);
			requestDialog.setCanceledOnTouchOutside(false);
			requestDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			PushServiceManager.getInstance().subscribePub(
					MsgAccountDetailActivity.this, accountEntity.pubId, null,
					new ResponeListener() {
						@Override
						public void onCallBack(String result) {
							LogUtil.d(logTag, "subscribePub pubId : " + accountEntity.pubId + " result :"  + result);
							if (!TextUtils.isEmpty(result)) {
								SubcribePubInfoRes res = GsonUtil.fromJsonClass(result,
										SubcribePubInfoRes.class);

								// 关注成功
								if (res != null && res.errorCode == 0) {
										// On success, the task stores the pub info and the welcome
										// message, stamps the account with the message's time, and
										// resets the notification flag to true, overwriting a
										// false value left from an earlier follow.
										TaskExecutor
												.executeConcurrent(new AsyncTask<Object, Object, Object>() {
													protected Object doInBackground(
															Object... params) {
														PushDbManager
																.getInstance()
																.insertPubInfo(
																		MsgAccountDetailActivity.this,
																		pubInfoEntity);
														PushDbManager
																.getInstance()
																.insertMessage(
																		MsgAccountDetailActivity.this,
																		messageEntity);

														PushDbManager
																.getInstance()
																.updatePubAccountTime(
																		MsgAccountDetailActivity.this,
																		messageEntity.pubId,
																		messageEntity.time);

														SharedPreferences sp = getSharedPreferences(
																"cn21_xuanping_sharedpref", MODE_MULTI_PROCESS);
														sp.edit()
																.putBoolean(
																		accountEntity.pubId
																				+ "",
																		true)
																.commit();
														return null;
													}

													protected void onPostExecute(
															Object result) {
														super.onPostExecute(result);
														// 发广播刷新公众号列表
														Intent intent = new Intent();
														intent.setAction("com.cn21.xuanping_ACTION_ATTENTION_MSG_LIST");
														sendBroadcast(intent);
														// 进入消息详情页
														Intent msgIntent = new Intent();
														// Unlike enterAccount, this start passes no "count"
														// extra.
														msgIntent
																.setClass(
																		MsgAccountDetailActivity.this,
																		MsgDetailActivity.class);
														msgIntent.putExtra(
																"msgPubAccountEntity",
																accountEntity);
														startActivity(msgIntent);

														if (requestDialog != null
																&& requestDialog
																		.isShowing()) {
															requestDialog
																	.dismiss();
														}
														// This page finishes right after the detail page
														// starts, so leaving the detail page does not come
														// back here.
														finish();
													}
												});

								} else {
										// A reply that fails to parse or has a non-zero errorCode
										// shows the generic error text, as a null reply does; an
										// empty string is shown as it is.
										if (requestDialog != null
												&& requestDialog
														.isShowing()) {
											requestDialog.dismiss();
										}
										
										Toast.makeText(
												MsgAccountDetailActivity.this,
												getString(R.string.msg_account_option_exception),
												Toast.LENGTH_SHORT).show();
								}
							} else {
								if (requestDialog != null
										&& requestDialog
												.isShowing()) {
									requestDialog.dismiss();
								}
								
								Toast.makeText(
										MsgAccountDetailActivity.this,
										result == null ? getString(R.string.msg_account_option_exception) : result,
										Toast.LENGTH_SHORT).show();
							}
							// Logged after the reply is handled, so it follows the toast or the
							// start of the background task.
							LogUtil.d("tag", "subscribePub responese------------>"
									+ result);
						}
					});
		}
	}

	// 隐藏popupwindow
	final void dismissPopup() {
		// Only the latest popup can be closed here, because showOptionPopup overwrites optionPopup
		// each time.
		if (optionPopup != null) {
			optionPopup.dismiss();
			optionPopup.setFocusable(false);
		}
	}

	/**
	 * For example, count -1 (no extra) or 1 finishes this page, and count 3 starts MainActivity
	 * while this page stays on the stack.
	 */
	private void goBack() {
		if (msgCount<=1) {
			finish();
		} else {
			intent = new Intent();
			intent.setClass(MsgAccountDetailActivity.this, MainActivity.class);
			startActivity(intent);
		}
	}

	// 清空消息记录 & 取消关注 对话框
	public void showConfirmDialog(Context ctx, final int operateMode) {
		RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(ctx)
				.inflate(R.layout.msg_account_dialog_layout, null);
		final Dialog dialog = new AlertDialog.Builder(ctx).create();
		dialog.setCancelable(true);
		// The custom content is set after show(), so it replaces the content that AlertDialog
		// installs when it is first shown.
		dialog.show();

		dialog.getWindow().setContentView(contentView);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		// Geometry comes from the enter button's parent, measured by now. For example, if dpToPx
		// gives 120 and the parent is 1080×1500, the dialog sits at (120, 500) and is 840 wide.
		params.x = AppUtils.dpToPx(MsgAccountDetailActivity.this, 40.0F);
		params.y = ((ViewGroup) enterView.getParent()).getMeasuredHeight() / 3;
		params.width = ((ViewGroup) enterView.getParent()).getMeasuredWidth()
				- params.x * 2;
		dialog.getWindow().setAttributes(params);

		TextView titleView = (TextView) contentView
				.findViewById(R.id.msg_account_dialog_title_tv);
		TextView sureView = (TextView) contentView
				.findViewById(R.id.msg_account_dialog_sure_tv);
		TextView cancelView = (TextView) contentView
				.findViewById(R.id.msg_account_dialog_cancel_tv);
		// Mode 1 is clear and mode 2 is unfollow; any other value leaves the layout's texts in
		// place and the confirm button with no listener.
		switch (operateMode) {
		case 1: // 清空消息记录
			titleView.setText(getString(R.string.msg_account_dialog_clear_title));
			sureView.setText(getString(R.string.msg_account_dialog_clear_sure));
			sureView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action starts first and only then do the dialog and popup close, so the
					// progress dialog from cancelAttention appears as this one goes.
					clearMsgList();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					dismissPopup();
				}
			});
			break;

		case 2: // 取消关注
			titleView.setText(getString(R.string.msg_account_dialog_cancelattention_title));
			sureView.setText(getString(R.string.msg_account_cancel_attention));
			sureView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelAttention();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					dismissPopup();
				}
			});
			break;
		default:
			break;
		}

		// Cancel closes the popup and the dialog and takes no action.
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key follows the same rule as the back icon: it finishes only when the count is
		// at most 1.
		goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_account_back_iv:
			goBack();
			break;

		case R.id.msg_account_option_tv: // 显示操作下拉菜单
			showOptionPopup();
			break;

		case R.id.msg_setting_pub_switch: // 更改消息开关状态
			toggleSwitch();
			break;

		case R.id.msg_account_enter_tv: // 进入
			enterAccount();
			break;

		case R.id.msg_account_clear_tv: // 弹出清空确认对话框
			// The popup is closed before the confirm dialog opens; the analytics event is sent
			// when the dialog opens, not when the clear is confirmed.
			dismissPopup();
			showConfirmDialog(this, 1);
			UmsAgent.onEvent(MsgAccountDetailActivity.this, "action_clear_message");
			break;

		case R.id.msg_account_accusation_tv: // 跳到举报页
			dismissPopup();
			// The report page receives the whole account entity under the same extra key this page
			// reads.
			Intent intent = new Intent();
			intent.putExtra("msgPubAccountEntity", accountEntity);
			intent.setClass(this, MsgAccountAccusationActivity.class);
			startActivity(intent);
			break;

		case R.id.msg_account_cancel_attention_tv: // 弹出取消关注确认对话框
			// As with clear, the event is logged when the dialog opens, whether or not the user
			// confirms the unfollow.
			dismissPopup();
			showConfirmDialog(this, 2);
			UmsAgent.onEvent(MsgAccountDetailActivity.this, "action_defocus");
			break;
		default:
			break;
		}
	}
}
