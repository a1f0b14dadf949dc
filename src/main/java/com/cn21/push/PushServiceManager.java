/*
 * Singleton front end of the push SDK. registerMsgCenter saves the app id and secret through
 * ClientUtil, then starts and binds PushService. The binder arrives in connection as a
 * PushServiceStub; each PushCallback queued by bindPushService is then registered, followed by an
 * MQTT connect. The account APIs read the saved id and secret back from ClientUtil and run an
 * AsyncTask on the thread pool. Each task's result goes through ListenerCallBack, which for
 * subscribe and unsubscribe also has the service resubscribe. pushService and callbacks are
 * guarded by this object's monitor.
 */
package com.cn21.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cn21.push.inter.PushListener;
import com.cn21.push.inter.ResponeListener;
import com.cn21.push.net.NetAccessor;
import com.cn21.push.service.IPushServiceCallback;
import com.cn21.push.service.PushService;
import com.cn21.push.service.PushServiceStub;
import com.cn21.push.task.GetPubAccountInfoTask;
import com.cn21.push.task.GetReasonTask;
import com.cn21.push.task.ReportAccountTask;
import com.cn21.push.task.SearchPubAccountTask;
import com.cn21.push.task.SubscribePubTask;
import com.cn21.push.task.UnSubscribePubTask;
import com.cn21.push.util.Logger;
import com.cn21.push.utils.ClientUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送 SDK 的入口：注册消息中心并绑定推送服务，接收公众号消息；公众号的订阅、查询、搜索与举报接口。
 * 接口的结果在 UI 线程上交给 ResponeListener（失败时为 null）
 */
public class PushServiceManager {

	private static final String TAG = PushServiceManager.class.getSimpleName();

	/**
	 * Created lazily under the class lock in getInstance and never replaced.
	 */
	private static PushServiceManager instance;

	private Context context;
	private long appId;
	private String appSecret;
	/**
	 * Null until the service connects and again after it disconnects; read and written only under
	 * this object's monitor.
	 */
	private PushServiceStub pushService;
	/** bindPushService 登记的回调，服务连上时逐个注册 */
	private final List<PushCallback> callbacks = new ArrayList<PushCallback>();

	private final ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.log(TAG, "onServiceConnected() " + name);
			// Only an in-process binder is a PushServiceStub; any other binder is ignored, and
			// pushService stays null.
			if (service instanceof PushServiceStub) {
				// This is the same monitor the synchronized methods use, so a bindPushService that
				// races with the connect neither misses its callback nor attaches it twice.
				synchronized (PushServiceManager.this) {
					pushService = (PushServiceStub) service;
					// The list is never cleared, so each reconnect registers every callback again
					// and calls connetMqtt once per callback.
					for (PushCallback callback : callbacks) {
						attach(callback);
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.log(TAG, "onServiceDisconnected() " + name);
			synchronized (PushServiceManager.this) {
				// From here on, bindPushService only queues and refreshTopics does nothing until
				// the next connect.
				pushService = null;
			}
		}
	};

	private PushServiceManager() {
	}

	public static synchronized PushServiceManager getInstance() {
		if (instance == null) {
			instance = new PushServiceManager();
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
		Logger.setDebugMode(debug);
	}

	/**
	 * 保存 appId 与 appSecret，启动并绑定推送服务
	 */
	public void registerMsgCenter(Context context, long appId, String appSecret) {
		// Uses the application context, so the long-lived singleton does not hold on to the
		// caller's activity.
		this.context = context.getApplicationContext();
		this.appId = appId;
		this.appSecret = appSecret;
		// Saved here so that the account APIs, which read ClientUtil rather than these fields,
		// work after this call.
		ClientUtil.saveAppId(this.context, appId);
		ClientUtil.saveAppSecret(this.context, appSecret);
		Intent intent = new Intent(this.context, PushService.class);
		// startService makes PushService run onStartCommand, which calls startConnect; bindService
		// then delivers the binder to connection.
		this.context.startService(intent);
		this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 接收 pubId 公众号的消息：服务连上后注册消息中心回调并连接 MQTT
	 */
	public synchronized void bindPushService(long pubId, PushListener listener) {
		// Every call adds a callback, even for a pubId already bound, so two calls mean two
		// registrations.
		PushCallback callback = new PushCallback(pubId, listener);
		callbacks.add(callback);
		if (pushService != null) {
			attach(callback);
		}
	}

	/**
	 * Callers hold the monitor and have checked pushService. pub_type 1 registers the callback as
	 * a message-center callback, then connetMqtt uses the appId and appSecret fields set by
	 * registerMsgCenter.
	 */
	private void attach(PushCallback callback) {
		try {
			Bundle extras = new Bundle();
			extras.putInt("pub_type", 1);
			pushService.registerCallback(extras, callback);
			pushService.connetMqtt(appId, appSecret);
		} catch (RemoteException e) {
			Logger.log(TAG, "attach callback failed > " + Logger.getStackTrace(e));
		}
	}

	/**
	 * 订阅后（退订后同样）推送服务按设备的订阅列表订阅或退订所关注公众号的主题
	 */
	public void subscribePub(Context context, long pubId, List<String> tags, ResponeListener listener) {
		// The true flag makes the result also trigger refreshTopics. The argument order differs
		// from getPubAccountInfo, where pubId comes before the secret.
		execute(new SubscribePubTask(context, ClientUtil.getAppId(context), ClientUtil.getAppSecret(context), pubId,
				tags, new ListenerCallBack(listener, true)));
	}

	public void unSubscribePub(Context context, long pubId, int event, List<String> tags, ResponeListener listener) {
		execute(new UnSubscribePubTask(context, ClientUtil.getAppId(context), ClientUtil.getAppSecret(context), pubId,
				event, tags, new ListenerCallBack(listener, true)));
	}

	public void getPubAccountInfo(Context context, long pubId, ResponeListener listener) {
		execute(new GetPubAccountInfoTask(context, ClientUtil.getAppId(context), pubId, ClientUtil.getAppSecret(context),
				new ListenerCallBack(listener)));
	}

	public void searchPubAccount(Context context, String keyword, ResponeListener listener) {
		execute(new SearchPubAccountTask(context, ClientUtil.getAppId(context), keyword, ClientUtil.getAppSecret(context),
				new ListenerCallBack(listener)));
	}

	/**
	 * 同步获取已订阅的公众号列表（在后台线程调用），取不到设备 id 或请求失败时返回 null
	 */
	public String getSubscribeList(Context context) {
		// Runs two blocking requests on the calling thread: first the device token, then the list
		// keyed by it.
		long appId = ClientUtil.getAppId(context);
		String appSecret = ClientUtil.getAppSecret(context);
		String deviceToken = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
		if (TextUtils.isEmpty(deviceToken)) {
			return null;
		}
		return NetAccessor.getSubscribeList(context, appId, deviceToken, appSecret);
	}

	public void getReason(Context context, ResponeListener listener) {
		execute(new GetReasonTask(context, ClientUtil.getAppId(context), ClientUtil.getAppSecret(context),
				new ListenerCallBack(listener)));
	}

	/**
	 * 举报公众号（msgId 为 -1）或它的一条消息，reasonIds 为逗号分隔的原因 id
	 */
	public void reportAccount(Context context, long pubId, String reasonIds, String explain, long msgId,
			ResponeListener listener) {
		execute(new ReportAccountTask(context, ClientUtil.getAppId(context), ClientUtil.getAppSecret(context), pubId,
				reasonIds, explain, msgId, new ListenerCallBack(listener)));
	}

	/** 推送服务连着 MQTT 时即重新订阅（onMqttConnected 取订阅列表），否则开始连接 */
	private synchronized void refreshTopics() {
		if (pushService != null) {
			try {
				pushService.connetMqtt(appId, appSecret);
			} catch (RemoteException e) {
				Logger.log(TAG, "refresh topics failed > " + Logger.getStackTrace(e));
			}
		}
	}

	private static void execute(AsyncTask<Void, Void, String> task) {
		// The thread pool lets these tasks run in parallel instead of queuing on AsyncTask's
		// default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 把各任务的回调接到 ResponeListener
	 */
	private static class ListenerCallBack implements SubscribePubTask.TaskCallBack, UnSubscribePubTask.TaskCallBack,
			GetPubAccountInfoTask.TaskCallBack, SearchPubAccountTask.TaskCallBack, GetReasonTask.TaskCallBack,
			ReportAccountTask.TaskCallBack {

		private final ResponeListener listener;
		/** 订阅与退订：回复后让推送服务更新所订阅的主题 */
		private final boolean refreshTopics;

		ListenerCallBack(ResponeListener listener) {
			this(listener, false);
		}

		ListenerCallBack(ResponeListener listener, boolean refreshTopics) {
			this.listener = listener;
			this.refreshTopics = refreshTopics;
		}

		@Override
		public void callBackResult(String response) {
			// Refreshes even when response is null, so a failed subscribe still triggers a
			// resubscribe.
			if (refreshTopics) {
				getInstance().refreshTopics();
			}
			if (listener != null) {
				listener.onCallBack(response);
			}
		}
	}

	/**
	 * 注册到推送服务的回调，把消息交给应用的 PushListener
	 */
	private static class PushCallback extends Binder implements IPushServiceCallback {

		private final long pubId;
		private final PushListener listener;

		PushCallback(long pubId, PushListener listener) {
			this.pubId = pubId;
			this.listener = listener;
		}

		@Override
		public long getPubId() {
			return pubId;
		}

		@Override
		public void response(Bundle extras) {
			// Messages with no listener or no extras are dropped. TOPIC is passed on as the pubId
			// argument, and a missing TOPIC reads as 0.
			if (listener != null && extras != null) {
				listener.onPushResponse(extras.getLong("TOPIC"), extras.getString("EXTRA_DATA"));
			}
		}

		@Override
		public IBinder asBinder() {
			// The callback object is its own binder, which works because the service runs in the
			// same process.
			return this;
		}
	}
}
