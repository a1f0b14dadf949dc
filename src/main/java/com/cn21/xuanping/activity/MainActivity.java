/*
 * Hosts the app's main screen: a ViewPager with three fragments (messages, charge, more), a bottom
 * row of three tab TextViews and an add button. Every way of changing tab ends in selectTab, which
 * keeps the pager page, tab icons, tab colours and add button in step. Those ways are a tab click,
 * a swipe reported through onPageSelected, and the action of the launch intent or a new intent. A
 * receiver registered in onCreate and unregistered in onDestroy refreshes or resets the charge
 * fragment and the widget on login, logout and connectivity changes. The unread-message badge is
 * filled from a count made in the background.
 */
package com.cn21.xuanping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cn21.apm.report.SessionTracker;
import com.cn21.xuanping.AppApplication;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.fragments.ChargeFragment;
import com.cn21.xuanping.activity.fragments.MoreFragment;
import com.cn21.xuanping.activity.fragments.MsgAccountFragment;
import com.cn21.xuanping.data.AppConfig;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.data.UpdateChecker;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.task.TaskExecutor;
import com.cn21.xuanping.widget.Widget4x2Provider;
import com.wbtech.ums.UmsAgent;

/**
 * 主界面
 * 
 */
public class MainActivity extends FragmentActivity implements OnPageChangeListener, OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Starts at -1 so the first selectTab call, with any tab 0 to 2, always applies its styling;
     * after that it holds the tab last applied and lets selectTab skip repeats.
     */
    private int currentTab = -1;// 当前的tab

    private ViewPager viewPager;

    private TextView newsTab;

    private TextView feeTab;

    /**
     * Called after a login or logout, for tab 1 and then tab 2 (or tab 2 alone). The call for tab 2
     * tells the charge tab, the messages tab and the widget, which follow the account, through the
     * broadcast they listen for.
     */
    public static void notifyTabChanged(int tabId) {
        // Any other tab id does nothing. Only 2 sends a broadcast, choosing login or logout from
        // the current login state, and this activity's own receiver handles that broadcast as
        // well.
        if (tabId == 2) {
            Context context = AppApplication.instance;
            context.sendBroadcast(new Intent(UserPrefs.isLoggedIn(context)
                    ? "com.cn21.xuanping.ACTION_LOGIN_SUCCESS" : "com.cn21.xuanping.ACTION_LOGOUT_SUCCESS"));
        }
    }

    /**
     * Built in onCreate with the three fragments in tab order. The receiver reads position 1 from
     * it, and onDestroy nulls it so a late broadcast does nothing.
     */
    FragmentArrayAdapter pagerAdapter;

    private BroadcastReceiver receiver;
    private TextView moreTab;
    /**
     * Set true by onWindowFocusChanged on any focus change, gained or lost, and cleared after a
     * connectivity-triggered refresh, so connection events refresh at most once per focus change.
     */
    boolean windowFocused = false;

    /**
     * Visible only while tab 0 is selected.
     */
    private View addButton;

    private void selectTabByAction(String action) {
        // A null or unknown action, such as a plain launcher intent, falls back to tab 0; for
        // example TAB_ACCOUNT selects tab 2.
        if (action != null && action.equals("TAB_MSG")) {
            selectTab(0);
        } else if (action != null && action.equals("TAB_FLOW")) {
            selectTab(1);
        } else if (action != null && action.equals("TAB_ACCOUNT")) {
            selectTab(2);
        } else {
            selectTab(0);
        }
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn21.xuanping.ACTION_LOGIN_SUCCESS");
        filter.addAction("com.cn21.xuanping.ACTION_LOGOUT_SUCCESS");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Acts only while the adapter exists and has a page at index 1, the charge
                // fragment; the instanceof check keeps the cast from failing if that page is
                // something else.
                if (pagerAdapter != null && pagerAdapter.getCount() > 1) {
                    Fragment chargeFragment = pagerAdapter.getItem(1);
                    if (chargeFragment != null && chargeFragment instanceof ChargeFragment) {
                        ChargeFragment charge = (ChargeFragment) chargeFragment;
                        if ("com.cn21.xuanping.ACTION_LOGIN_SUCCESS".equals(action)) {
                            charge.refresh();
                            Widget4x2Provider.sendRefreshBroadcast(context);
                        } else if ("com.cn21.xuanping.ACTION_LOGOUT_SUCCESS".equals(action)) {
                            charge.resetData();
                            Widget4x2Provider.sendRefreshBroadcast(context);
                        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                            // A connectivity change refreshes only when the network is now
                            // available and the window focus has changed since the last such
                            // refresh; losing the connection does nothing here.
                            if (NetworkUtil.isNetworkAvailable(context) && windowFocused) {
                                charge.refresh();
                                Widget4x2Provider.sendRefreshBroadcast(context);
                                windowFocused = false;
                            }
                        }
                    }
                }
            }
        };
        // Registered once per onCreate and paired with unregisterLoginReceiver in onDestroy.
        MainActivity.this.registerReceiver(receiver, filter);
    }

    /**
     * 选中指定tab
     * 
     * @param tabId
     */
    private void selectTab(int tabId) {
        // setCompoundDrawables draws each drawable inside its bounds, so every icon gets bounds
        // from its minimum size before use. All six are loaded on every call, even when the tab
        // does not change.
        Drawable newsDrawable = getResources().getDrawable(R.drawable.main_tab_msg);
        newsDrawable.setBounds(0, 0, newsDrawable.getMinimumWidth(), newsDrawable.getMinimumHeight());

        Drawable newsDrawable_press = getResources().getDrawable(R.drawable.main_tab_msg_press);
        newsDrawable_press.setBounds(0, 0, newsDrawable_press.getMinimumWidth(), newsDrawable_press.getMinimumHeight());

        Drawable feeDrawable = getResources().getDrawable(R.drawable.main_tab_fee);
        feeDrawable.setBounds(0, 0, feeDrawable.getMinimumWidth(), feeDrawable.getMinimumHeight());

        Drawable feeDrawable_press = getResources().getDrawable(R.drawable.main_tab_fee_press);
        feeDrawable_press.setBounds(0, 0, feeDrawable_press.getMinimumWidth(), feeDrawable_press.getMinimumHeight());

        Drawable moreDrawable = getResources().getDrawable(R.drawable.main_tab_more);
        moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());

        Drawable moreDrawable_press = getResources().getDrawable(R.drawable.main_tab_more_press);
        moreDrawable_press.setBounds(0, 0, moreDrawable_press.getMinimumWidth(), moreDrawable_press.getMinimumHeight());

        // currentTab is updated before setCurrentItem. If the pager reports the change back
        // through onPageSelected, the nested selectTab then sees no change and returns at once
        // instead of styling twice.
        if (currentTab != tabId) {
            currentTab = tabId;
            // false switches pages without the swipe animation.
            viewPager.setCurrentItem(currentTab, false);
            switch (tabId) {
                case 0:
                    newsTab.setCompoundDrawables(null, newsDrawable_press, null, null);
                    feeTab.setCompoundDrawables(null, feeDrawable, null, null);
                    moreTab.setCompoundDrawables(null, moreDrawable, null, null);
                    newsTab.setTextColor(getResources().getColor(R.color.green));
                    feeTab.setTextColor(getResources().getColor(R.color.msg_black_54));
                    moreTab.setTextColor(getResources().getColor(R.color.msg_black_54));
                    // Each case gives the selected tab its pressed icon and green text and the
                    // others their normal icon and msg_black_54 text, then logs a page event. Ids
                    // outside 0 to 2 move the pager but change no styling.
                    addButton.setVisibility(View.VISIBLE);
                    UmsAgent.onEvent(this, "msg_page");
                    break;
                case 1:
                    newsTab.setCompoundDrawables(null, newsDrawable, null, null);
                    feeTab.setCompoundDrawables(null, feeDrawable_press, null, null);
                    moreTab.setCompoundDrawables(null, moreDrawable, null, null);
                    newsTab.setTextColor(getResources().getColor(R.color.msg_black_54));
                    feeTab.setTextColor(getResources().getColor(R.color.green));
                    moreTab.setTextColor(getResources().getColor(R.color.msg_black_54));
                    addButton.setVisibility(View.INVISIBLE);
                    UmsAgent.onEvent(this, "charge_page");
                    break;
                case 2:
                    newsTab.setCompoundDrawables(null, newsDrawable, null, null);
                    feeTab.setCompoundDrawables(null, feeDrawable, null, null);
                    moreTab.setCompoundDrawables(null, moreDrawable_press, null, null);
                    newsTab.setTextColor(getResources().getColor(R.color.msg_black_54));
                    feeTab.setTextColor(getResources().getColor(R.color.msg_black_54));
                    moreTab.setTextColor(getResources().getColor(R.color.green));
                    addButton.setVisibility(View.INVISIBLE);
                    UmsAgent.onEvent(this, "explore_page");
                    break;
            }
        }
    }

    private void unregisterLoginReceiver() {
        unregisterReceiver(receiver);
    }

    private void checkUpdateIfConnected() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            UpdateChecker.checkUpdate(this);
        }
    }

    TextView unreadBadge;

    /**
     * Counts unread messages off the UI thread and updates the badge in onPostExecute on the UI
     * thread. Zero hides the badge. 1 to 9 show the digit on msg_main_hot with the 20 dp layout
     * from onCreate. 10 to 99 show the number and counts above 99 show ···, both on
     * msg_main_hot_long.
     */
    public void loadUnreadCount() {
        TaskExecutor.executeConcurrent(new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                return PushDbManager.getInstance().countUnreadMessages(MainActivity.this);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Unboxing assumes the count comes back as an Integer.
                int unreadCount = (Integer) result;
                if (unreadCount != 0) {
                    unreadBadge.setVisibility(View.VISIBLE);
                    String numDisplayed;
                    int backDrawable;
                    if (unreadCount > 99) {
                        numDisplayed = "···";
                        backDrawable = R.drawable.msg_main_hot;
                    } else {
                        numDisplayed = unreadCount + "";
                        backDrawable = R.drawable.msg_main_hot;
                    }
                    unreadBadge.setText(numDisplayed);
                    unreadBadge.setBackgroundResource(unreadCount>9?R.drawable.msg_main_hot_long:backDrawable);
                    unreadBadge.setVisibility(View.VISIBLE);
                    unreadBadge.setText(numDisplayed);
                    
                    if(unreadCount > 9){
                        // Only counts above 9 replace the layout params, widening the badge to 21
                        // dp. The left margin is screen width / 5.3 as in onCreate; for example
                        // 1080 px gives 203 px.
                        LayoutParams badgeParams = new LayoutParams(AppUtils.dpToPx(MainActivity.this, 21), AppUtils.dpToPx(MainActivity.this,20));
                        badgeParams.leftMargin = (int) (AppUtils.getScreenWidth(MainActivity.this)/5.3f);
                        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        unreadBadge.setLayoutParams(badgeParams);
                        unreadBadge.setGravity(Gravity.CENTER);
                    }
                } else {
                    unreadBadge.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.main_tab_news_tv:
                selectTab(0);
                break;
            case R.id.main_tab_fee_tv:
                selectTab(1);
                break;
            case R.id.main_tab_more_tv:
                selectTab(2);
                break;
            // The add button, shown only on tab 0, opens the screen for adding a message account.
            case R.id.main_top_add_tv:
                i = new Intent();
                i.setClass(MainActivity.this, MsgAccountAddActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        // Screen size in pixels is stored in static AppConfig fields before any fragment is
        // created.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        AppConfig.screenWidth = outMetrics.widthPixels;
        AppConfig.screenHeight = outMetrics.heightPixels;

        // 加载RobotoThin.ttf
        AppConfig
                .putTypeface(257, Typeface.createFromAsset(getAssets(), "RobotoThin.ttf"));

        // The array order fixes the tab index: 0 messages, 1 charge, 2 more. selectTab,
        // selectTabByAction and the receiver all rely on it.
        Fragment[] fragments = new Fragment[3];
        MsgAccountFragment msgFragment = new MsgAccountFragment();
        ChargeFragment chargeFragment = new ChargeFragment();
        MoreFragment moreFragment = new MoreFragment();
        fragments[0] = msgFragment;
        fragments[1] = chargeFragment;
        fragments[2] = moreFragment;
        pagerAdapter = new FragmentArrayAdapter(getSupportFragmentManager(), fragments);
        addButton = findViewById(R.id.main_top_add_tv);
        addButton.setOnClickListener(MainActivity.this);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 5 exceeds the three pages, so the pager keeps every fragment alive instead of
        // destroying pages further away.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(MainActivity.this);

        newsTab = (TextView) findViewById(R.id.main_tab_news_tv);
        newsTab.setOnClickListener(MainActivity.this);
        feeTab = (TextView) findViewById(R.id.main_tab_fee_tv);
        feeTab.setOnClickListener(MainActivity.this);
        moreTab = (TextView) findViewById(R.id.main_tab_more_tv);
        moreTab.setOnClickListener(MainActivity.this);
        unreadBadge = (TextView) findViewById(R.id.main_unread_tv);
        // Default badge layout: 20 x 20 dp, aligned to the parent's top, left margin screen width
        // / 5.3. loadUnreadCount widens it for counts above 9.
        LayoutParams badgeParams = new LayoutParams(AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this,20));
        badgeParams.leftMargin = (int) (AppUtils.getScreenWidth(this)/5.3f);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        unreadBadge.setLayoutParams(badgeParams);
        unreadBadge.setGravity(Gravity.CENTER);

        loadUnreadCount();

        // Needs viewPager, the tab views and addButton assigned above, since selectTab uses all of
        // them.
        selectTabByAction(getIntent().getAction());

        checkUpdateIfConnected();

        // Registered after pagerAdapter exists so the receiver can reach the charge fragment.
        registerLoginReceiver();
        
        SessionTracker.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the adapter makes the receiver's null check skip any broadcast that arrives
        // before unregistering.
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }

        unregisterLoginReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running instance selects its tab the same way; asking for the
        // tab already shown changes nothing.
        selectTabByAction(intent.getAction());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes go through selectTab so the icons, colours and add button follow the page.
        selectTab(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // UmsAgent and SessionTracker are told of the pause here and of the resume in onResume, in
        // matching pairs.
        UmsAgent.onPause(this);
        SessionTracker.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        SessionTracker.onPageResume(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Reports the app going to the background each time this screen stops.
        SessionTracker.onAppBackground(this);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sets the flag whatever hasFocus is; the receiver reads it to gate connectivity
        // refreshes.
        windowFocused = true;
    }
}
