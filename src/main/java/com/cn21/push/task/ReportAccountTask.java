/*
 * Reports a pub account or one of its messages with two blocking requests on a background thread:
 * first the device token, then the report keyed by it. onPostExecute passes the result to the
 * callback on the UI thread.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

/**
 * 举报公众号或消息
 */
public class ReportAccountTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private long appId;
	private String appSecret;
	private long pubId;
	private String reasonIds;
	private String explain;
	private long msgId;
	private TaskCallBack mCallBack;
	
	public ReportAccountTask(Context context, long appId, String appSecret, long pubId, String reasonIds,
			String explain, long msgId, TaskCallBack callBack) {
		this.context = context;
		this.appId = appId;
		this.appSecret = appSecret;
		this.pubId = pubId;
		this.reasonIds = reasonIds;
		this.explain = explain;
		this.msgId = msgId;
		this.mCallBack = callBack;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		//获取 device id
		String deviceToken = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
		// With no device token the report is never sent, and the callback receives null.
		if (!TextUtils.isEmpty(deviceToken)) {
			// msgId and explain are passed on untouched; reasonIds stays the comma-separated
			// string the caller built.
			return NetAccessor.reportAccount(context, appId, deviceToken, pubId, reasonIds, explain, msgId, appSecret);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(mCallBack!=null) {
			mCallBack.callBackResult(result);
		}
	}

	/**
	 * 举报回调
	 */
	public interface TaskCallBack {

		void callBackResult(String response);
		
	}

}
