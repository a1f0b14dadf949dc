/*
 * Reads a string value from this app's manifest application meta-data.
 */
package com.cn21.xuanping.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

	public static String getMetaString(Context context, String key) {
		return (String) readMetaData(context, key);
	}

	/**
	 * Returns the value stored under metaKey in the application's meta-data Bundle, which is null
	 * for an absent key.
	 */
	private static Object readMetaData(Context context, String metaKey) {
		Object result = null;
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			result = metaData.get(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			result = new Object();
		}
		return result;
	}

}
