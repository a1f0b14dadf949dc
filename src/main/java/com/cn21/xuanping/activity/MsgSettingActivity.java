/*
 * Settings screen for message notices. It shows the stored message-list limit, lets the user pick
 * a new one from a slide-up chooser, and lists the subscribed public accounts. Tapping an account
 * opens MsgDetailActivity and clears that account's unread count in the database and the
 * home-screen widget on a background thread. When the user leaves, sendLimitChanged compares
 * messageLimit with the value read at start and checks numUpdated. If either changed, it
 * broadcasts a change action.
 */
package com.cn21.xuanping.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.IntentHelper;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.model.MsgPubSubscribeEntity;
import com.cn21.xuanping.model.MsgSettingNumChooseEntity;
import com.cn21.xuanping.task.SubscribeListTask;
import com.cn21.xuanping.task.TaskExecutor;
import com.cn21.xuanping.callback.ResultCallback;
import com.cn21.xuanping.view.adapter.NumChooseAdapter;
import com.cn21.xuanping.view.adapter.PubSwitchAdapter;
import com.cn21.xuanping.widget.Widget4x2Provider;
import com.cn21.xuanping.widget.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *消息公告，
 *信息设置的主界面
 */
public class MsgSettingActivity extends BaseActivity {

	private static final String logTag = MsgSettingActivity.class
			.getSimpleName();

	private ImageView backButton;
	private TextView titleText;
	private TextView rightText;
	private RelativeLayout settingLayout;
	TextView numLimitText;

	private ListView numChooseList;
	PubSwitchAdapter appAdapter;
	private NumChooseAdapter numAdapter;
	private int[] numOptions;
	List<MsgSettingNumChooseEntity> numEntities;

	RelativeLayout numChooseLayout;
	RelativeLayout listLayout;
	ListView appListView;
	ScrollView scrollView;
	int messageLimit;
	/**
	 * Snapshot of the limit taken in onCreate; it is used only to detect a change on exit.
	 */
	private int originalLimit;

	// 公号Item 点击事件
	private AdapterView.OnItemClickListener appItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("boxing")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try{
				MsgPubSubscribeEntity entity = (MsgPubSubscribeEntity) parent
						.getAdapter().getItem(position);

				// Zeroing msgUnread on the adapter item before notifyDataSetChanged updates the
				// row at once, while the stored count is cleared later by clearUnreadCount.
				entity.msgUnread = 0;
				// The id and name go in as plain extras and also inside the MsgPubAccountEntity
				// parcelable, which is what MsgDetailActivity reads.
				Bundle b = new Bundle();
				b.putLong("pubId", entity.pubId);
				b.putString("pubName", entity.pubName);
				MsgPubAccountEntity account = new MsgPubAccountEntity();
				account.pubId = entity.pubId;
				account.pubName = entity.pubName;
				account.appIcon = entity.icon;
				account.memo = entity.memo;
				b.putParcelable("msgPubAccountEntity", account);
				IntentHelper.startSlideActivityWithExtras(
						MsgSettingActivity.this, MsgDetailActivity.class, b);
				appAdapter.notifyDataSetChanged();
				clearUnreadCount(entity.pubId);
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}
	};
	private boolean numUpdated = false;

	/**
	 * 标记该订阅号的消息清零
	 * 
	 * @param pubId
	 */
	private void clearUnreadCount(final long pubId) {

		// 确认更改, 更新个数，以及桌面信息。
		numUpdated = true;
		// numUpdated has already been set on the UI thread, so a later sendLimitChanged broadcasts
		// even while this write is still running. The thread marks the account's messages read,
		// then saves the widget unread total, then asks the 4x2 widget to refresh, in that order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PushDbManager.getInstance().markMessagesRead(
						MsgSettingActivity.this, pubId);
				WidgetUtils.saveMsgUnread(MsgSettingActivity.this);
				Widget4x2Provider
						.sendRefreshBroadcast(MsgSettingActivity.this);
			}
		}).start();

	}

	/**
	 * 页面的点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back_iv:
				// The broadcast is sent before finish, so a limit change is announced when the
				// back icon is used.
				sendLimitChanged();
				finish();
				break;
			case R.id.msg_setting_rl:
				// The chooser is rebuilt on each open so that the option matching the current
				// limit is the one checked.
				initNumChooseView(); // 限定条数
				slideView(listLayout); // 滑动view
				break;
			case R.id.msg_setting_num_choose_rly:
				// Tapping the dimmed area around the list hides the chooser.
				numChooseLayout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings({ "boxing" })
	final void initNumChooseView() {
		numChooseLayout = (RelativeLayout) findViewById(R.id.msg_setting_num_choose_rly);
		// The background starts transparent; the end of slideView's animation switches it to the
		// dark overlay colour.
		numChooseLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		listLayout = (RelativeLayout) findViewById(R.id.msg_setting_list_layout);
		numChooseLayout.setOnClickListener(clickListener);
		numChooseList = (ListView) findViewById(R.id.msg_setting_num_choose_listView);

		// Options come from an integer array resource. Only an option equal to messageLimit is
		// marked checked, so with the default limit of 5, only an entry equal to 5 is checked; if
		// no entry matches, no row is checked.
		numOptions = getResources().getIntArray(R.array.msg_setting_num_choose);
		// 显示选择窗口
		numEntities = new ArrayList<>();

		for (int i : numOptions) {
			MsgSettingNumChooseEntity entity = new MsgSettingNumChooseEntity();
			entity.chooseNum = i;
			if (i == messageLimit) { //当前条数
				entity.isChecked = true;
			}
			numEntities.add(entity);
		}

		numAdapter = new NumChooseAdapter(this, numEntities);
		numChooseList.setAdapter(numAdapter);
		numChooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 隐藏选择窗口，保存选定的条数到 sp中
				numChooseLayout.setVisibility(View.GONE);			
				// The choice takes effect at once in the label and in Preferences, under the same
				// key that onCreate reads. The broadcast waits until sendLimitChanged runs.
				messageLimit= numEntities.get(position).chooseNum;
				numLimitText.setText(messageLimit + "");
				Preferences.putInt("key_message_list_limit",
						messageLimit);
			}
		});
	}

	/**
	 * Sizes the list to its full content height so that it does not scroll by itself inside the
	 * ScrollView. Each row is built and measured unconstrained, and the heights are summed.
	 * Dividers are then added between rows: for example, three 60 px rows with 1 px dividers give
	 * 180 + 2 = 182 px.
	 */
	private void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * 加载已订阅的公号列表
	 */
	private void loadSubscribedPubs() {

		// Sizes the list for whatever the adapter holds before data arrives; it is sized again
		// after items are added.
		setListViewHeight(appListView);
		TaskExecutor.executeConcurrent(new SubscribeListTask(this,new ResultCallback() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(int resultCode, Object resultObj) {
						if (resultObj != null) {
							List<MsgPubSubscribeEntity> subscribes = (List<MsgPubSubscribeEntity>) resultObj;
							// A null or empty result leaves the list as it is. Otherwise the items
							// are appended, the list is resized, and the scroll view returns to
							// the top.
							if (subscribes.size() > 0) {
								appAdapter.addItems(subscribes);
								setListViewHeight(appListView);
								appAdapter.notifyDataSetChanged();
								scrollView.smoothScrollTo(0, 0);
							}
						}

					}
				}));
	}
	
	final void sendLimitChanged() {
		// 关闭，发送公号设置变更广播
		if (originalLimit != messageLimit || numUpdated) {
			Intent intent = new Intent();
			intent.setAction("com.cn21.xuanping_ACTION_CHANGE_MSG_LIST_NUM");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishing comes first, but the change broadcast is still sent afterwards.
		super.onBackPressed();
		sendLimitChanged();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_setting_layout);

		// head
		backButton = (ImageView) findViewById(R.id.head_back_iv); // 返回
		backButton.setOnClickListener(clickListener);
		titleText = (TextView) findViewById(R.id.head_title);
		titleText.setText(getResources().getString(R.string.common_setting)); //标题。
		rightText = (TextView) findViewById(R.id.head_right_txt); //右标题
		rightText.setVisibility(View.GONE);
		// content
		settingLayout = (RelativeLayout) findViewById(R.id.msg_setting_rl);
		settingLayout.setOnClickListener(clickListener);
		// setting MessageLimit
		numLimitText = (TextView) findViewById(R.id.msg_setting_num_limit_txt);
		// 5 is used when no limit has been stored.
		messageLimit = Preferences.getInt("key_message_list_limit", 5);
		originalLimit = messageLimit;
		numLimitText.setText(messageLimit + "");
		// show app List
		appListView = (ListView) findViewById(R.id.msg_setting_app_listView);
		appAdapter = new PubSwitchAdapter(this);
		appListView.setAdapter(appAdapter);
		appListView.setOnItemClickListener(appItemClickListener);

		scrollView = (ScrollView) findViewById(R.id.msg_setting_scrollv);

		loadSubscribedPubs();
		// This call also sets numChooseLayout, which onKeyDown and slideView check for null.
		initNumChooseView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// While the chooser is visible, back hides it and consumes the key, so the screen stays
		// open. Otherwise default handling runs, which leads to onBackPressed and its broadcast.
		if (keyCode == KeyEvent.KEYCODE_BACK && numChooseLayout != null
				&& numChooseLayout.getVisibility() == View.VISIBLE) {
			numChooseLayout.setVisibility(View.INVISIBLE);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void slideView(View view) {
		if (numChooseLayout != null) {
			numChooseLayout.setVisibility(View.VISIBLE);
			int layoutHeight = view.getHeight();
			// Slides the given view up from its own height below into place over 100 ms.
			TranslateAnimation animation = new TranslateAnimation(0, 0,layoutHeight, 0);
			animation.setDuration(100);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					numChooseLayout.setBackgroundColor(getResources().getColor(
							R.color.common_30_black));
				}
			});
			view.startAnimation(animation);
		}
	}
}
