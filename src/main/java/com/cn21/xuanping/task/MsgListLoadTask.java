/*
 * Loads the pub account list and each account's latest message item on a worker thread, keeps both
 * in fields, and then on the main thread gives them to the adapter and refreshes it.
 */
package com.cn21.xuanping.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.model.MsgItemEntity;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.view.adapter.PubAccountAdapter;

import java.util.List;
import java.util.Map;

public class MsgListLoadTask extends AsyncTask<Object, Object, Object> {

    private Context context;
    private PubAccountAdapter adapter;


    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes those writes visible to
     * the main thread.
     */
    private List<MsgPubAccountEntity> pubAccounts;
    private Map<Long, MsgItemEntity> msgItems;

    public MsgListLoadTask(Context context, PubAccountAdapter adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        pubAccounts = PushDbManager.getInstance().queryMsgGroupList(context);
        // Takes the account list from the line above, so the order of the two queries matters.
        msgItems = PushDbManager.getInstance().queryLatestMsgItems(context, pubAccounts);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (adapter != null) {
            adapter.setData(pubAccounts, msgItems);
            adapter.notifyDataSetChanged();
        }
    }
}
