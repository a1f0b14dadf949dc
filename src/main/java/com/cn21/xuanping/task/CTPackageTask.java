/*
 * Fetches the user's tariff package from the package URL, using the same token, phone number and
 * timestamp request as the other telecom tasks. In the background the raw response JSON is also
 * saved to UserPrefs through setSuitInfo. onPostExecute maps it to CTPackageEntity and, when its
 * result field is 0, passes it to the callback with code 0. notifySuccess then shows the flow
 * notification.
 */
package com.cn21.xuanping.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.chinatelecom.account.lib.ct.Authorizer;

import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.model.CTPackageEntity;
import com.cn21.xuanping.net.ApiUrls;
import com.cn21.xuanping.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 电信资费获取
 */
public class CTPackageTask extends AsyncTask<Object, Object, Object> {
    private String TAG = CTPackageTask.class.getSimpleName();
    Context context;
    ResultCallback callback;

    public CTPackageTask(Context context, ResultCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    /**
     * Signals failure with code -1 and null. It does nothing when no callback was given.
     */
    private void notifyFailure() {
        if (callback != null) {
            callback.onResult(-1, null);
        }
    }

    private void notifySuccess(Object obj) {
        if (callback != null) {
            callback.onResult(0, obj);
            // The flow notification is raised only after a successful result and only when a
            // callback exists, because it sits inside the null check.
            AppUtils.showFlowNotification(context);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        String at = UserPrefs.getAccessToken(context);
        String mTel = UserPrefs.getPhoneNum(context);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Authorizer auth = ApiUrls.getAuthorizer(context);
        String url = ApiUrls.getPackageUrl();
        final Map<String, String> map= new HashMap<String, String>();
		map.put("accessToken", at);
		map.put("timeStamp", timestamp);
		map.put("mobile", mTel);
        JSONObject json = null;
		// Without a non-empty token nothing is fetched or stored, and null leads to a failure
		// callback.
		if (at != null && at.length() > 0) {
           json = auth.getHttpResponseData(map, url);
           // The raw response text is stored before any parsing, so it is saved whatever result
           // code it holds.
           UserPrefs.setSuitInfo(context, json.toString());
        }
        return json;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result != null && result.toString().length() > 0) {
            String lastTotalPlan = ((JSONObject)result).toString();
            // GsonUtil maps the text onto CTPackageEntity. Success needs both a parsed entity and
            // a result field of 0.
            CTPackageEntity planRes = GsonUtil.fromJsonClass(lastTotalPlan, CTPackageEntity.class);
            if (planRes != null) {
                if (planRes.result == 0) {
                    notifySuccess(planRes);
                } else {
                    notifyFailure();
                }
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
