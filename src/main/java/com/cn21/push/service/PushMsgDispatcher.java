/*
 * Routes each incoming push message to its receivers and reports the outcome to the broker.
 * handlePushMessage reads the payload's dispatch type and first tries the remote callbacks
 * registered in the two PushCallbackLists. Receivers not reached that way are served by starting
 * the message-handling service in other packages. Their names come from a shared preference cache
 * or, when missing, from an asynchronous public-account lookup whose callback classes re-enter
 * dispatchToSingleService, dispatchToMultiService or handleDispatchToBothService. A message
 * normally ends with an ack on /PubAck or a failure ack on /PubAck/DispatchFail.
 */
package com.cn21.push.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.cn21.push.PushServiceManager;
import com.cn21.push.util.KeyEncoder;
import com.cn21.push.util.Logger;
import com.cn21.push.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class PushMsgDispatcher {
	/**
	 * Also used as the log tag by the three lookup callback classes.
	 */
	static final String logTag = PushMsgDispatcher.class.getSimpleName();
	
	/**
	 * 判断是否有对应的处理服务
	 * @return 返回null表示不存在对应的服务，需要进行异常处理
	 */
	private static Intent resolveServiceIntent(Context context, String packageName) {
		// A package counts as a target only when the package manager finds a service for the
		// message-handling action inside it; any exception is swallowed and reported as null,
		// meaning no service.
		try {
			Intent serviceIntent = new Intent("com.cn21.push.ACTION_HANDLE_MSG");
			// Restricting the intent to one package makes both the query and the later
			// startService address only that app.
			serviceIntent.setPackage(packageName);
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> services = pm.queryIntentServices(serviceIntent, 0);
			if (services != null && services.size() > 0) {
				return serviceIntent;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	private static String getPubPackageName(Context context, long pubId) {
		// Same cache file the callback classes write; a missing key yields null, which callers
		// treat as a reason to ask the server.
		Preferences prefs = new Preferences(context, "cn21_push_prefernce_pubid_package");
		//获取公众账号跳转的应用包名
		return prefs.getString(KeyEncoder.encode(pubId+""), null);
	}
	
	
	/**
	 * 消息处理（SDK为主，推送服务为辅）分发处理规则
	 */
	public static void handlePushMessage(Context context, long pubId, String msgPayload, 
			final MqttAsyncClient mqttClient, PushCallbackList msgCenterCallbackList, 
			PushCallbackList appCallbackList ) {
		// Any exception, including a payload that is not JSON, is logged here, and the message
		// then gets neither an ack nor a failure ack.
		try {
			JSONObject jsonObject = new JSONObject(msgPayload);
			// optLong returns 0 when msgId is absent, so msgId becomes "0", which is not empty and
			// is still acked.
			String msgId = jsonObject.optLong("msgId") + "";
			// A missing dispatch field reads as 0, which matches no branch, so such a message is
			// dropped without any ack.
			int dispatchType = jsonObject.optInt("dispatch");
			// The bundle given to callbacks carries the pubId under TOPIC and the raw payload
			// under EXTRA_DATA.
			Bundle msgBundle = new Bundle();
			msgBundle.putLong("TOPIC", pubId);
			msgBundle.putString("EXTRA_DATA", msgPayload);
			// Type -1 is handled by this SDK itself: it is acked at once and may carry a command.
			if (dispatchType == -1) {
				dispatchToSdk(context, mqttClient, pubId, msgId, jsonObject.optString("msgType"), jsonObject.optString("appAction"));
			} else if (dispatchType == 1) { //走应用分发
				// A registered app callback for this pubId takes priority; the service route is
				// used only when none matched.
				boolean isSendToAppCallback =sendToAppCallback(appCallbackList, pubId, msgBundle);
				if (isSendToAppCallback) {
					publishAckMsg(mqttClient, msgId);
				} else {
					dispatchToAppService(context, mqttClient, msgId, pubId, msgPayload );
				}
			} else if (dispatchType == 3){ //走公众账号分发
				boolean isMsgCenterCallbackExist = sendToMsgCenterCallbacks(msgCenterCallbackList, msgBundle);
				if (isMsgCenterCallbackExist) {
					publishAckMsg(mqttClient, msgId);
				} else {
					dispatchToMsgCenterService(context, mqttClient, msgId, pubId, msgPayload);
				}
			} else if (dispatchType == 4) { //应用与公众账号都分发
				// Records that an ack was already sent, so later steps send neither a second ack
				// nor a failure ack.
				boolean isNeedToPublish = false;
				boolean isSendToAppCallback =sendToAppCallback(appCallbackList, pubId, msgBundle);
				boolean isMsgCenterCallbackExist =sendToMsgCenterCallbacks(msgCenterCallbackList, msgBundle);
				if (isSendToAppCallback || isMsgCenterCallbackExist) {
					//当应用注册了回调消息，或公众账号有注册回调函数时，在这里直接发送ack消息
					publishAckMsg(mqttClient, msgId);
					isNeedToPublish = true;
				}
				// Services are tried only for a side no callback reached; for example, an app
				// callback found with no message-center callback gives flags true and false, so
				// only message-center services are tried.
				if (!isSendToAppCallback || !isMsgCenterCallbackExist) {
					dispatchToBothService(context, mqttClient, msgId, pubId, msgPayload, isNeedToPublish, isSendToAppCallback, isMsgCenterCallbackExist );
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(logTag, "handler push msg exception--"+msgPayload+" , printStackTrace > " +Logger.getStackTrace(e));
			Logger.log(logTag, "handler push msg exception--  e.getMessage() > "+e.getMessage());
		}
	}
	
	private static void dispatchToSdk(Context context, final MqttAsyncClient mqttClient, long pubId, String msgId, String msgType, String reservedFlag) {
		// Acks before looking at the content, so a command message is acked even if it changes
		// nothing.
		publishAckMsg(mqttClient, msgId);
		Logger.log(logTag, "dispatchSDK ------------> pubId ： " + pubId);
		
		// Only a COMMAND with appAction "01" clears the cache; wiping both keys makes the next
		// type 1, 3 or 4 message fetch package names from the server.
		if (msgType != null && msgType.equals("COMMAND")) {
			if (reservedFlag != null && reservedFlag.equals("01")) {
				//清除本地缓存的 包名
				Logger.log(logTag, "clear pub info ------------> ");
				Preferences prefs = new Preferences(context, "cn21_push_prefernce_pubid_package");
				prefs.putString("KEY_MSGCENTER_PKGNAME", null);
				prefs.putString(KeyEncoder.encode(pubId+""), null);
			}
		}
	}
	
	/**
	 * Synchronized on the PushMsgDispatcher class, a lock shared with dispatchToBothService and
	 * dispatchToMsgCenterService.
	 */
	private static synchronized void dispatchToAppService(Context context, final MqttAsyncClient mqttClient, String msgId, long pubId, String msgPayload) {
		String packageName = getPubPackageName(context, pubId);
		Logger.log(logTag, "dispatchToAppService >>   packageName : " + packageName);
		if (TextUtils.isEmpty(packageName)) { //不存在对应的服务 ， 从服务器获取
			PushServiceManager.getInstance().getPubAccountInfo(context, pubId, new AppPackageCallback(context,pubId, mqttClient, msgId, msgPayload));
		} else {
			dispatchToSingleService(context, mqttClient, msgId, packageName, pubId, msgPayload);
		}
	}
	
	private static synchronized void dispatchToBothService(Context context, 
			final MqttAsyncClient mqttClient, String msgId, long pubId, String msgPayload, boolean isNeedToPublish, boolean isSendToAppCallback, boolean isMsgCenterCallbackExist) {
		String packageName = getPubPackageName(context, pubId);
		String [] packageNames = getLocalMsgCenterPackageNames(context,pubId);
		//是否需要从服务端更新信息
		boolean isNeedToUpdate = !( (isSendToAppCallback || !TextUtils.isEmpty(packageName)) && (isMsgCenterCallbackExist ||(packageNames != null && packageNames.length > 0))  );
		
		Logger.log(logTag, "dispatchToBothService >>  packageName : " + packageName 
				+" , packageNames : "+ ( packageNames == null ? packageNames : packageNames.toString() ) + " , isNeedToUpdate : " + isNeedToUpdate);
		if ( isNeedToUpdate ) {
			PushServiceManager.getInstance().getPubAccountInfo(context, pubId, new BothServiceCallback(context, pubId, mqttClient, msgId, msgPayload, isNeedToPublish, isSendToAppCallback, isMsgCenterCallbackExist));
		} else {
			// Both sides are resolvable locally, so dispatch continues right away with the cached
			// names.
			handleDispatchToBothService(context, mqttClient, msgId, pubId, msgPayload, isNeedToPublish, isSendToAppCallback, isMsgCenterCallbackExist, packageName, packageNames);
		}
	}


	static void dispatchToSingleService(Context context, final MqttAsyncClient mqttClient, String msgId,
			String packageName, long pubId, String msgPayload) {
		// A null intent means the package has no handler service, which turns into a failure ack.
		Intent service = resolveServiceIntent(context, packageName);
		if (service != null) {
			service.putExtra("pubId", pubId);
			service.putExtra("data", msgPayload);
			Logger.log(logTag, "dispatchToSingleService() >>  startService  >>  pubId: "+pubId);
			// The ack is sent once startService was called, without waiting for the service to
			// process the message.
			context.startService(service);
			//消息分发成功后发布确认消息
			publishAckMsg(mqttClient, msgId);
		} else {
			//如果服务不存在，则发送服务分发失败的消息
			publishFailAckMsg(mqttClient, msgId);
			Logger.log(logTag, "service does not exist");
		}
	}
	
	static void dispatchToMultiService(Context context, final MqttAsyncClient mqttClient, String msgId,
			String[] packageNames, long pubId, String msgPayload) {
		// One ack covers the whole fan-out: for example, two names of which one resolves start one
		// service and publish an ack; a failure ack is sent only when no name resolves.
		boolean isDispatched = false; //是否已经有服务存在 
		// packageNames must be non-null; both callers check this before calling.
		for(int i =0 ; i<packageNames.length;i++) {
			String packageName = packageNames[i];
			Intent service = resolveServiceIntent(context, packageName);
			if(service != null) {
				service.putExtra("pubId", pubId);
				service.putExtra("data", msgPayload);
				Logger.log(logTag, "dispatchToMultiService() >>  startService  >>  pubId: "+pubId);
				context.startService(service);
				isDispatched = true;
			}
		}
		if (isDispatched) {
			publishAckMsg(mqttClient, msgId);
		} else {
			publishFailAckMsg(mqttClient, msgId);
		}
		
	}
	
	
	/**
	 * 判断指定公众账号是否注册自己监听消息的回调函数
	 * 
	 */
	private static boolean sendToAppCallback(PushCallbackList appCallbackList, long pubId,
			Bundle msgBundle) {
		boolean result = false;
		// beginBroadcast must be matched by finishBroadcast, hence the finally block; only the
		// first callback whose pubId matches receives the message.
		int callbacksNum = appCallbackList.beginBroadcast();	
		try {
			for ( int i = 0 ; i <callbacksNum ; i++) {
				// The cast relies on PushServiceBinder.registerCallback registering only
				// IPushServiceCallback instances.
				IPushServiceCallback callback = (IPushServiceCallback) appCallbackList.getBroadcastItem(i);
				long cbPubId = callback.getPubId();
				if ( pubId==cbPubId ) {
					// If this call throws, result is still false, so the caller falls back to the
					// service route.
					callback.response(msgBundle);
					result = true;
					break;
				}					
			}
			Logger.log(logTag,  "sendApp ---> callbacksNum : " + callbacksNum);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			appCallbackList.finishBroadcast();
		}
		return result;
	}
	

	/**
	 * 判断有么有公众账号已经有回调注册（隶属于消息中心）
	 */
	private static boolean sendToMsgCenterCallbacks(PushCallbackList msgCenterCallckList,
			Bundle msgBundle) {
		boolean result = false;
		int callbacksNum = msgCenterCallckList.beginBroadcast();	
		try {
			// Message-center callbacks are not filtered by pubId: every registered pubId gets the
			// message, each once; for example, callbacks with pubIds 5, 5 and 7 yield two
			// deliveries.
			List<Long> pubIds = new ArrayList<Long>();
			for ( int i = 0 ; i <callbacksNum ; i++) {
				IPushServiceCallback callback = (IPushServiceCallback) msgCenterCallckList.getBroadcastItem(i);
				long cbPubId = callback.getPubId();
				if (!pubIds.contains(cbPubId)) {//判断该pubId是否已经发送过
					callback.response(msgBundle);
					result = true;
					pubIds.add(cbPubId);
				}				
			}
			// Logs the number of distinct pubIds reached, not the number of registered callbacks.
			Logger.log(logTag,  "sendMsgCenter ---> callbacksNum : " + pubIds.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			msgCenterCallckList.finishBroadcast();
		}
		return result;
	}
	
	private static synchronized void dispatchToMsgCenterService(Context context, final MqttAsyncClient mqttClient,
			String msgId, long pubId, String msgPayload) {
		String [] packageNames = getLocalMsgCenterPackageNames(context,pubId);
		// Only an absent or empty cached list triggers the server lookup; otherwise the cached
		// names are used as they are.
		if (packageNames == null || packageNames.length == 0) {
			PushServiceManager.getInstance().getPubAccountInfo(context, pubId, new MsgCenterCallback( context, mqttClient, msgId, pubId, msgPayload));
		} else {
			dispatchToMultiService(context, mqttClient, msgId, packageNames, pubId, msgPayload);
		}
	}


	static void handleDispatchToBothService(Context context, final MqttAsyncClient mqttClient, String msgId, long pubId,
			String msgPayload, boolean isNeedToPublish, boolean isSendToAppCallback, boolean isMsgCenterCallbackExist, String packageName, String[] packageNames) {
		// The app side is attempted only when no app callback took the message and a package name
		// is known.
		if (!isSendToAppCallback && !TextUtils.isEmpty(packageName)) {
			Intent service = resolveServiceIntent(context, packageName);
			if (service != null) {
				service.putExtra("pubId", pubId);
				service.putExtra("data", msgPayload);
				Logger.log(logTag, "handleDispatchToBothService () >>  startService  >>  pubId: "+pubId);
				context.startService(service);
				//服务启动的时候发送确认消息
				if (!isNeedToPublish) {
					isNeedToPublish = true;
					publishAckMsg(mqttClient, msgId);
				}
			}
		}
		
		//分发至公众账号对应的服务中
		if (!isMsgCenterCallbackExist && packageNames != null && packageNames.length > 0) {
			boolean isDispatched = false; //是否已经有服务存在 
			for(int i =0 ; i<packageNames.length;i++) {
				String msgCenterPackageName = packageNames[i];
				Intent service = resolveServiceIntent(context, msgCenterPackageName);
				if(service != null) {
					service.putExtra("pubId", pubId);
					service.putExtra("data", msgPayload);
					Logger.log(logTag, "handleDispatchToBothService () >>  startService  >>  pubId: "+pubId);
					context.startService(service);
					isDispatched = true;
				}
			}
			
			if (isDispatched) {
				if (!isNeedToPublish) {
					isNeedToPublish = true;
					publishAckMsg(mqttClient, msgId);
				}
			}
		}
		
		// A failure ack is sent only when neither a callback nor any started service produced an
		// ack; a missing service on one side does not cause a failure ack if the other side
		// succeeded.
		if (!isNeedToPublish) {
			publishFailAckMsg(mqttClient, msgId);
		}

	}

	private static void publishAckMsg(MqttAsyncClient mqttClient, String msgId) {
		// An empty msgId skips publishing; publish errors are logged and swallowed so dispatch
		// goes on.
		if (!TextUtils.isEmpty(msgId)) {
			try {
				// The payload is the msgId bytes in the platform default charset, sent with QoS 0,
				// so the broker gets it at most once with no retry.
				MqttMessage mqttMsg = new MqttMessage(msgId.getBytes());
				mqttMsg.setQos(0);
				mqttClient.publish("/PubAck", mqttMsg);
				Logger.log(logTag, "publishAckMsg ------------->  msgId : " + msgId);
			}catch(Exception ex) {
				Logger.log(logTag, "publishAckMsg exception > " + Logger.getStackTrace(ex));
				ex.printStackTrace();
			}
		}
	}
	
	
	private static String[] getLocalMsgCenterPackageNames( Context context, long pubId) {
		Preferences prefs = new Preferences(context, "cn21_push_prefernce_pubid_package");
		String msgCenterPackageNameStr = prefs.getString("KEY_MSGCENTER_PKGNAME", null);
		Logger.log(logTag, "getLocalMsgCenterPackageNames() ---- > msgCenterPackageNameStr : " + msgCenterPackageNameStr );
		// The list is stored comma-joined under one fixed key; for example, "a,b" splits into two
		// package names.
		return msgCenterPackageNameStr != null ? msgCenterPackageNameStr.split(",") :  null;
	}

	/**
	 * Same rules as publishAckMsg but on the failure topic; package-visible so the lookup
	 * callbacks can report failed lookups.
	 */
	static void publishFailAckMsg(MqttAsyncClient mqttClient,String msgId) {
		if (!TextUtils.isEmpty(msgId)) {
			try {
				MqttMessage mqttMsg = new MqttMessage(msgId.getBytes());
				mqttMsg.setQos(0);
				mqttClient.publish("/PubAck/DispatchFail", mqttMsg);
				Logger.log(logTag, "publishFailAckMsg --------->   msgId : " + msgId );
			}catch(Exception ex) {
				Logger.log(logTag, "publishFailAckMsg exception > " + Logger.getStackTrace(ex));
				ex.printStackTrace();
			}
		}
	}

}
