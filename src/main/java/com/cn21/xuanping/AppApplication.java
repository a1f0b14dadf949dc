/*
 * Application entry point that, on each process start, launches the timer and weather services,
 * installs a logging crash handler, and sets up analytics, authorization and the push service. In
 * the main process only, it also subscribes the current subscriber id once. The static instance is
 * set first because isMainProcess and the push listener both read it. Incoming push messages
 * arrive through pushListener, are parsed into PushMessageEntity objects and handed to a
 * NotificationTask through TaskExecutor.
 */
package com.cn21.xuanping;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.ct.Authorizer;

import com.cn21.app.lib.util.CN21Lib;
import com.cn21.push.PushServiceManager;
import com.cn21.push.inter.PushListener;
import com.cn21.push.inter.ResponeListener;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.model.PushMessageEntity;
import com.cn21.xuanping.task.NotificationTask;
import com.cn21.xuanping.task.TaskExecutor;
import com.cn21.xuanping.task.ThemeConfigLoader;
import com.cn21.xuanping.weather.util.WeatherTaskRunner;
import com.cn21.xuanping.widget.TimerService;
import com.wbtech.ums.UmsAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApplication extends Application {
	/**
	 * Set at the start of onCreate and null before that, so any code reading it must run after
	 * onCreate has begun.
	 */
	public static AppApplication instance = null;

	protected static final String logTag = AppApplication.class
			.getSimpleName();

	/**
	 * Finds the running process with the current pid and requires its name to equal the package
	 * name, so a secondary process declared under another name gets false.
	 */
	private boolean isMainProcess() {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) instance
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid
					&& appProcess.processName.equalsIgnoreCase(instance
							.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppApplication.instance = this;
		LogUtil.d(logTag, "onCreate() >>  Process id : "
				+ android.os.Process.myPid());
		LogUtil.d(logTag, "AppApplication  onCreate() ------> startService");
		startService(new Intent(this, TimerService.class));
		WeatherTaskRunner.startWeatherService(this);

		// 初始化资源主题配置文件加载器
		ThemeConfigLoader.getInstance().init(getApplicationContext());

		// Written as true on every launch, not only the first one.
		Preferences.putBoolean("key_is_first_install", true);

		// 设置异常捕获器
		CrashHandler crashHandler = new CrashHandler(this);
		// The handler is built before this call so it captures the previous default handler and
		// can pass crashes on to it.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		
		// use the cobub SDK
		UmsAgent.init(AppApplication.instance, "http://cobub.example/app/");

		CN21Lib mCn21Lib = new CN21Lib(this);

		Authorizer.init(getApplicationContext(), "YOUR_APP_ID", mCn21Lib.c());

		// 调试模式控制
		PushServiceManager.getInstance().setDebugMode(false);
		// 加入消息中心服务并绑定
		PushServiceManager.getInstance().registerMsgCenter(this,
				3273302L, mCn21Lib.a());
		PushServiceManager.getInstance().bindPushService(mCn21Lib.b(),
				pushListener);

		// The subscribed flag is keyed per subscriber id, so each id needs one successful
		// subscription; an empty or failed response leaves the flag unset and the next launch
		// tries again.
		final String sSubscriberId = AppUtils.getValidSubscriberId(this);
		// 消息中心默认订阅
		if (isMainProcess()
				&& !Preferences.getBoolean("key_message_subscribe"
						+ sSubscriberId, false)) {
			PushServiceManager.getInstance().subscribePub(this,
					mCn21Lib.b(), null, new ResponeListener() {

						@Override
						public void onCallBack(String response) {
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject json = new JSONObject(response);
									// optInt returns 0 when errorCode is absent, so a JSON reply
									// without it also counts as success.
									int errorCode = json.optInt("errorCode");
									if (errorCode == 0) {
										Preferences.putBoolean(
												"key_message_subscribe"
														+ sSubscriberId, true);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	/***
	 * pushListener收到服务发送的消息后，解析消息并交给后台任务处理
	 */
	public PushListener pushListener = new PushListener() {

		// Runs once per pushed message; empty text, or text for which GsonUtil returns null, is
		// dropped. pubId and the local receive time are stamped onto the entity before the
		// notification task is queued.
		@Override
		public void onPushResponse(long pubId, String message) {
			if (!TextUtils.isEmpty(message)) {
				LogUtil.d(logTag, "PushListener >>  Process id : "
						+ android.os.Process.myPid());
				PushMessageEntity entity = GsonUtil.fromJsonClass(message,
						PushMessageEntity.class);
				if (entity != null) {
					entity.pubId = pubId;
					entity.time = System.currentTimeMillis();

					NotificationTask nTask = new NotificationTask(
							AppApplication.instance, entity);
					TaskExecutor.executeSerial(nTask);
				}
			}

		}
	};
}
