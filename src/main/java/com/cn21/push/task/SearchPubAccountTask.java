/*
 * Searches public accounts by keyword off the main thread. doInBackground sends the stored
 * keyword, app id and secret through NetAccessor.searchPubAccount. onPostExecute passes the raw
 * response string to the optional callback.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cn21.push.net.NetAccessor;

/**
 * 搜索公众号
 */
public class SearchPubAccountTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private long appId;
	private String keywork;
	private String appSecret;
	private TaskCallBack mCallBack;
	
	public SearchPubAccountTask(Context context, long appId, String keyword, String appSecret, TaskCallBack callBack) {
		this.context = context;
		this.appId = appId;
		this.keywork = keyword;
		this.appSecret = appSecret;
		this.mCallBack = callBack;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// Unlike the subscription tasks, this one needs no device token, so the search is a single
		// request.
		return NetAccessor.searchPubAccount(context, appId, keywork, appSecret);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(mCallBack!=null) {
			mCallBack.callBackResult(result);
		}
	}

	/**
	 * 搜索公众号回调
	 */
	public interface TaskCallBack {

		void callBackResult(String response);
		
	}

}
