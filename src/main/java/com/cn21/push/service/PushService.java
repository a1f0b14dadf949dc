/*
 * Shares one MQTT connection's state between the main-looper handler, loader threads and Paho
 * callbacks. startConnect decides whether to connect and posts loadMqttInfo after a backoff delay;
 * loadMqttInfo starts a MqttInfoLoader thread. doConnect then connects using serverUri, userName,
 * userPassword and keepAlive, which must already be set, and MqttConnectListener receives the
 * outcome. onMqttConnected subscribes pubIdList and then the device's subscribe list. isConnecting
 * blocks new attempts until it is cleared; doConnect itself clears it only when connect throws.
 */
package com.cn21.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.cn21.push.entity.ResRegister;
import com.cn21.push.task.GetSubscribeListTask;
import com.cn21.push.util.Logger;
import com.cn21.push.utils.ClientUtil;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送服务：向推送服务器注册取得 MQTT 服务器信息，连接 MQTT 并订阅绑定的与设备所关注的各公众号的主题（主题名为公众号 id），
 * 收到的消息交给 PushMsgDispatcher 分发给绑定的应用。连接失败或断开后按递增的间隔重连，网络恢复时立即重连
 */
public class PushService extends Service {

	static final String TAG = "PushService_v2.0";

	/** 首次重连的等待时间，之后每次加倍，最多 RETRY_MAX_MS */
	static final long RETRY_BASE_MS = 5000L;
	/**
	 * Caps the doubling delay at five minutes.
	 */
	static final long RETRY_MAX_MS = 5 * 60 * 1000L;

	/**
	 * Static, so they outlive a service instance. onCreate fills deviceId from ClientUtil only
	 * when it is empty, and startConnect needs userId and appSecret to be set.
	 */
	public static String deviceId;
	public static long userId;
	public static String appSecret;

	volatile boolean isConnecting;
	volatile int reconnectCount;
	volatile ResRegister mqttInfo;
	volatile String secretKey;

	/** 需要订阅的公众号 id */
	final Set<String> pubIdList = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	ServiceHandler handler;
	volatile MqttAsyncClient mqttClient;
	PushCallbackList appCallbackList;
	PushCallbackList msgCenterCallbackList;

	String serverUri;
	String userName;
	String userPassword;
	int keepAlive;

	private NetworkChangeReceiver networkReceiver;

	/**
	 * Posted through the handler so the backoff delay applies; the loader then runs on its own
	 * thread rather than on the main looper.
	 */
	private final Runnable loadMqttInfo = new Runnable() {
		@Override
		public void run() {
			new Thread(new MqttInfoLoader(PushService.this), "push-mqtt-info").start();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		log("onCreate()");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = ClientUtil.getDeviceId(this);
		}
		handler = new ServiceHandler(this, getMainLooper());
		appCallbackList = new PushCallbackList(this);
		msgCenterCallbackList = new PushCallbackList(this);
		networkReceiver = new NetworkChangeReceiver(this, this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startConnect();
		// START_STICKY lets the system restart the service after it is killed, and every start
		// retries the connection.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		log("onBind()");
		return new PushServiceBinder(this);
	}

	@Override
	public void onDestroy() {
		log("onDestroy()");
		unregisterReceiver(networkReceiver);
		// Drops a pending delayed attempt; a loader thread that has already started is not
		// stopped.
		handler.removeCallbacks(loadMqttInfo);
		MqttAsyncClient client = mqttClient;
		// Cleared first, so onMqttConnected, onSubscribeList and isMqttConnected, which each read
		// the field once, see no client.
		mqttClient = null;
		if (client != null) {
			try {
				client.disconnectForcibly(0L, 1000L);
			} catch (MqttException e) {
				log("disconnect mqtt client: " + e);
			}
			try {
				client.close();
			} catch (MqttException e) {
				log("close mqtt client: " + e);
			}
		}
		appCallbackList.kill();
		msgCenterCallbackList.kill();
		super.onDestroy();
	}

	void log(String msg) {
		Logger.log(TAG, msg);
	}

	/**
	 * Starts loading the server info and connecting, unless a connect is under way. While online
	 * it subscribes the topics added since. Without app id, secret or network it waits for the
	 * next call (bind, network change). Each retry in a row waits twice as long as the one before.
	 */
	synchronized void startConnect() {
		if (isMqttConnected()) {
			onMqttConnected();
			return;
		}
		if (isConnecting) {
			return;
		}
		if (userId == 0L || TextUtils.isEmpty(appSecret)) {
			log("startConnect() > no app id or secret yet");
			return;
		}
		if (!isNetworkConnected()) {
			log("startConnect() > no network");
			return;
		}
		isConnecting = true;
		// A reconnectCount of 0 gives 0, 1 gives 5000 and 2 gives 10000; 7 gives 320000, which is
		// capped to 300000. The shift is bounded at 10, so a large count cannot shift past the
		// width of a long.
		long delay = reconnectCount == 0 ? 0L : Math.min(RETRY_MAX_MS, RETRY_BASE_MS << Math.min(reconnectCount - 1, 10));
		reconnectCount++;
		log("startConnect() > attempt " + reconnectCount + " in " + delay + " ms");
		handler.postDelayed(loadMqttInfo, delay);
	}

	/** 用 serverUri/userName/userPassword/keepAlive 连接，结果交给 MqttConnectListener */
	synchronized void doConnect() {
		try {
			String clientId = TextUtils.isEmpty(deviceId) ? MqttAsyncClient.generateClientId() : deviceId;
			// The client is reused only for the same server URI and client id, and a missing
			// device id means a random client id. Otherwise the old client is closed and rebuilt.
			if (mqttClient != null && (!serverUri.equals(mqttClient.getServerURI())
					|| !clientId.equals(mqttClient.getClientId()))) {
				mqttClient.close();
				mqttClient = null;
			}
			if (mqttClient == null) {
				mqttClient = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
				mqttClient.setCallback(new MqttMessageListener(this));
			}
			MqttConnectOptions options = new MqttConnectOptions();
			// A persistent session: the broker keeps this client id's subscriptions and queued QoS
			// 1 messages across reconnects.
			options.setCleanSession(false);
			options.setUserName(userName);
			if (userPassword != null) {
				options.setPassword(userPassword.toCharArray());
			}
			options.setKeepAliveInterval(keepAlive);
			log("doConnect() > " + serverUri + " as " + clientId);
			mqttClient.connect(options, null, new MqttConnectListener(this));
		} catch (Exception e) {
			log("doConnect() failed > " + Logger.getStackTrace(e));
			// Clearing the flag lets the next startConnect try again; reconnectCount keeps
			// growing, so that try waits longer.
			isConnecting = false;
		}
	}

	/** 订阅每个公众号 id 的主题，再取设备的订阅列表订阅所关注公众号的主题 */
	void onMqttConnected() {
		// Read once, so an onDestroy that nulls the field concurrently cannot cause a null
		// dereference mid-loop.
		MqttAsyncClient client = mqttClient;
		if (client == null) {
			return;
		}
		for (String pubId : pubIdList) {
			try {
				// QoS 1 for every topic; a failed subscribe is logged and the rest continue.
				client.subscribe(pubId, 1);
				log("subscribe topic " + pubId);
			} catch (MqttException e) {
				log("subscribe " + pubId + " failed > " + e);
			}
		}
		new GetSubscribeListTask(this, userId, appSecret, new GetSubscribeListTask.TaskCallBack() {
			@Override
			public void callBackResult(String response) {
				onSubscribeList(response);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 订阅列表中关注的公众号（status 1）订阅其主题，取消关注的退订（pubIdList 中绑定的除外） */
	void onSubscribeList(String response) {
		MqttAsyncClient client = mqttClient;
		if (client == null || TextUtils.isEmpty(response)) {
			return;
		}
		try {
			JSONArray list = new JSONObject(response).optJSONArray("publist");
			// For example, entries {pubId 7, status 1} and {pubId 9, status 0}, with "9" in
			// pubIdList, subscribe "7" and leave "9" alone. An entry without a pubId throws and
			// ends the loop there.
			for (int i = 0; list != null && i < list.length(); i++) {
				String pubId = String.valueOf(list.getJSONObject(i).getLong("pubId"));
				if (list.getJSONObject(i).optInt("status") == 1) {
					client.subscribe(pubId, 1);
					log("subscribe topic " + pubId);
				} else if (!pubIdList.contains(pubId)) {
					client.unsubscribe(pubId);
					log("unsubscribe topic " + pubId);
				}
			}
		} catch (Exception e) {
			log("subscribe the subscribe list failed > " + e);
		}
	}

	boolean isMqttConnected() {
		MqttAsyncClient client = mqttClient;
		return client != null && client.isConnected();
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
