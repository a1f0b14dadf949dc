/*
 * Only parseJson fills the fields, and convertArrayToString flattens the message-center names for
 * caching.
 */
package com.cn21.push.entity;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号信息中分发消息所需的部分：应用分发的包名和消息中心的包名
 */
public class PubInfo {

	public String appPackageName;
	public String[] msgCenterPackageNames;

	/**
	 * 解析 getPubAccount.do 的返回，返回为空、errorCode 不为 0 或没有 pubInfo 时返回 null
	 */
	public static PubInfo parseJson(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			JSONObject pubInfo = object.optJSONObject("pubInfo");
			// optInt gives 0 when errorCode is absent, so a reply without it counts as success.
			if (object.optInt("errorCode") != 0 || pubInfo == null) {
				return null;
			}
			PubInfo info = new PubInfo();
			String packageName = pubInfo.optString("appPackageName");
			// optString returns "" for a missing key; that is turned into null here so callers
			// only test for null.
			info.appPackageName = TextUtils.isEmpty(packageName) ? null : packageName;
			JSONArray names = pubInfo.optJSONArray("msgCenterPackageNames");
			// Without the array, msgCenterPackageNames stays null rather than empty.
			if (names != null) {
				info.msgCenterPackageNames = new String[names.length()];
				for (int i = 0; i < names.length(); i++) {
					info.msgCenterPackageNames[i] = names.getString(i);
				}
			}
			return info;
		} catch (JSONException e) {
			// Any parse error returns null, even after part of info has been filled.
			e.printStackTrace();
		}
		return null;
	}

	/** Joins the names with commas, the form in which they are cached and split again. */
	public static String convertArrayToString(String[] array) {
		return TextUtils.join(",", array);
	}
}
