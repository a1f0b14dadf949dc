/*
 * Cancels this device's subscription to a public account. The background step requests a device
 * token and, only when it is non-empty, sends it with the account id, event value and tag list to
 * NetAccessor.unSubscribePub. onPostExecute then gives the response, or null for a missing token,
 * to the optional callback on the UI thread.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

import java.util.List;

/**
 * 取消订阅
 */
public class UnSubscribePubTask extends AsyncTask<Void, Void, String>{

	private Context context;
	private long appId;
	private String appSecret;
	private long pubId;
	private int event;
	private List<String> tagList;
	private TaskCallBack mCallBack;
	
	public UnSubscribePubTask(Context context, long appId, String appSecret, long pubId, int event, List<String> labelList, TaskCallBack callBack) {
		this.context = context;
		this.appId = appId;
		this.appSecret = appSecret;
		this.pubId = pubId;
		this.event = event;
		this.tagList = labelList;
		this.mCallBack = callBack;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		//获取 device id
		String deviceToken = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
		// Without a token, no unsubscribe request is sent at all.
		if (!TextUtils.isEmpty(deviceToken)) {
			return NetAccessor.unSubscribePub(context, appId, deviceToken, pubId, event, tagList, appSecret);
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
	 * 取消订阅回调
	 */
	public interface TaskCallBack {

		void callBackResult(String response);
		
	}

}
