/*
 * Shows the user's remaining data or call minutes on an animated dial, along with balance, bill
 * and coin figures, and offers recharge, plan query and data purchase actions. refresh is the
 * entry point: when logged in, the load methods first read cached figures from UserPrefs, and for
 * any that are missing they start a task through TaskExecutor. Each task callback passes its
 * result to an apply method, which writes it back to UserPrefs, updates the home screen widget and
 * redraws the views. The viewCreated, userVisible and dataLoaded flags make refresh run only after
 * the view exists and the page is visible, and only once per view. The mode switch and the
 * slide-up detail panel drive the dial colours, the hint position and the alpha of several views.
 */
package com.cn21.xuanping.activity.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.MainActivity;
import com.cn21.xuanping.activity.SuitRemainActivity;
import com.cn21.xuanping.data.AppConfig;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.IntentHelper;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.data.ToastUtil;
import com.cn21.xuanping.data.UnitConverter;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.net.AccountHelper;
import com.cn21.xuanping.model.CTPackageEntity;
import com.cn21.xuanping.model.CTUserBillEntity;
import com.cn21.xuanping.model.CTUserCurrentBalanceEntity;
import com.cn21.xuanping.model.UserCoinEntity;
import com.cn21.xuanping.task.CTBalanceTask;
import com.cn21.xuanping.task.CTPackageTask;
import com.cn21.xuanping.task.CTUserBillTask;
import com.cn21.xuanping.task.TaskExecutor;
import com.cn21.xuanping.task.UserCoinTask;
import com.cn21.xuanping.callback.ResultCallback;
import com.cn21.xuanping.view.ChargeDetailContent;
import com.cn21.xuanping.view.ChargeDialProgressBarContainer;
import com.cn21.xuanping.view.ChargeSwitch;
import com.cn21.xuanping.view.DialStyle;
import com.cn21.xuanping.view.DialView;
import com.cn21.xuanping.view.OnSwitchChangeListener;
import com.cn21.xuanping.view.ProgressCallback;
import com.cn21.xuanping.widget.Cn21WidgetProvider_trans;
import com.cn21.xuanping.widget.WidgetUtils;
import com.wbtech.ums.UmsAgent;

import java.math.BigDecimal;

/**
 * All five clickable views wired in onCreateView share this one listener, and onClick tells them
 * apart by view id.
 */
public class ChargeFragment extends Fragment implements View.OnClickListener {

    private ViewGroup rootView;
    private View chargeContainer;
    View dashboardContainer;

    private ImageView rechargeButton;
    private ImageView querySuitButton;
    private ImageView buyFlowButton;
    DialView dashboard;

    private View loginHintContainer;
    private View divider;
    private TextView amountText;
    private ImageView unitIcon;
    private TextView descText;
    ChargeSwitch chargeSwitch;
    TextView hintText;
    /**
     * Vertical translations of the slide-up hint, in pixels, computed from the screen height in
     * onCreateView; the detail panel's progress interpolates between the two.
     */
    int hintOffsetMax;
    int hintOffsetMin;
    private ChargeDetailContent detailContent;
    ChargeDialProgressBarContainer dialContainer;

    TextView usedText;
    TextView coinText;

    /**
     * Holds the login state the views were last drawn for; setUserVisibleHint compares it with
     * UserPrefs to notice a login or logout that happened while this page was away.
     */
    boolean loggedIn;
    /**
     * These three flags gate refresh: it runs only once the view exists and the page is visible,
     * and dataLoaded stops it from running again until onDestroyView clears the flag.
     */
    private boolean viewCreated;
    private boolean userVisible;
    private boolean dataLoaded;

    boolean flowMode = true;
    /**
     * Current dial fraction from 0 to 1. Animations start from this value and write each frame
     * back to it, so a new animation continues from wherever the previous one stopped.
     */
    float progress = 0.0f;

    /**
     * These defaults mark the data as unknown. A remaining value of -1 makes updateDashboard show
     * "--", and a total of 1 keeps calcFraction from dividing by zero; resetData restores the same
     * values.
     */
    long totalFlow = 1;
    long remainingFlow = -1;
    long totalDuration = 1;
    long remainingDuration = -1;
    /**
     * balance and billAmount stay -1 until they are known; applyBill and applyBalance draw the bar
     * only when the other value is already non-negative.
     */
    private long  balance = -1;
    private long billAmount = -1;
    int coinCount = -1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Context context = getActivity();
            switch (msg.what) {
                // Login result
                case 106: {
                    // A non-zero arg1 shows the login failure toast. In every case the page is
                    // refreshed afterwards, so the views follow whatever login state UserPrefs now
                    // holds.
                    if (msg.arg1 != 0) {
                        String errorMessage = context.getResources().getString(R.string.common_login_fail);
                        ToastUtil.showShortToast(context, errorMessage);
                    }
                    refresh();
                    MainActivity.notifyTabChanged(2);
                    break;
                }
            }
        }
    };

    /**
     * Calculates dashboard progress.
     */
    private float calcFraction(boolean flowMode) {
        // Returns remaining over total for the chosen mode. It returns 0 when the remaining value
        // is negative (unknown) or the total is not positive. For example, 380 left of 500 gives
        // 0.76, which updateDashboard turns into a sweep of 273.6 degrees.
        float fraction = 0f;
        if (flowMode) {
            // Calculate fraction for flow mode.
            if (remainingFlow >= 0 && totalFlow > 0) {
                fraction = (float) remainingFlow / (float) totalFlow;
            }
        } else {
            // Calculate fraction for call duration mode.
            if (remainingDuration >= 0 && totalDuration > 0) {
                fraction = (float) remainingDuration / (float) totalDuration;
            }
        }
        return fraction;
    }

    /**
     * Updates dashboard.
     */
    final void updateDashboard(float targetFraction, boolean flowMode, boolean animate) {
        // The amount text and unit icon are refreshed on every call. Colours and the description
        // change only when the requested mode differs from the stored flowMode, and that is also
        // where the stored mode is switched.
        Resources resources = getActivity().getResources();
        DialStyle dialStyle = dashboard.getDialStyle();
        if (flowMode) {
            // Adjust dialStyle to flow mode
            if (remainingFlow < 0) {
                amountText.setText("--");
                unitIcon.setImageResource(R.drawable.charge_unit_mb);
            } else {
                amountText.setText(WidgetUtils.formatFlowText(remainingFlow));
                // 0: KB, 1: MB, 2: GB
                int unitType =
                        (remainingFlow / 1024 < 1024) ? 1 : 2;
                switch (unitType) {
                    case 0:
                        unitIcon.setImageResource(R.drawable.charge_unit_kb);
                        break;

                    case 1:
                        unitIcon.setImageResource(R.drawable.charge_unit_mb);
                        break;

                    case 2:
                        unitIcon.setImageResource(R.drawable.charge_unit_gb);
                        break;
                }
            }

            if (this.flowMode != flowMode) {
                this.flowMode = flowMode;
                dialStyle.primaryColor =
                        getResources().getColor(R.color.charge_dashboard_theme_orange);
                dialStyle.secondaryColor =
                        getResources().getColor(R.color.charge_dashboard_theme_light_orange);

                amountText.setTextColor(resources.getColor(R.color.charge_dashboard_theme_orange));
                descText.setTextColor(
                        resources.getColor(R.color.charge_dashboard_theme_orange_45));
                descText.setText(resources.getString(R.string.charge_flow_remaining));
            }
        } else {
            // Adjust UI to telephone mode
            if (remainingDuration < 0) {
                amountText.setText("--");
            } else {
                amountText.setText(String.valueOf(remainingDuration));
            }
            unitIcon.setImageResource(R.drawable.charge_unit_minute);

            if (this.flowMode != flowMode) {
                this.flowMode = flowMode;
                dialStyle.primaryColor =
                        getResources().getColor(R.color.charge_dashboard_theme_cyan);
                dialStyle.secondaryColor =
                        getResources().getColor(R.color.charge_dashboard_theme_light_cyan);
                amountText.setTextColor(resources.getColor(R.color.charge_dashboard_theme_cyan));
                descText.setTextColor(resources.getColor(R.color.charge_dashboard_theme_cyan_45));
                descText.setText(resources.getString(R.string.charge_dial_duration_ramaining));
            }
        }

        // A NaN fraction still gets the text, icon and colour changes made above, but it leaves
        // progress and the dial sweep untouched.
        if (Float.isNaN(targetFraction))
            return;

        if (animate) {
            // Animates from the current progress to the target over 1080 ms, easing in and out.
            // Each frame stores the value in progress and sets the sweep to 360 times it, so 0.5
            // gives 180 degrees.
            ValueAnimator progressAnimator = ValueAnimator.ofFloat(new float[]{progress, targetFraction}).setDuration(1080L);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();
                    progress = fraction;
                    dashboard.setSweepAngle(360f * fraction);
                }
            });
            progressAnimator.start();
        } else {
            // The jump also updates progress, so a later animated call starts from this value.
            progress = targetFraction;
            dashboard.setSweepAngle(360f * progress);
        }
    }

    /**
     * Builds dashboard.
     */
    private void buildDashboard(int widthInDp, boolean flowMode) {
        // Creates a new DialView with a fixed style and the mode's colours, sizes its container
        // from widthInDp, and replaces any dial added earlier. It writes to amountText, unitIcon,
        // descText and rootView, so those must already be looked up.
        this.flowMode = flowMode;
        Resources resources = getActivity().getResources();

        DialStyle dialStyle = new DialStyle();
        dialStyle.glowSize = 90f;
        dialStyle.startAngle = -90f;
        dialStyle.tickStep = 9f;

        amountText.setText("--");

        if (flowMode) {
            dialStyle.primaryColor =
                    getResources().getColor(R.color.charge_dashboard_theme_orange);
            dialStyle.secondaryColor =
                    getResources().getColor(R.color.charge_dashboard_theme_light_orange);

            amountText.setTextColor(resources.getColor(R.color.charge_dashboard_theme_orange));
            unitIcon.setImageResource(R.drawable.charge_unit_mb);
            descText.setTextColor(
                    resources.getColor(R.color.charge_dashboard_theme_orange_45));
            descText.setText(resources.getString(R.string.charge_flow_remaining));
        } else {
            dialStyle.primaryColor =
                    getResources().getColor(R.color.charge_dashboard_theme_cyan);
            dialStyle.secondaryColor =
                    getResources().getColor(R.color.charge_dashboard_theme_light_cyan);

            amountText.setTextColor(resources.getColor(R.color.charge_dashboard_theme_cyan));
            unitIcon.setImageResource(R.drawable.charge_unit_minute);
            descText.setTextColor(resources.getColor(R.color.charge_dashboard_theme_cyan_45));
            descText.setText(resources.getString(R.string.charge_dial_duration_ramaining));
        }

        // The fixed id lets a later call find the dial it added before and remove it, so a rebuild
        // never leaves two dials stacked in the container.
        final int DASHBOARD_ID = 222222;
        // Adjust dashboard size.
        dashboard = new DialView(getActivity(), null, dialStyle);
        dashboard.setId(DASHBOARD_ID);
        RelativeLayout chargeContainer = (RelativeLayout) rootView.findViewById(R.id.dashboard_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chargeContainer.getLayoutParams();
        // The container becomes a square 0.647 of the given width, with a top margin of 0.056 of
        // it. A width of 1080 gives 698 by 698 with a margin of 60.
        params.width = (int) (widthInDp * 0.647f);
        params.height = params.width;
        params.topMargin = (int) (widthInDp * 0.056f);
        chargeContainer.setLayoutParams(params);

        View oldDashboard = chargeContainer.findViewById(DASHBOARD_ID);
        if (oldDashboard != null) {
            chargeContainer.removeView(oldDashboard);
        }
        chargeContainer.addView(dashboard);
        // After addView the dial carries RelativeLayout params, which are set to fill the square
        // container.
        RelativeLayout.LayoutParams dashboardParams = (RelativeLayout.LayoutParams) dashboard.getLayoutParams();
        dashboardParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        dashboardParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        dashboard.setLayoutParams(dashboardParams);
    }

    /**
     * 显示套餐信息
     * @param ctPackage
     */
    private void applyPackage(final CTPackageEntity ctPackage) {
        // The work runs through runOnUiThread. Used flow is stored as total minus remaining, so
        // loadFlowData's total minus used gives the remaining value back on the next load; for
        // example, 500 total and 380 remaining are stored as 120 used.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (ctPackage != null) {
                    int suitSize = AppUtils.getFlowAmount(ctPackage);
                    int suitRemain = AppUtils.getFlowBalance(ctPackage);
                    int phoneTime = AppUtils.getDialAmount(ctPackage);
                    int canuseTime = AppUtils.getDialBalance(ctPackage);
                    UserPrefs.setFlowTotal(getActivity(), suitSize);
                    UserPrefs.setFlowUsed(getActivity(), suitSize - suitRemain);
                    UserPrefs.setDialDurationRemaining(getActivity(), canuseTime);
                    UserPrefs.setDialDurationTotal(getActivity(), phoneTime);

                    // Unlike loadFlowData, these values are assigned without flooring.
                    // calcFraction's guards still return 0 for a negative remaining value or a
                    // total that is not positive.
                    totalFlow = suitSize;
                    remainingFlow = suitRemain;
                    remainingDuration = canuseTime;
                    totalDuration = phoneTime;

                    Cn21WidgetProvider_trans.updateWidget(getActivity(), null);
                    updateDashboard(calcFraction(flowMode), flowMode, true);
                } else {
                    // A null package animates the dial to empty but keeps the current fields, so
                    // the amount text still reflects them.
                    updateDashboard(0, flowMode, true);
                }
            }
        });
    }

    /**
     * 显示账单信息
     * @param ctBill
     */
    private void applyBill(CTUserBillEntity ctBill) {
        // Shows the bill in yuan through centsToYuan and caches it. The bar receives balance plus
        // bill, then balance; for example, balance 3000 and bill 2000 give updateProgress(5000,
        // 3000). The bar is drawn only if the balance is already known, so whichever of applyBill
        // and applyBalance runs second draws it.
        if(ctBill == null){
            usedText.setText("-- 元");
        } else{
            billAmount = AppUtils.getBillTotal(ctBill);
            UserPrefs.setUsedCharge(getActivity(), (int)billAmount);
            BigDecimal value = UnitConverter.centsToYuan((int)billAmount);
            usedText.setText(value.toString() + " 元");
            if (balance >= 0) {
                dialContainer.updateProgress(balance + billAmount, balance, getActivity());
            }
            Cn21WidgetProvider_trans.updateWidget(getActivity(), null);
        }
    }
    /**
     * A null balance resets the bar with -1 and 0. Otherwise the balance is cached, and the bar is
     * drawn only if billAmount is already known, matching applyBill.
     */
    private void applyBalance(CTUserCurrentBalanceEntity ctBalance){
    	if (ctBalance == null) {
    		dialContainer.updateProgress(-1, 0, getActivity());
        } else {
        	balance = AppUtils.getAvailableBalance(ctBalance);
        	UserPrefs.setSumCharge(getActivity(), (int)balance);
        	if (billAmount >= 0) {
                dialContainer.updateProgress(balance + billAmount, balance, getActivity());
            }
            Cn21WidgetProvider_trans.updateWidget(getActivity(), null);
        }
    }
    /**
     * 更新金币显示
     * @param coinEntity
     */
    private void applyCoin(final UserCoinEntity coinEntity) {
        // Caches the coin count as a string, which loadCoinData parses back on later loads, then
        // updates the field and the text on the UI thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UserPrefs.setCoinAmount(getActivity(), String.valueOf(coinEntity.coin));
                ChargeFragment.this.coinCount = coinEntity.coin;
                coinText.setText(String.valueOf(coinCount) + " 牛");
            }
        });
    }
    /**
     * Returns true whenever the user is not logged in, whether or not a login could be started,
     * and callers continue only on false. Offline, only a toast is shown; online, the login result
     * arrives through the handler, which refreshes the page.
     */
    private boolean loginIfNeeded() {
        boolean logoutFlag = false;
        if (!UserPrefs.isLoggedIn(getActivity())) {
            FragmentActivity context = getActivity();
            String errorMessage = getResources().getString(R.string.common_net_not_available);
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showShortToast(context, errorMessage);
            } else {
                AccountHelper.login(context, handler);
            }

            logoutFlag = true;
        }
        return logoutFlag;
    }

    /**
     * Prefers cached figures. It fetches the package only when any cached number is -1 or the plan
     * name is null. When offline with missing data, it shows the failure toast and an empty dial.
     */
    private void loadFlowData() {
        long totalFlow = UserPrefs.getFlowTotal(getActivity());
        long usedFlow = UserPrefs.getFlowUsed(getActivity());
        long remainingDuration = UserPrefs.getDialDurationRemaining(getActivity());
        long totalDuration = UserPrefs.getDialDurationTotal(getActivity());
        String suitName = UserPrefs.getSuitInfo(getActivity());

        // The local variables shadow the fields of the same names, which is why the assignments
        // below go through this.
        boolean dataValid = !(totalFlow == -1 || usedFlow == -1 || remainingDuration == -1
                || totalDuration == -1 || suitName == null);
        if (dataValid) {
            this.totalFlow = Math.max(1, totalFlow);
            // The remaining flow is total minus used, floored at 0; e.g. total 500 and used 120
            // give 380. The total is floored at 1 so calcFraction never divides by zero.
            this.remainingFlow = Math.max(0, totalFlow - usedFlow);
            this.remainingDuration = Math.max(0, remainingDuration);
            this.totalDuration = Math.max(1, totalDuration);
            updateDashboard(calcFraction(flowMode), flowMode, true);
        } else if (NetworkUtil.isNetworkAvailable(getActivity())) {
            TaskExecutor.executeConcurrent(new CTPackageTask(getActivity(), new ResultCallback() {
                @Override
                public void onResult(int resultCode, Object result) {
                    // Once the activity is destroyed the result is dropped, so no views of a
                    // finished activity are touched.
                    if(AppUtils.isActivityDestroyed(getActivity())){
                        return;
                    }
                    if(resultCode == 0){
                        CTPackageEntity ctPackage  = (CTPackageEntity)result;
                        applyPackage(ctPackage);
                    } else{
                        // A failed fetch animates the dial to empty and leaves the fields as they
                        // were, so the text keeps showing "--" unless data was set earlier.
                        updateDashboard(0, flowMode, true);
                    }
                }
            }));
        } else {
            showLoadFailed();
            updateDashboard(0, flowMode, true);
        }
    }

    private void loadCoinData() {
        String coinInfo = UserPrefs.getCoinAmount(getActivity());
        // "--" in the prefs marks a missing coin count; any other stored value is parsed as an
        // integer.
        boolean dataValid = !"--".equals(coinInfo);
        if (dataValid) {
            coinCount = Integer.valueOf(coinInfo);
            coinText.setText(String.valueOf(coinCount) + " 牛");
        } else if (NetworkUtil.isNetworkAvailable(getActivity())) {
            TaskExecutor.executeConcurrent(new UserCoinTask(getActivity(), new ResultCallback() {


                @Override
                public void onResult(int resultCode, Object result) {
                    if(AppUtils.isActivityDestroyed(getActivity())){
                        return;
                    }
                    if(resultCode == 0){
                        UserCoinEntity coinentity = (UserCoinEntity)result;
                        applyCoin(coinentity);
                    } else{
                        coinText.setText("-- 牛");
                    }
                }
            }));
        } else {
            coinText.setText("-- 牛");
        }
    }

    /**
     * Fetches the bill and the balance separately, each only if its cached value is missing, so a
     * cached value is kept while the other is requested. When offline and either value is missing,
     * the views are left as they were.
     */
    private void loadBalanceData() {
        balance = UserPrefs.getSumCharge(getActivity());
        billAmount = UserPrefs.getUsedCharge(getActivity());

        // These are the values the checks below treat as missing: -98635 for the balance and -1
        // for the bill.
        boolean dataValid = !(balance == -98635 || billAmount == -1);
        if (dataValid) {
            dialContainer.updateProgress(balance + billAmount, balance, getActivity());
            BigDecimal value = UnitConverter.centsToYuan((int)billAmount);
            usedText.setText(value.toString() + " 元");
        } else if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if(billAmount == -1){
                TaskExecutor.executeConcurrent(new CTUserBillTask(getActivity(), new ResultCallback() {


                    @Override
                    public void onResult(int resultCode, Object result) {
                        if(AppUtils.isActivityDestroyed(getActivity())){
                            return;
                        }
                        if(resultCode == 0){
                            CTUserBillEntity ctBill = (CTUserBillEntity) result;
                            applyBill(ctBill);
                        } else{
                            usedText.setText("-- 元");
                        }
                    }
                }));
            }
            
            if(balance == -98635){
                TaskExecutor.executeConcurrent(new CTBalanceTask(getActivity(), new ResultCallback() {


                    @Override
                    public void onResult(int resultCode, Object result) {
                        if(AppUtils.isActivityDestroyed(getActivity())){
                            return;
                        }
                        if(resultCode == 0){
                            CTUserCurrentBalanceEntity ctBalance = (CTUserCurrentBalanceEntity) result;
                            applyBalance(ctBalance);
                        } else{
                        	// A failed balance fetch resets the bar with the same -1 and 0 used
                        	// for a null balance.
                        	dialContainer.updateProgress(-1, 0, getActivity());
                        }
                    }
                }));
            }
        }
    }

    /**
     * The toast is posted through runOnUiThread, so this can be called from any thread that has
     * the activity.
     */
    private void showLoadFailed() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtil.showShortToast(getActivity(),
                        getActivity().getResources().getString(R.string.flow_main_tips_fail));
            }
        });
    }

    /**
     * Sets dataLoaded first, so onResume and setUserVisibleHint skip further refreshes until the
     * view is destroyed. The logged-in branch shows the login-only views and loads all figures.
     * The logged-out branch calls UserPrefs.logout and shows placeholders everywhere.
     */
    public void refresh() {
        dataLoaded = true;
        if (UserPrefs.isLoggedIn(getActivity())) {
            loggedIn = true;
            loginHintContainer.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            chargeSwitch.setVisibility(View.VISIBLE);

            // Update flow data.
            String phoneNumber = UserPrefs.getPhoneNum(getActivity());
            // With an invalid phone number, flow and balance are not loaded and show placeholders,
            // but the coin count is still loaded.
            if (UserPrefs.isValidPhoneNumber(phoneNumber)) {
                loadFlowData();
                loadBalanceData();
            } else {
                usedText.setText("-- 元");
                dialContainer.updateProgress(-1, 0, getActivity());
                updateDashboard(0, flowMode, true);
            }
            // Update coin data.
            loadCoinData();
        } else {
            UserPrefs.logout(getActivity());
            // Not logged in yet.
            loggedIn = false;
            loginHintContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            chargeSwitch.setVisibility(View.GONE);

            usedText.setText("-- 元");
            coinText.setText("-- 牛");
            dialContainer.updateProgress(-1, 0, getActivity());
            updateDashboard(0, flowMode, true);
        }
    }

    /**
     * Restores the unknown markers for every figure. The views and the UserPrefs cache are not
     * touched, so the next refresh still draws from cached values.
     */
    public void resetData() {
        totalFlow = 1;
        remainingFlow = -1;
        totalDuration = 1;
        remainingDuration = -1;
        balance = -1;
        billAmount = -1;
        coinCount = -1;
    }

    @Override
    public void onClick(View v) {
        Context context = getActivity();
        switch (v.getId()) {
            case R.id.login_hint_container: {
                // Only the login side effect matters here; the branch taken when already logged in
                // does nothing.
                if (!loginIfNeeded()) {
                    // You can do something here when user is logged in.
                }
                break;
            }

            case R.id.charge_btn_recharge: {
                AppUtils.openPhoneRecharge(getActivity());
                break;
            }

            case R.id.charge_btn_query_suit: {
                // The plan query needs both a login and a network; without a network it shows a
                // toast instead of opening the screen.
                if (!loginIfNeeded()) {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        String errorMessage = context.getResources()
                                .getString(R.string.common_net_not_available);
                        ToastUtil.showShortToast(context, errorMessage);
                    } else {
                        IntentHelper.startSlideActivity(getActivity(), SuitRemainActivity.class);
                    }
                }
                break;
            }

            case R.id.charge_btn_buy_flow: {
                if (!loginIfNeeded()) {
                    AppUtils.openFlowOrderPage(getActivity());
                }
                break;
            }

            // Tapping the main area collapses an expanded detail panel, with animation.
            case R.id.charge_container: {
                if (detailContent.isExpanded()) {
                    detailContent.setExpanded(false, true);
                }
                break;
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent; the fragment returns rootView as its content view.
        rootView = (ViewGroup) inflater.inflate(R.layout.charge_fragment, null);

        chargeContainer = rootView.findViewById(R.id.charge_container);
        dashboardContainer = rootView.findViewById(R.id.dashboard_container);

        loginHintContainer = rootView.findViewById(R.id.login_hint_container);
        divider = rootView.findViewById(R.id.line_one);
        amountText = (TextView) rootView.findViewById(R.id.charge_amount);
        unitIcon = (ImageView) rootView.findViewById(R.id.charge_unit);
        descText = (TextView) rootView.findViewById(R.id.charge_desc);
        chargeSwitch = (ChargeSwitch) rootView.findViewById(R.id.charge_switch);
        hintText = (TextView) rootView.findViewById(R.id.charge_hint_slide_up);

        detailContent = (ChargeDetailContent) rootView.findViewById(R.id.charge_detail_content);
        dialContainer = (ChargeDialProgressBarContainer) rootView.findViewById(
                R.id.charge_dial_progress_bar_container);
        usedText = (TextView) rootView.findViewById(R.id.charge_detail_used);
        coinText = (TextView) rootView.findViewById(R.id.charge_detail_flow_coin);

        rechargeButton = (ImageView) rootView.findViewById(R.id.charge_btn_recharge);
        querySuitButton = (ImageView) rootView.findViewById(R.id.charge_btn_query_suit);
        buyFlowButton = (ImageView) rootView.findViewById(R.id.charge_btn_buy_flow);

        // Every size below is a pixel fraction of the screen width or height from AppConfig.
        // buildDashboard, called next, needs the text and icon views found above.
        int screenWidth = AppConfig.screenWidth;
        int screenHeight = AppConfig.screenHeight;

        // Adjust dashboard size.
        buildDashboard(screenWidth, flowMode);

        // Adjust charge switch size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chargeSwitch.getLayoutParams();
        // For a screen height of 1920, the switch is 268 by 192, the hint margin is 17, the text
        // size is 36.48 px, and the offsets are 422 and 263.
        params.width = (int) (screenHeight * 0.14f);
        params.height = (int) (screenHeight * 0.1f);
        chargeSwitch.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) hintText.getLayoutParams();
        params.bottomMargin = (int) (screenHeight * 0.009f);
        hintText.setLayoutParams(params);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.019f);
        hintText.setPadding(0, 0, 0, 0);
        hintOffsetMax = (int) (screenHeight * 0.22f);
        hintOffsetMin = (int) (screenHeight * 0.137f);
        // The hint starts at the maximum offset, which the panel callback reaches when progress is
        // 1.
        ViewHelper.setTranslationY(hintText, hintOffsetMax);

        chargeContainer.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        querySuitButton.setOnClickListener(this);
        buyFlowButton.setOnClickListener(this);
        loginHintContainer.setOnClickListener(this);

        chargeSwitch.setOnSwitchChangeListener(new OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(boolean checked) {
                // A checked switch means call-minute mode. The dial animates to that mode's
                // fraction, and an event id naming the mode is logged.
                boolean flowMode = !checked;
                updateDashboard(calcFraction(flowMode), flowMode, true);
                String id = flowMode ? "action_show_flow_mode" : "action_show_telephone_mode";
                UmsAgent.onEvent(getActivity(), id);
            }
        });
        detailContent.setOnUIInteractionListener(new ProgressCallback() {

            @Override
            public void onProgressChanged(float progress) {
                // Hint text
                float offset = hintOffsetMin
                        + (hintOffsetMax - hintOffsetMin) * progress;
                // Linear in progress; with offsets 263 and 422, a progress of 0.5 gives 342.5.
                // Only the hint's alpha is clamped to 0 to 1; the switch alpha takes progress as
                // it is.
                ViewHelper.setTranslationY(hintText, offset);
                float alpha = Math.max(0, Math.min(1, progress));
                ViewHelper.setAlpha(hintText, alpha);

                // Charge switch
                ViewHelper.setAlpha(chargeSwitch, progress);
                if (loggedIn) {
                    // Visibility is changed only when logged in, so the GONE state set for
                    // logged-out users is kept. At a progress of exactly 0 the switch becomes
                    // INVISIBLE.
                    if (progress == 0.00f) {
                        chargeSwitch.setVisibility(View.INVISIBLE);
                    } else if (chargeSwitch.getVisibility() != View.VISIBLE) {
                        chargeSwitch.setVisibility(View.VISIBLE);
                    }
                }

                // Dashboard
                float scale = 0.62f + 0.38f * progress;
                // Dashboard alpha runs from 0.62 at progress 0 to 1 at progress 1.
                ViewHelper.setAlpha(dashboardContainer, scale);
            }

            @Override
            public void onSwitchToggled(boolean expanded) {
                if (expanded) {
                    // Only expanding is logged; collapsing records no event.
                    UmsAgent.onEvent(getActivity(), "action_show_charge_entries");
                }
            }
        });

        // Set after every view is found and wired, so setUserVisibleHint does not touch views
        // before they exist.
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags means a recreated view is refreshed again once it is visible.
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible page collapses the panel without animation and refreshes if not yet
        // loaded. setUserVisibleHint does the same when the page becomes visible after the view
        // exists.
        if (userVisible) {
            if (detailContent.isExpanded()) {
                detailContent.setExpanded(false, false);
            }

            if (!dataLoaded) {
                refresh();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;

        if (isVisibleToUser) {
            // This can be called before onCreateView, so views are touched only once viewCreated
            // is set.
            if (viewCreated) {
                if (detailContent.isExpanded()) {
                    detailContent.setExpanded(false, false);
                }

                if (!dataLoaded) {
                    refresh();
                } else {
                    // XOR is true only when the current login state differs from the one last
                    // drawn. A lost login gets the same placeholders as refresh's logged-out
                    // branch, and a new login triggers a full refresh.
                    if (loggedIn ^ UserPrefs.isLoggedIn(getActivity())) {
                        if (loggedIn) {
                            UserPrefs.logout(getActivity());
                            // Not logged in yet.
                            loggedIn = false;
                            loginHintContainer.setVisibility(View.VISIBLE);
                            divider.setVisibility(View.GONE);
                            descText.setVisibility(View.GONE);
                            chargeSwitch.setVisibility(View.GONE);

                            usedText.setText("-- 元");
                            coinText.setText("-- 牛");
                            dialContainer.updateProgress(-1, 0, getActivity());
                            updateDashboard(0, flowMode, true);
                        } else {
                            loggedIn = true;
                            refresh();
                        }
                    }
                }
            }
        }
    }
}
