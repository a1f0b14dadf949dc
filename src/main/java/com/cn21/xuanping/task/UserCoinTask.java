/*
 * Queries the user's coin balance. The stored access token and a millisecond timestamp are sent
 * through the Authorizer to the coin URL; unlike the other telecom tasks, no phone number is sent.
 * On the main thread the JSON is mapped to UserCoinEntity. The callback gets code 0 with the
 * entity when its result field is 0, and code -1 with null in every other case.
 */
package com.cn21.xuanping.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.chinatelecom.account.lib.ct.Authorizer;

import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.model.UserCoinEntity;
import com.cn21.xuanping.net.ApiUrls;
import com.cn21.xuanping.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户金币查询
 */
public class UserCoinTask extends AsyncTask<Object, Object, Object> {
    Context context;
    ResultCallback callback;

    public UserCoinTask(Context context, ResultCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    /**
     * Failure is code -1 with null. It does nothing when no callback was supplied.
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
        String at = UserPrefs.getAccessToken(context);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Authorizer auth = ApiUrls.getAuthorizer(context);
        String url = ApiUrls.getCoinUrl();
        final Map<String, String> map= new HashMap<String, String>();
        map.put("accessToken", at);
        map.put("timeStamp", timestamp);
        JSONObject json = null;
        // With an empty or missing token no request is made, so null flows to onPostExecute and
        // becomes a failure.
        if (at != null && at.length() > 0) {
            json = auth.getHttpResponseData(map, url);
        }
        return json;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result != null && result.toString().length() > 0) {
            String userRes = ((JSONObject) result).toString();
            UserCoinEntity coinEntity = GsonUtil.fromJsonClass(userRes, UserCoinEntity.class);
            if (coinEntity != null) {
                // A parsed entity alone is not success. Its result field must also be 0.
                if (coinEntity.result == 0)
                    notifySuccess(coinEntity);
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
