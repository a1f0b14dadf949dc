package com.cn21.push;

import android.content.Context;

import com.cn21.push.inter.PushListener;
import com.cn21.push.inter.ResponeListener;

import java.util.List;

/** Placeholder signatures until the push issue lands its PushServiceManager. */
public class PushServiceManager {
	private static PushServiceManager instance;

	public static synchronized PushServiceManager getInstance() {
		if (instance == null) {
			instance = new PushServiceManager();
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void registerMsgCenter(Context context, long appId, String appSecret) {
	}

	public synchronized void bindPushService(long pubId, PushListener listener) {
	}

	public void subscribePub(Context context, long pubId, List<String> tags, ResponeListener listener) {
	}

	public void unSubscribePub(Context context, long pubId, int event, List<String> tags, ResponeListener listener) {
	}

	public void getPubAccountInfo(Context context, long pubId, ResponeListener listener) {
	}

	public void searchPubAccount(Context context, String keyword, ResponeListener listener) {
	}

	public String getSubscribeList(Context context) {
		return null;
	}

	public void getReason(Context context, ResponeListener listener) {
	}

	public void reportAccount(Context context, long pubId, String reasonIds, String explain, long msgId,
			ResponeListener listener) {
	}
}
