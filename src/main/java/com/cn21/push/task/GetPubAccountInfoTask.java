/*
 * Fetches the details of one public account off the main thread. doInBackground passes the stored
 * app id, account id and secret to NetAccessor.getPubAccount. onPostExecute then hands the
 * returned string, unchanged, to the optional callback on the UI thread.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cn21.push.net.NetAccessor;

/**
 * 用于拉取公众号信息
 */
public class GetPubAccountInfoTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private long appId;
	private long pubId;
	private String appSecret;
	private TaskCallBack mCallBack;
	
	public GetPubAccountInfoTask(Context context, long appId, long pubId, String appSecret, TaskCallBack callBack) {
		this.context = context;
		this.appId = appId;
		this.pubId = pubId;
		this.appSecret = appSecret;
		this.mCallBack = callBack;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return NetAccessor.getPubAccount(context, appId, pubId, appSecret);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The callback is optional, and when it is null the result is simply dropped.
		if(mCallBack!=null) {
			mCallBack.callBackResult(result);
		}
	}

	/**
	 * 获取公众号详情回调
	 */
	public interface TaskCallBack {

		void callBackResult(String response);
		
	}

}
