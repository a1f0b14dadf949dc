/*
 * A one-shot AsyncTask, so each request needs a new instance. doInBackground fetches the reason
 * list through NetAccessor off the main thread, and onPostExecute hands the string to the callback
 * on the UI thread.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cn21.push.net.NetAccessor;

/**
 * 获取举报原因列表
 */
public class GetReasonTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private long appId;
	private String appSecret;
	private TaskCallBack mCallBack;
	
	public GetReasonTask(Context context, long appId, String appSecret, TaskCallBack callBack) {
		this.context = context;
		this.appId = appId;
		this.appSecret = appSecret;
		this.mCallBack = callBack;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return NetAccessor.getReason(context, appId, appSecret);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null callback is allowed and drops the result.
		if(mCallBack!=null) {
			mCallBack.callBackResult(result);
		}
	}

	/**
	 * 举报原因列表回调
	 */
	public interface TaskCallBack {

		void callBackResult(String response);
		
	}

}
