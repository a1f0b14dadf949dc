/*
 * Makes sure the app is subscribed to four fixed public accounts: app, news, operator and cloud.
 * doInBackground picks each account that is neither flagged as subscribed nor stored locally.
 * subscribePub subscribes through the push service unless an earlier call already succeeded, and
 * then fetchPubAccountInfo loads the account details. New accounts, and known accounts without
 * messages, get a local welcome message from addAttentionMessage. That method also enables the
 * account's notifications, sets the subscribed flag and refreshes the adapter. The later steps run
 * inside push-service callbacks, not in doInBackground itself.
 */
package com.cn21.xuanping.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.PushServiceManager;
import com.cn21.push.inter.ResponeListener;
import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppConfig;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.model.MsgItemEntity;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.model.PushMessageEntity;
import com.cn21.xuanping.model.PushPubInfoRes;
import com.cn21.xuanping.model.SubcribePubInfoRes;
import com.cn21.xuanping.view.adapter.PubAccountAdapter;

import java.util.List;
import java.util.Map;

/**
 * 公众号订阅
 */
public class SubscribePubTask extends AsyncTask<Object, Object, Object> {

    static final String TAG = SubscribePubTask.class.getSimpleName();
    Context context;
    private List<MsgPubAccountEntity> pubAccounts;
	private Map<Long, MsgItemEntity> latestMessages;
	private PubAccountAdapter adapter;
    
    public SubscribePubTask(Context context, PubAccountAdapter adapter) {
        super();
        this.context = context;
        this.adapter = adapter;
    }

    /**
     * Inserts an unread TEXT welcome message stamped with the current time. Everything after it
     * runs only if the insert returns a row id other than -1.
     */
    private void addAttentionMessage(final PushPubInfoRes pubInfoRes, String key) {
        PushMessageEntity message = new PushMessageEntity();
        message.time = System.currentTimeMillis();
        message.pubId = pubInfoRes.pubInfo.pubId;
        // The title is the string resource followed by the account name and a full-width
        // exclamation mark.
        message.title = context.getString(R.string.msg_account_first_attention) + pubInfoRes.pubInfo.pubName + "！";
        message.msgType = "TEXT";
        message.read = 0;
        message.clearFlag = 0;
        long id = PushDbManager.getInstance().insertMessage(context, message);
        if (-1 != id) {
        	PushDbManager.getInstance().updatePubAccountTime(context, message.pubId, message.time);
        	
        	// Writes true under the pubId key, the same key NotificationTask reads to decide
        	// whether to store that account's messages.
        	context.getSharedPreferences("cn21_xuanping_sharedpref", Context.MODE_MULTI_PROCESS)
        	.edit().putBoolean(pubInfoRes.pubInfo.pubId+"", true).commit();
        	// Setting the subscribed key makes later runs of doInBackground skip this account.
        	Preferences.putBoolean(key, true);

        	if(adapter != null){
            	// The group list and the latest items are reloaded from the database so the
            	// adapter shows the new account and message together.
            	pubAccounts = PushDbManager.getInstance().queryMsgGroupList(context);
	            latestMessages = PushDbManager.getInstance().queryLatestMsgItems(context, pubAccounts);
	            adapter.setData(pubAccounts, latestMessages);
            	adapter.notifyDataSetChanged();
        	}
        }
    }
	
	private synchronized void subscribePub(final String key, final long pubId) {
		// The flag key is the pubId followed by " subscribe", for example "100 subscribe" for
		// pubId 100. When it is set, the server call is skipped and only the info is fetched
		// again.
		if (Preferences.getBoolean(pubId+" subscribe", false)) {
			fetchPubAccountInfo(pubId, key);
		} else {
		    PushServiceManager.getInstance().subscribePub(context, pubId, null, new ResponeListener() {
		
					@Override
					public void onCallBack(String json) {
						LogUtil.d(TAG, "subscribePub pubId : "+pubId + " result :" + json);
						if (!TextUtils.isEmpty(json)) {
							SubcribePubInfoRes resp = GsonUtil.fromJsonClass(json,
									SubcribePubInfoRes.class);
							// Only errorCode 0 records the subscription and goes on to the info
							// request. Empty or failed responses leave the flag unset for a later
							// run.
							if (resp != null && resp.errorCode == 0) {
								Preferences.putBoolean(pubId+" subscribe", true);
								fetchPubAccountInfo(pubId, key);
							}
						}
						
					}
				});
		}
	}

    public void fetchPubAccountInfo(long pubId, final String key) {
        PushServiceManager.getInstance().getPubAccountInfo(context, pubId, new ResponeListener() {

            @Override
            public void onCallBack(String json) {
                if (!TextUtils.isEmpty(json)) {
                    PushPubInfoRes res = GsonUtil.fromJsonClass(json, PushPubInfoRes.class);
                    if (res != null && res.errorCode == 0) {
			        	// Unknown accounts are inserted first. The welcome message follows only if
			        	// that insert returns a row id other than -1.
			        	if (!PushDbManager.getInstance().hasPubInfo(context, res.pubInfo.pubId)) {
			        		if (res != null
			        				&& res.errorCode == 0
			        				&& res.pubInfo != null) {
			            	  	long rowId = PushDbManager.getInstance().insertPubInfo(context, res.pubInfo);
			            	  	if (-1 != rowId) {
			            	  		addAttentionMessage(res, key);
			            	  	}
			        	  	}
			         } else {//已经有公众号，查看有无消息
			            List<MsgItemEntity> itemList = PushDbManager.getInstance().queryMessages(context, res.pubInfo.pubId);
			            // An account that already has messages is just marked subscribed. One with
			            // an empty list gets the welcome message, and a null list changes nothing.
			            if (itemList != null && itemList.size() > 0) {
			             // message 大于0
			            	 Preferences.putBoolean(key, true);
			            }
			            if (itemList != null && itemList.size() == 0) {
			                    addAttentionMessage(res, key);
			            }
			         }
                     
                   }
               }
            		
            	}
			});
    }

    @Override
    protected Object doInBackground(Object... params) {
    	
    	// Both checks must pass. An account already in the database is skipped even if its
    	// subscribed key was never set.
    	if (!Preferences.getBoolean(AppConfig.appSubscribedKey, false) && !PushDbManager.getInstance().hasPubInfo(context, AppConfig.appPubId)) {
    		subscribePub(AppConfig.appSubscribedKey, AppConfig.appPubId);
    	}
    	if (!Preferences.getBoolean(AppConfig.newsSubscribedKey, false) && !PushDbManager.getInstance().hasPubInfo(context, AppConfig.newsPubId)) {
    		subscribePub(AppConfig.newsSubscribedKey, AppConfig.newsPubId);
    	}
    	if (!Preferences.getBoolean(AppConfig.operatorSubscribedKey, false) && !PushDbManager.getInstance().hasPubInfo(context, AppConfig.operatorPubId)) {
    		subscribePub(AppConfig.operatorSubscribedKey, AppConfig.operatorPubId);
    	}
    	if (!Preferences.getBoolean(AppConfig.cloudSubscribedKey, false) && !PushDbManager.getInstance().hasPubInfo(context, AppConfig.cloudPubId)) {
    		subscribePub(AppConfig.cloudSubscribedKey, AppConfig.cloudPubId);
    	}
    	
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
