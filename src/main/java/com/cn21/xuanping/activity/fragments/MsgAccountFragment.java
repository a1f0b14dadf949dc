/*
 * Shows the PubAccountAdapter list and keeps it current. It loads the list once the activity is
 * created and registers one receiver for app refresh actions, time changes, connectivity changes
 * and login, reloading on most of them. Tapping an account marks its messages read on a background
 * thread, opens MsgDetailActivity with that account, and refreshes unread counts in MainActivity
 * and the widget. Each reload runs a serial list-load task and, at most once per 20 seconds across
 * all instances, a concurrent SubscribePubTask. The receiver is registered in onActivityCreated
 * and removed in onDestroy.
 */
package com.cn21.xuanping.activity.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.MainActivity;
import com.cn21.xuanping.activity.MsgDetailActivity;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.task.MsgListLoadTask;
import com.cn21.xuanping.task.SubscribePubTask;
import com.cn21.xuanping.task.TaskExecutor;
import com.cn21.xuanping.view.adapter.PubAccountAdapter;
import com.cn21.xuanping.widget.Widget4x2Provider;
import com.cn21.xuanping.widget.WidgetUtils;
import com.wbtech.ums.UmsAgent;

public class MsgAccountFragment extends Fragment {

    static final String TAG = MsgAccountFragment.class.getSimpleName();
    /**
     * Static, so the 20-second throttle in loadMessages is shared by every instance and survives
     * recreation of the fragment. The value 0 means the task has not run yet.
     */
    private static Long lastLoadTime = 0L;

    Context activity;
    PubAccountAdapter adapter;
    private ListView listView;
    private View divider;

    /**
     * Time of the latest refresh broadcast; the handler compares against it to merge bursts.
     */
    long lastRefreshTime;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // For example, broadcasts at 0 ms and 400 ms queue two messages. The first
                    // fires at 1000 ms, only 600 ms after the latest broadcast, and is dropped.
                    // The second fires at 1400 ms, exactly 1000 ms after the latest broadcast, and
                    // reloads.
                    if (System.currentTimeMillis() - lastRefreshTime < 1000)
                        return;
                    loadMessages();
                    ((MainActivity) getActivity()).loadUnreadCount();
                    break;
            }

        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.cn21.xuanping_ACTION_REFRESH_MSG_LIST".equals(intent.getAction())) {
                    // delayed, so that a burst of refresh broadcasts leads to a single reload
                    lastRefreshTime = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                    // A clock change only redraws the existing rows and does not reload data.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.cn21.xuanping_ACTION_CHANGE_MSG_LIST_NUM".equals(intent.getAction())) {
                    LogUtil.d(TAG, "BroadcastReceiver () -- ACTION_CHANGE_MSG_LIST_NUM ");
                    loadMessages();
                } else if ("com.cn21.xuanping_ACTION_CLEAR_MSG_LIST".equals(intent.getAction())) {
                    LogUtil.d(TAG, "BroadcastReceiver () -- ACTION_CLEAR_MSG_LIST_NUM ");
                    loadMessages();
                } else if ("com.cn21.xuanping_ACTION_CANCELATTENTION_MSG_LIST".equals(intent.getAction())) {
                    LogUtil.d(TAG, "BroadcastReceiver () -- ACTION_CANCELATTENTION_MSG_LIST ");
                    loadMessages();
                } else if ("com.cn21.xuanping_ACTION_ATTENTION_MSG_LIST".equals(intent.getAction())) {
                    LogUtil.d(TAG, "BroadcastReceiver () -- ACTION_ATTENTION_MSG_LIST ");
                    loadMessages();
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    LogUtil.d(TAG, "ConnectivityManager.CONNECTIVITY_ACTION");
                    // Reloads only when the network is available after the change, not when it
                    // drops.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        loadMessages();
                    }
                } else if ("com.cn21.xuanping.ACTION_LOGIN_SUCCESS".equals(intent.getAction())) {
                    LogUtil.d(TAG, "com.cn21.xuanping.ACTION_LOGIN_SUCCESS");
                    loadMessages();
                    ((MainActivity) getActivity()).loadUnreadCount();

                    // After login, the widget's stored unread count is saved again and the widget
                    // is told to refresh.
                    WidgetUtils.saveMsgUnread(activity);
                    Widget4x2Provider.sendRefreshBroadcast(activity);

                }
            }
        }

    };

    /**
     * The database write, loadMessages and the widget refresh all run on a new thread. The tap
     * handler does not wait for that thread, so MsgDetailActivity may open before the messages are
     * marked read.
     */
    private void markAccountRead(final long pubId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                PushDbManager.getInstance().markMessagesRead(activity, pubId);
                loadMessages();
                WidgetUtils.saveMsgUnread(activity);
                Widget4x2Provider.sendRefreshBroadcast(activity);
                ((MainActivity) getActivity()).loadUnreadCount();
            }
        }).start();
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.msg_account_lv);
        divider = view.findViewById(R.id.msg_account_divider);

        adapter = new PubAccountAdapter();
        listView.setAdapter(adapter);

        // For example, a content height of 1920 gives 1920*2/1280 = 3 pixels, and 1280 or less
        // keeps 1. Integer division truncates, so 1600 gives 2.
        int height = AppUtils.getContentHeight(getActivity());
        int dividerHeight = 1;
        if (height > 1280) {
            dividerHeight = height * 2 / 1280;
        }
        listView.setDividerHeight(dividerHeight);

        // The separate divider view gets the same thickness as the list dividers.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
        divider.setLayoutParams(params);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows for which the adapter returns null are ignored.
                if (adapter.getItem(position) != null) {
                    MsgPubAccountEntity pubAccountObject = (MsgPubAccountEntity) adapter.getItem(position);

                    markAccountRead(pubAccountObject.pubId);

                    Intent intent = new Intent();
                    intent.setClass(activity, MsgDetailActivity.class);
                    intent.putExtra("msgPubAccountEntity", pubAccountObject);

                    intent.putExtra("count", 0);

                    activity.startActivity(intent);

                    ((MainActivity) getActivity()).loadUnreadCount();

                    // Two analytics events are sent per tap: one named by the account id and one
                    // counting all message opens.
                    UmsAgent.onEvent(activity, pubAccountObject.pubId + "");
                    UmsAgent.onEvent(activity, "total_message");
                }
            }
        });

    }

    /**
     * Each call queues a list load on the serial executor, so loads run one at a time and in
     * order. The SubscribePubTask goes to the concurrent executor at most once every 20 seconds.
     * For example, calls at 0 s, 10 s and 25 s run it at 0 s and 25 s only.
     */
    final void loadMessages() {
        TaskExecutor.executeSerial(new MsgListLoadTask(activity, adapter));
        if (lastLoadTime == 0L || System.currentTimeMillis() - lastLoadTime > 20000L) {
            lastLoadTime = System.currentTimeMillis();
            TaskExecutor.executeConcurrent(new SubscribePubTask(activity, adapter));
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn21.xuanping_ACTION_REFRESH_MSG_LIST");
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction("com.cn21.xuanping_ACTION_CHANGE_MSG_LIST_NUM");
        intentFilter.addAction("com.cn21.xuanping_ACTION_CLEAR_MSG_LIST");
        intentFilter.addAction("com.cn21.xuanping_ACTION_CANCELATTENTION_MSG_LIST");
        intentFilter.addAction("com.cn21.xuanping_ACTION_ATTENTION_MSG_LIST");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.cn21.xuanping.ACTION_LOGIN_SUCCESS");
        // Registered on the host context set in onCreateView; onDestroy unregisters it from that
        // same context.
        activity.registerReceiver(receiver, intentFilter);

        loadMessages();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.msg_main, null);
        this.activity = this.getActivity();
        initViews(layout);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
