/*
 * Holds process-wide static state that the rest of the app reads: mutable debug and screen-size
 * fields, fixed public-account ids with their subscription preference keys, share-SDK identifiers,
 * and a registry of typefaces keyed by int. Nothing here is persisted. The screen fields stay 0
 * until something assigns them, and the typeface map is empty until putTypeface is called.
 */
package com.cn21.xuanping.data;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings and values: screen size (set by MainActivity), typefaces, the public accounts
 * that are subscribed by default, and the preference keys that remember those subscriptions.
 */
public class AppConfig {

	/**
	 * Static and non-final, so readers see whatever value was last assigned in this process.
	 */
	public static boolean isDebug = true;
	/** In test mode each log line is also copied to a file; off in this build. */
	public static boolean isTestMode = false;

	/**
	 * Both are 0 until assigned, so any code that reads them before that sees 0.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/** The default public accounts: the app's own, news, the operator's, cloud. */
	public static final long appPubId = 10001L;
	public static final long newsPubId = 10002L;
	public static final long operatorPubId = 10003L;
	public static final long cloudPubId = 10004L;
	/** The account whose command messages open an app (the operator's mail). */
	public static final long specialPubId = operatorPubId;
	/** The message centre's own account (named as app_name), under which the app's reminders are stored. */
	public static final long messageCenterPubId = 10000L;

	/** Preference keys: true once the matching default account is subscribed. */
	public static final String appSubscribedKey = "key_subscribe_app";
	public static final String newsSubscribedKey = "key_subscribe_news";
	public static final String operatorSubscribedKey = "key_subscribe_operator";
	public static final String cloudSubscribedKey = "key_subscribe_cloud";

	/** Ids of the share SDKs. */
	public static final String qqAppId = "100000001";
	public static final String qqAppKey = "qq-app-key";
	public static final String wechatAppId = "wx0000000000000001";
	public static final String wechatAppSecret = "wechat-app-secret";
	public static final String weiboAppKey = "1000000001";
	public static final String weiboAppSecret = "weibo-app-secret";
	public static final String weiboRedirectUrl = "http://weibo.example/oauth/default.html";

	/**
	 * A plain HashMap with no synchronisation; a second put under the same key replaces the first
	 * typeface.
	 */
	private static final Map<Integer, Typeface> typefaces = new HashMap<Integer, Typeface>();

	/** 257 is RobotoThin (assets/RobotoThin.ttf). */
	public static void putTypeface(int key, Typeface typeface) {
		typefaces.put(key, typeface);
	}

	public static Typeface getTypeface(int key) {
		// Null when nothing has been put under the key.
		return typefaces.get(key);
	}
}
