/*
 * Fetches the signed-in user's current balance. doInBackground reads the access token and phone
 * number from UserPrefs and sends them with a millisecond timestamp through the Authorizer to the
 * balance URL. onPostExecute, on the main thread, maps the returned JSON to
 * CTUserCurrentBalanceEntity. The callback gets code 0 and the entity when its result field is 0,
 * and code -1 with null in every other case.
 */
package com.cn21.xuanping.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.chinatelecom.account.lib.ct.Authorizer;

import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.model.CTUserCurrentBalanceEntity;
import com.cn21.xuanping.net.ApiUrls;
import com.cn21.xuanping.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 电信余额获取
 */
public class CTBalanceTask extends AsyncTask<Object, Object, Object> {
    private String TAG = CTBalanceTask.class.getSimpleName();
    Context context;
    ResultCallback callback;

    public CTBalanceTask(Context context, ResultCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    /**
     * Failure is always reported as code -1 with a null payload. With a null callback both notify
     * methods do nothing.
     */
    private void notifyFailure() {
        if (callback != null) {
            callback.onResult(-1, null);
        }
    }

    private void notifySuccess(Object obj) {
        if (callback != null) {
            callback.onResult(0, obj);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Token, phone number and timestamp go into the request map as strings. The timestamp is
        // wall-clock milliseconds, for example "1700000000000".
        String at = UserPrefs.getAccessToken(context);
        String mTel = UserPrefs.getPhoneNum(context);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Authorizer auth = ApiUrls.getAuthorizer(context);
        String url = ApiUrls.getBalanceUrl();
        final Map<String, String> map= new HashMap<String, String>();
		map.put("accessToken", at);
		map.put("timeStamp", timestamp);
		map.put("mobile", mTel);
        JSONObject json = null;
		// No request is made without a non-empty token, so null is returned and onPostExecute
		// reports failure.
		if (at != null && at.length() > 0) {
           json = auth.getHttpResponseData(map, url);
            LogUtil.d(TAG, "json : " + json.toString());
        }
        return json;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The JSON is turned back into text so that GsonUtil can map it onto the entity class.
        if (result != null && result.toString().length() > 0) {
            String userRes = ((JSONObject)result).toString();
            CTUserCurrentBalanceEntity balanceRes = GsonUtil.fromJsonClass(userRes, CTUserCurrentBalanceEntity.class);
            if (balanceRes != null) {
                // A result field of 0 means success. Any other value, even with a parsed entity,
                // goes to notifyFailure.
                if (balanceRes.result == 0)
                    notifySuccess(balanceRes);
                else
                    notifyFailure();
            } else {
                notifyFailure();
            }
        } else {
            notifyFailure();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
