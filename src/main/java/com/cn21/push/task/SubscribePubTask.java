/*
 * Subscribes this device to a public account. On a background thread it first requests a device
 * token, then sends that token with the account id and tag list to NetAccessor.subscribePub. The
 * response, or null if no token was obtained, reaches the optional callback on the UI thread.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

import java.util.List;

/**
 * 订阅
 */
public class SubscribePubTask extends AsyncTask<Void, Void, String>{

	private Context context;
	private long appId;
	private String appSecret;
	private long pubId;
	/**
	 * This holds the caller's own list reference, and the request reads that list on the
	 * background thread.
	 */
	private List<String> tagList;
	private TaskCallBack mCallBack;
	
	public SubscribePubTask(Context context, long appId, String appSecret, long pubId, List<String> labelList, TaskCallBack callBack) {
		this.context = context;
		this.appId = appId;
		this.appSecret = appSecret;
		this.pubId = pubId;
		this.tagList = labelList;
		this.mCallBack = callBack;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		//获取 device id
		String deviceToken = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
		if (!TextUtils.isEmpty(deviceToken)) {
			return NetAccessor.subscribePub(context, appId, deviceToken, pubId, tagList, appSecret);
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
	 * 订阅回调
	 */
	public interface TaskCallBack {

		void callBackResult(String response);
		
	}

}
