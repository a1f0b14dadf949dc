/*
 * Marks one message as read for this device. On a background thread it first requests the device
 * token, then passes that token with the message id to NetAccessor.markReadMsg. onPostExecute
 * delivers the response string to the optional callback on the UI thread.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

/**
 * 标记已读
 */
public class MarkReadMsgTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private long appId;
	private String msgId;
	private String appSecret;
	private TaskCallBack mCallBack;
	
	public MarkReadMsgTask(Context context, long appId, String msgId, String appSecret, TaskCallBack callBack) {
		this.context = context;
		this.appId = appId;
		this.msgId = msgId;
		this.appSecret = appSecret;
		this.mCallBack = callBack;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		//获取 device id
		String deviceToken = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
		// An empty or null token skips the mark request, so the callback receives null instead of
		// a server response.
		if (!TextUtils.isEmpty(deviceToken)) {
			return NetAccessor.markReadMsg(context, appId, msgId, deviceToken, appSecret);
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
	 * 消息已读回调
	 */
	public interface TaskCallBack {

		void callBackResult(String response);
		
	}

}
