/*
 * Fetches the public accounts this device has subscribed to, using two network steps on a
 * background thread. It first requests a device token and then, only if the token is non-empty,
 * requests the list with it. The response, or null when no token came back, goes to the optional
 * callback on the UI thread.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

/**
 * 获取用户已订阅的公众号列表
 */
public class GetSubscribeListTask extends AsyncTask<Void, Void, String>{

	private Context context;
	private long appId;
	private String appSecret;
	private TaskCallBack mCallBack;
	
	public GetSubscribeListTask(Context context, long appId, String appSecret, TaskCallBack callBack) {
		this.context = context;
		this.appId = appId;
		this.appSecret = appSecret;
		this.mCallBack = callBack;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		//获取 device id
		String deviceToken = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
		// A null or empty token both skip the list request.
		if (!TextUtils.isEmpty(deviceToken)) {
			return NetAccessor.getSubscribeList(context, appId, deviceToken, appSecret);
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
	 * 用户已订阅的公众号列表回调
	 */
	public interface TaskCallBack {

		void callBackResult(String response);
		
	}

}
