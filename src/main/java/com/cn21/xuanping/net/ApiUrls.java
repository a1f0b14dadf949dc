/*
 * Centralizes the service endpoints: fixed paths joined to HOST, standalone login and recharge
 * URLs, and a version-check URL with query parameters. getAuthorizer returns the shared account
 * Authorizer, initializing it with the app key and CN21Lib's value when none exists yet.
 */
package com.cn21.xuanping.net;

import android.content.Context;

import cn.com.chinatelecom.account.lib.ct.Authorizer;

import com.cn21.app.lib.util.CN21Lib;
import com.cn21.xuanping.data.MetaDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Title: ApiUrls
 * @Package com.cn21.xuanping.net
 */
public class ApiUrls {
	private static String TAG = ApiUrls.class.getSimpleName();

	public static String HOST = "http://open.e.189.cn";
	public static String PACKAGE_PATH = "/api/account/queryCTPackage.do";
	public static String BALANCE_PATH = "/api/account/queryCTUserCurrentBalance.do";
	public static String COIN_PATH = "/api/llb/getUserCoin.do";
	public static String BILL_PATH = "/api/account/queryCTUserBill.do";
	
	public static String APP_VERSION_URL = "http://apps.example/cloundapp/api/appVersion/getAppLastVersion.do";
	public static String WIDGET_PUSH_URL = "http://apps.example/cloundapp/api/getWidgetPushAppList.do";
	
	private static String UNIFY_LOGIN_URL = "https://open.e.189.cn/api/account/unifyLessLogin.do";
	private static String RECHARGE_URL = "http://nb.189.cn/portal/rechargeFlowByCoin.do";
	
	/**
	 * A null instance triggers init and a second getInstance; a non-null instance is returned as
	 * it is.
	 */
	public static Authorizer getAuthorizer(Context context) {
		Authorizer authorizer = Authorizer.getInstance(context);
		if (authorizer == null) {
			CN21Lib libJni = new CN21Lib();
			String appId = libJni.c();
			Authorizer.init(context, "YOUR_APP_KEY", appId);
			authorizer = Authorizer.getInstance(context);
		}
		return authorizer;
	}
	
	public static String getCoinUrl() {
		return HOST + COIN_PATH;
	}
	
	/**
	 * Appends params as a query string in the map's iteration order, inserting keys and values
	 * verbatim; a null value prints as "null". With url u and a=1, b=2 the result is u?a=1&b=2. A
	 * null or empty map returns url unchanged.
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		StringBuilder requestUrl = new StringBuilder();
		requestUrl.append(url);

		if (params != null && params.size() > 0) {
			requestUrl.append("?");
			int i = 0;
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (i > 0) {
					requestUrl.append("&");
				}
				i++;
				requestUrl.append(String.format("%s=%s", entry.getKey(), entry.getValue()));
			}

		}
		return requestUrl.toString();
	}
	
	public static String getPackageUrl() {
		return HOST + PACKAGE_PATH;
	}
	
	/**
	 * The parameters sit in a HashMap, so their order in the URL is unspecified; channelName comes
	 * from the COBUB_CHANNEL metadata entry.
	 */
	public static String getAppVersionUrl(Context context) {
		String url = ApiUrls.APP_VERSION_URL;
		Map<String, String> params = new HashMap<String, String>();
		String channel = MetaDataUtil.getMetaString(context, "COBUB_CHANNEL");
		params.put("appId", "YOUR_VERSION_APP_ID");
		params.put("channelName", channel);
		
		return ApiUrls.buildUrl(url, params);
	}
	
	public static String getBalanceUrl() {
		return HOST + BALANCE_PATH;
	}
	
	public static String getBillUrl() {
		return HOST + BILL_PATH;
	}
	
	public static String getUnifyLoginUrl() {
		return UNIFY_LOGIN_URL;
	}
	
	public static String getRechargeUrl() {
		return RECHARGE_URL;
	}
}
