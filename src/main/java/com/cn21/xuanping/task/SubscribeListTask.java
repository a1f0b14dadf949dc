/*
 * Shows a cancelable progress dialog, fetches the subscription list JSON on a worker thread, and
 * for a non-empty list fills in message counts from the local database. On the main thread it
 * dismisses the dialog and reports code 0 with the result. It reports -1 with null for an empty
 * reply, a parse failure or an empty list.
 */
package com.cn21.xuanping.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.PushServiceManager;
import com.cn21.xuanping.activity.BaseActivity;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.database.PubSubscribeDao;
import com.cn21.xuanping.model.MsgSubscribeListRes;
import com.cn21.xuanping.callback.ResultCallback;

public class SubscribeListTask extends AsyncTask<Object, Object, Object> {

	private String TAG = SubscribeListTask.class.getSimpleName();

	BaseActivity activity;
	ResultCallback callback;
	ProgressDialog progressDialog;

	public SubscribeListTask(BaseActivity activity, ResultCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

    @Override
    protected Object doInBackground(Object... params) {
        String json = PushServiceManager.getInstance().getSubscribeList(activity);
        LogUtil.d(TAG, "json : " + json);
        if(!TextUtils.isEmpty(json)) {
            MsgSubscribeListRes entity = GsonUtil.fromJsonClass(json, MsgSubscribeListRes.class);
            if(entity != null && entity.publist != null && entity.publist.size() > 0) {
                return PubSubscribeDao.getInstance().fillMessageCounts(activity, entity.publist);
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and cancelable, so the back key cancels it; the next line stops touches
        // outside it from cancelling.
        progressDialog = ProgressDialog.show(activity, null, "加载中...", true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog cancels the task, AsyncTask then skips onPostExecute, and the
        // callback is never called.
        progressDialog.setOnCancelListener(new SubscribeCancelListener(this));
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (callback != null) {
            if (result != null) {
                callback.onResult(0, result);
            } else {
                callback.onResult(-1, null);
            }
        }
    }

}
