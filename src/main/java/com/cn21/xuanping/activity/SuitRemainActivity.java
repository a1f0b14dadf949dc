/*
 * Shows the account balance and the package usage items for the user's phone number. onCreate
 * checks the stored phone number to decide whether the package can be shown. If it can, the items
 * are parsed from suit info saved in UserPrefs, and refresh shows the stored balance or fetches it
 * with CTBalanceTask when none is saved. showLoading, showLoadFailed and hideLoading switch
 * between the loading mask and the failure layout, and tapping the failure layout retries refresh.
 */
package com.cn21.xuanping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.data.ToastUtil;
import com.cn21.xuanping.data.UnitConverter;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.model.CTPackageEntity;
import com.cn21.xuanping.model.CTPackageEntity.ProductOFFInfo;
import com.cn21.xuanping.model.CTPackageEntity.RespondRatableQuery;
import com.cn21.xuanping.model.CTUserCurrentBalanceEntity;
import com.cn21.xuanping.task.CTBalanceTask;
import com.cn21.xuanping.task.TaskExecutor;
import com.cn21.xuanping.callback.ResultCallback;
import com.cn21.xuanping.view.adapter.SuitRemainAdapter;
import com.cn21.xuanping.widget.Cn21WidgetProvider_trans;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量使用详情
 * 或者套餐使用情况。
 *
 */
public class SuitRemainActivity extends BaseActivity {
	private String logTag = SuitRemainActivity.class.getSimpleName();
	private ImageView backButton;
	private TextView titleText;
	private TextView rightText;
	private ListView suitListView;
	private SuitRemainAdapter suitAdapter;
	private List<RespondRatableQuery> remainItems;
	private RelativeLayout loadingMask;
	private RelativeLayout loadingFailLayout;
	private LinearLayout contentLayout;
	private ImageView cantCheckIcon;
	/**
	 * Set to this in onCreate before initViews, which passes it to UserPrefs and the adapter.
	 */
	Activity activity;
	TextView chargeText;
	private String suitInfo;
	private ProductOFFInfo[] productInfos;
	private RespondRatableQuery[] ratableQueries;
	boolean isSuitValid = false;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back_iv:
				finish();
				break;

			case R.id.loadingFail:
				refresh();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Posting to the UI thread lets any caller use this method. A negative amount shows "--", so
	 * the -98635 marker checked in queryBalance also displays as "--"; other values are converted
	 * from cents to yuan.
	 */
	final void showBalance(final int balanceAmount) {
		runOnUiThread(new Runnable() {

			@SuppressWarnings({ "boxing", "synthetic-access" })
			@Override
			public void run() {
				if (balanceAmount < 0) {
					chargeText.setText("--");
				} else {
					chargeText.setText(UnitConverter.centsToYuan(balanceAmount).toString()); // 赋予金额的文本
				}
			}
		});
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.head_back_iv);
		backButton.setOnClickListener(clickListener);
		titleText = (TextView) findViewById(R.id.head_title);
		titleText.setText(getResources().getString(R.string.flow_main_suit_remain));
		rightText = (TextView) findViewById(R.id.head_right_txt);
		rightText.setVisibility(View.GONE);
		chargeText = (TextView) findViewById(R.id.charge_suit_remain_charge_tv);
		int balance = UserPrefs.getSumCharge(activity); // 账号余额
		showBalance(balance);
		loadingMask = (RelativeLayout) findViewById(R.id.LoadingMask);
		loadingFailLayout = (RelativeLayout) findViewById(R.id.loadingFail);
		loadingFailLayout.setOnClickListener(clickListener);
		contentLayout = (LinearLayout) findViewById(R.id.charge_suit_remain_container);
		cantCheckIcon = (ImageView) findViewById(R.id.suit_remain_cant_check_tv);
		// isSuitValid is set in onCreate before this runs; it decides between the usage list and
		// the cannot-check icon.
		if (isSuitValid) {

			contentLayout.setVisibility(View.VISIBLE);
			cantCheckIcon.setVisibility(View.GONE);
			// Parsing happens before the adapter is built because the adapter receives
			// remainItems. On failure the list stays empty.
			parseSuitItems(); // 解析套餐项目
			suitListView = (ListView) findViewById(R.id.flow_suit_info_listView);
			suitAdapter = new SuitRemainAdapter(activity, remainItems);
			suitListView.setAdapter(suitAdapter);

		} else {
			contentLayout.setVisibility(View.GONE);
			cantCheckIcon.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 解析套餐
	 */
	private void parseSuitItems() {
		// Every ratable query of every product is flattened into one list, and null or empty
		// arrays are skipped. loadingMask and loadingFailLayout are already looked up when
		// initViews calls this, which the showLoadFailed branch needs.
		suitInfo = UserPrefs.getSuitInfo(activity);
		remainItems = new ArrayList<>();
		CTPackageEntity myPackage = GsonUtil.fromJsonClass(suitInfo,
				CTPackageEntity.class);

		if (myPackage == null) {
			showLoadFailed(); // 在主线程运行
			return;
		}
		productInfos = myPackage.items;
		if (productInfos != null && productInfos.length > 0) {
			for (ProductOFFInfo productInfo : productInfos) {
				ratableQueries = productInfo.items;
				if (ratableQueries != null && ratableQueries.length > 0) {
					for (RespondRatableQuery ratableQuery : ratableQueries) {
						remainItems.add(ratableQuery);
					}
				}
			}

		}
	}
	final void refresh() {
		// Without a network, a toast appears and the failure layout shows, and tapping that layout
		// calls refresh again.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			showLoading();
			queryBalance(); //查询余额
		} else {
			ToastUtil.showShortToast(activity,
					getResources().getString(R.string.common_net_not_available));
			showLoadFailed();
		}
	}
	
	private void queryBalance(){
		int balance = UserPrefs.getSumCharge(this);
		// -98635 表示没有保存的余额，需联网查询
		if (balance != -98635) {
			showBalance(balance);
			hideLoading();
		}else{
			CTBalanceTask balanceTask = new CTBalanceTask(activity,new ResultCallback() {
	
				@SuppressWarnings("boxing")
				@Override
				public void onResult(int resultCode, Object resultObj) {
					// Only resultCode 0 together with an entity result of 0 updates the balance,
					// storage and widget. Code 0 with any other entity result still hides loading
					// and keeps the old balance, and a nonzero code shows the failure layout.
					if (resultCode == 0) {
						CTUserCurrentBalanceEntity balanceEntity = (CTUserCurrentBalanceEntity) resultObj;
						if (balanceEntity != null && balanceEntity.result == 0) {
							int balance = AppUtils.getAvailableBalance(balanceEntity); // 可用余额
							UserPrefs.setSumCharge(activity, balance);
							showBalance(balance);
							Cn21WidgetProvider_trans.updateWidget(activity,null); // 更新桌面widget
						}
					hideLoading();
					} else {
						showLoadFailed();
					}
				}
			});
			TaskExecutor.executeConcurrent(balanceTask); //并发进行。
		}
		
	}
	
	private void showLoading() {
		loadingMask.setVisibility(View.VISIBLE);
		loadingFailLayout.setVisibility(View.GONE);
	}

	final void showLoadFailed() {
		loadingMask.setVisibility(View.GONE);
		loadingFailLayout.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		loadingMask.setVisibility(View.GONE);
		loadingFailLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_suit_remain_layout);
		activity = this;
		// Only a valid number leads to the content and a refresh; otherwise the cannot-check icon
		// shows and no request is made.
		isSuitValid = UserPrefs.isValidPhoneNumber(UserPrefs.getPhoneNum(activity));
		initViews();
		
		if (isSuitValid) { // 刷新网络
			refresh();
		}
	}
}
