/*
 * Background task that trims one pub account's stored messages with deleteExcessMessages, then
 * queries what remains, and hands the result to a ResultCallback on the main thread: code 0 with
 * the data, or -1 with null when the query returns null.
 */
package com.cn21.xuanping.task;

import android.os.AsyncTask;

import com.cn21.xuanping.activity.BaseActivity;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.callback.ResultCallback;

public class ActivityDataTask extends AsyncTask<Object, Object, Object> {

    BaseActivity activity;
    long pubId;
    ResultCallback callback;

    public ActivityDataTask(BaseActivity activity, long pubId, ResultCallback callback) {
        this.activity = activity;
        this.pubId = pubId;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Trimming runs first so the query below sees only the messages that are left after it.
        PushDbManager.getInstance().deleteExcessMessages(activity, pubId);
        return PushDbManager.getInstance().queryMessages(activity, pubId);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (callback != null) {
            if (result != null) {
                callback.onResult(0, result);
            } else {
                callback.onResult(-1, null);
            }
        }
    }

}
