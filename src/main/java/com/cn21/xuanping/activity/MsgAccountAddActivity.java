/*
 * Shows the public accounts the user can still subscribe to, with search by name and a tap-through
 * to a detail screen. onCreate calls initViews, which wires the views, sizes the divider and
 * starts loadSubscribeList. That method reads the local group list from PushDbManager on a
 * background thread, then runs SubscribeListTask, whose callback fills subscribeList, the adapter
 * and subscribeMap. The search watcher filters subscribeMap, and showEmptyState and showResultList
 * switch between the list and the not-found view. A receiver registered in onResume closes the
 * screen when either of two broadcast actions arrives.
 */
package com.cn21.xuanping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn21.xuanping.R;
import com.cn21.xuanping.callback.ResultCallback;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.model.MsgPubSubscribeEntity;
import com.cn21.xuanping.task.SubscribeListTask;
import com.cn21.xuanping.task.TaskExecutor;
import com.cn21.xuanping.view.adapter.PubAccountAddAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公共账号列表页面(未关注,可关注)
 */
public class MsgAccountAddActivity extends BaseActivity implements View.OnClickListener {

    private View backView, searchView, addView, dividerView;
    private ListView listView;

    private View notFoundView;//未查找到匹配信息视图

    private EditText searchEditText;

    PubAccountAddAdapter adapter;

    /**
     * Both recognised actions lead to the same result, finish(); any other action is ignored.
     */
    private BroadcastReceiver attentionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.cn21.xuanping_ACTION_ATTENTION_MSG_LIST".equals(intent.getAction())) {//点击关注成功
                    finish();
                } else if ("com.cn21.xuanping_ACTION_CANCELATTENTION_MSG_LIST".equals(intent.getAction())) {//点击取消关注成功
                    finish();
                }
            }
        }

    };

    /**
     * Stays null until the SubscribeListTask callback delivers a non-null result, and the search
     * watcher treats null as not loaded yet.
     */
    List<MsgPubSubscribeEntity> subscribeList;
    /**
     * Filled on a background thread before SubscribeListTask starts, so it is passed to the
     * adapter together with every subscribe list.
     */
    List<MsgPubAccountEntity> accountList;

    /**
     * Keyed by pubName, so two accounts with the same name keep only the later one, and search
     * then shows that one. It is filled only after a successful, non-empty load.
     */
    Map<String, MsgPubSubscribeEntity> subscribeMap = new HashMap<String, MsgPubSubscribeEntity>();

    private void initViews() {
        backView = findViewById(R.id.msg_account_back_iv);
        backView.setOnClickListener(this);
        searchView = findViewById(R.id.msg_account_search_iv);
        searchView.setOnClickListener(this);
        addView = findViewById(R.id.msg_account_add_tv);
        listView = (ListView) findViewById(R.id.msg_account_lv);
        dividerView = findViewById(R.id.msg_account_lv_divider);

        adapter = new PubAccountAddAdapter(this);
        listView.setAdapter(adapter);//公共账号列表
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped row is copied into a new MsgPubAccountEntity with four fields: icon,
                // pubId, pubName and memo. The copy is passed to the detail screen.
                final MsgPubSubscribeEntity subscribeItem = (MsgPubSubscribeEntity) adapter.getItem(position);
                final MsgPubAccountEntity accountEntity = new MsgPubAccountEntity();
                accountEntity.appIcon = subscribeItem.icon;
                accountEntity.pubId = subscribeItem.pubId;
                accountEntity.pubName = subscribeItem.pubName;
                accountEntity.memo = subscribeItem.memo;
                TaskExecutor.executeConcurrent(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        // The local database lookup runs off the main thread, and its boxed
                        // Boolean result becomes the pubExist extra in onPostExecute.
                        return PushDbManager.getInstance().hasPubInfo(MsgAccountAddActivity.this, subscribeItem.pubId);
                    }

                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        Intent intent = new Intent();
                        intent.putExtra("pubExist", ((Boolean) result).booleanValue());
                        intent.putExtra("msgPubAccountEntity", accountEntity);
                        intent.setClass(MsgAccountAddActivity.this, MsgAccountDetailActivity.class);
                        MsgAccountAddActivity.this.startActivity(intent);
                    }
                });

            }
        });

        searchEditText = (EditText) findViewById(R.id.msg_account_search_et);
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {//未订阅号搜索，根据输入名称填充列表
                // Before the list has loaded, typing only makes the list visible, and no filtering
                // happens.
                if (subscribeList == null) {
                    showResultList();
                } else {
                    if (s.length() != 0) {
                        showResultList();
                        List<MsgPubSubscribeEntity> searchData = new ArrayList<MsgPubSubscribeEntity>();
                        Set<String> keySet = subscribeMap.keySet();
                        // Each pubName is matched with a case-sensitive String.contains. For
                        // example, typing "ab" matches "cab" but not "AB". Results follow HashMap
                        // iteration order, not the order of subscribeList.
                        for (String key : keySet) {
                            if (key.contains(s.toString())) {
                                MsgPubSubscribeEntity subscribeEntity = subscribeMap.get(key);
                                searchData.add(subscribeEntity);
                            }
                        }
                        adapter.setData(searchData, accountList);
                        adapter.notifyDataSetChanged();
                        // A search with no match switches to the not-found view, while any match
                        // shows the list.
                        if (searchData.size() == 0 && s.length() != 0) {
                            showEmptyState();
                        } else {
                            showResultList();
                        }
                    } else {
                        // Clearing the text restores the full unfiltered list.
                        showResultList();
                        adapter.setData(subscribeList, accountList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        notFoundView = findViewById(R.id.msg_account_found_tv);//未找到匹配信息的view

        int screenHeight = AppUtils.getScreenHeight(this);

        // The divider height is 1 pixel on screens up to 1280 pixels tall. Taller screens get 2 *
        // height / 1280 with integer division, so 1920 gives 3 and 2560 gives 4.
        int ratio = 1;
        if (screenHeight > 1280) {
            ratio = 2 * screenHeight / 1280;
        }

        listView.setDividerHeight(ratio);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ratio);
        // The separate divider view sits below the list and has the same height as the row
        // dividers.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.msg_account_lv);
        dividerView.setLayoutParams(layoutParams);

        // The list is visible from the start, although it is empty until the load finishes.
        showResultList();

        loadSubscribeList();//缓存未关注的公共帐号
    }

    /**
     * Without a network, this shows a toast and the not-found view and returns. Nothing here
     * retries the load later.
     */
    private void loadSubscribeList() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.msg_account_net), Toast.LENGTH_SHORT).show();
            showEmptyState();
            return;
        } else {
            TaskExecutor.executeConcurrent(new AsyncTask<Object, Object, Object>() {

                @Override
                protected Object doInBackground(Object... params) {
                    // Assigned on the worker thread. The chained task in onPostExecute reads it
                    // only after this finishes.
                    accountList = PushDbManager.getInstance().queryMsgGroupList(MsgAccountAddActivity.this);
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // Starting SubscribeListTask only from onPostExecute makes sure accountList is
                    // already set when the callback calls adapter.setData.
                    TaskExecutor.executeConcurrent(new SubscribeListTask(MsgAccountAddActivity.this, new ResultCallback() {
                        public void onResult(int status, Object resultObj) {
                            // A null or empty result only shows an error toast. The adapter,
                            // subscribeList contents and subscribeMap are left as they were.
                            if (resultObj != null) {
                                subscribeList = (List<MsgPubSubscribeEntity>) resultObj;
                                if (subscribeList == null || subscribeList.size() <= 0) {
                                    Toast.makeText(MsgAccountAddActivity.this, getString(R.string.msg_account_option_exception), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The list is made visible again in case an earlier search had
                                    // switched to the not-found view.
                                    showResultList();
                                    adapter.setData(subscribeList, accountList);
                                    adapter.notifyDataSetChanged();
                                    // The map is built after the adapter is updated, so search has
                                    // data only once this loop has run.
                                    for (int i = 0; i < subscribeList.size(); i++) {
                                        subscribeMap.put(subscribeList.get(i).pubName, subscribeList.get(i));
                                    }
                                }
                            } else {
                                Toast.makeText(MsgAccountAddActivity.this, getString(R.string.msg_account_option_exception), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));

                }
            });
        }
    }

    /**
     * The list and divider become INVISIBLE rather than GONE, so they keep their place in the
     * layout while the not-found view is shown.
     */
    final void showEmptyState() {
        notFoundView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        dividerView.setVisibility(View.INVISIBLE);
    }

    /**
     * The not-found view is set to GONE, so it takes no space while results are shown.
     */
    final void showResultList() {
        notFoundView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.msg_account_back_iv:
                finish();
                break;
            case R.id.msg_account_search_iv://切换搜索框
                // The switch only goes one way: once the search icon is hidden, nothing here
                // brings it or the add view back.
                if (searchView.getVisibility() == View.VISIBLE) {
                    searchView.setVisibility(View.GONE);
                    searchEditText.setVisibility(View.VISIBLE);
                    addView.setVisibility(View.GONE);
                    // Focus is requested before the keyboard is toggled so that typed input goes
                    // to the search box.
                    searchEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) searchEditText
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state; with the keyboard hidden at this
                    // point, it opens it.
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.msg_account_add_layout);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here after super.onDestroy, which undoes the registration
        // made in onResume.
        unregisterReceiver(attentionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter holds the same two action strings that attentionReceiver checks, so every
        // broadcast it receives leads to finish().
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn21.xuanping_ACTION_ATTENTION_MSG_LIST");
        intentFilter.addAction("com.cn21.xuanping_ACTION_CANCELATTENTION_MSG_LIST");
        registerReceiver(attentionReceiver, intentFilter);
    }

}
