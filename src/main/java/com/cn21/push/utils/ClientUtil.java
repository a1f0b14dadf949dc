/*
 * Collects device, display, network and identity details for the push client and keeps its
 * registration state in Preferences. Most methods are independent static lookups on the given
 * Context. The persistence methods work in pairs over shared keys: saveDeviceId/getDeviceId,
 * saveAppSecret/getAppSecret, saveSubscribeInfo/isSubscribe/cleanSubscribeInfo,
 * setRegisted/isRegisted, saveRegisterType/getRegisterType and saveAppId/getAppId. A getter sees
 * only what its partner wrote to the same store, and some pairs use the named multi-process store
 * while others use the default Preferences(context). Device IDs and the app secret are stored
 * XXTea-encrypted under fixed class keys and decrypted on read.
 */
package com.cn21.push.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import com.cn21.push.util.Logger;
import com.cn21.xuanping.data.MetaDataUtil;

/**
 * 获取客户端信息的工具类
 *
 */
public class ClientUtil {
	private static final String TAG = ClientUtil.class.getSimpleName();

	/**
	 * XXTea key for the stored app secret; changing it makes secrets already saved by
	 * saveAppSecret undecryptable, and getAppSecret then returns null.
	 */
	private static final String app_secret_key = "cn21_locale_key_app_secret";
	/**
	 * XXTea key for stored device IDs; saveDeviceId and getDeviceId must use the same value.
	 */
	private static final String device_id_key = "cn21_locale_key_device_id";

	private Context context;

	/**
	 * true selects Context.getCacheDir() and false selects Context.getFilesDir(); both are
	 * app-internal directories.
	 */
	private static File getDir(Context context, boolean isExternalMemory) {

		if (isExternalMemory) {
			return context.getCacheDir();
		} else {
			return context.getFilesDir(); 

		}
	}

	public static File getCacheDir(Context context) {

		return getDir(context, true);

	}

	/**
	 * Joins the directory path and sPicPath with "/"; sPicPath is appended as given, so a leading
	 * slash produces a doubled separator.
	 */
	public static String getCacheImageUrl(Context context, String sPicPath) {

		return getHTML5CacheImageDir(context) + "/" + sPicPath;

	}

	/**
	 * Height is the default display height minus the status bar height; the status bar size is
	 * resolved through reflection on an internal dimen class.
	 */
	public static int getClientHeight(Context context) {

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		int statusBarHeight = 0;
		// If any reflective step throws, statusBarHeight stays 0 and the full display height is
		// returned.
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The static field holds a resource id, which is read as text, parsed to int, then
			// turned into pixels by getDimensionPixelSize.
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		int h = display.getHeight() - statusBarHeight;
		return h;
	}

	/**
	 * 获取系统版本号（如“android2.2”）
	 * 
	 * @return
	 */
	public static String getClientOsVersion() {
		String version = "android"+android.os.Build.VERSION.RELEASE;
		return version;
	}

	public static int getClientWidth(Context context) {

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		return w;
	}

	/**
	 * Result is <private "database" dir>/<dbName>.db; Context.getDir creates that directory if it
	 * is missing.
	 */
	public static String getDateBasePath(Context context, String dbName) {

		File dir = context.getDir("database", Context.MODE_PRIVATE);
		return dir.getPath() + "/" + dbName + ".db";
	}

	/**
	 * 	获取多少天前的时间
	 * @param day
	 * @param type  格式规范 1 为： yyyy-MM-dd HH:mm:ss  2为 MM-dd 3为 MM-dd HH:mm
	 * @return
	 */
	public static String getDayString(int day,int type){

		// Calendar.add moves across month and year boundaries correctly; a negative day moves the
		// date into the future.
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, -day);//日期减n
		SimpleDateFormat sf = getFormatByType(type);
		return sf.format(c.getTime());
	}

	/**
	 * The key includes the current IMSI, so an ID saved under one SIM is not found once getIMSI
	 * returns a different value. With no SIM the key ends in "". Returns null when nothing is
	 * stored or decryption throws.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		String imsi = getIMSI(context);
		String shared_key = "push_deviceid_"+imsi;
		android.util.Log.d(TAG, "getDeviceId > shared_key ----->"+shared_key);
		Preferences prefernce = new Preferences(context,"cn21_push_prefernce_multi_process");
		String encryptedDeviceId = prefernce.getString(shared_key, null);
		if (!TextUtils.isEmpty(encryptedDeviceId)) {
			try {
				deviceId = XXTea.decrypt(encryptedDeviceId, device_id_key);
				Logger.log("test", "getDeviceId() ----->shared_key : "+shared_key + " , "+deviceId );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return deviceId;
	}

	/**
	 * 根据SubscriberId和DeviceId 获取本地设备标识码，均不可用时使用缓存的随机号（最长23位）
	 */
	public static String getDeviceIdCode(Context context) {
		Preferences prefernce = new Preferences(context);
		// code starts empty, so the block below always runs and builds a fresh code.
		String code = "";
		if (code.length() < 10 || code.endsWith("0000000000")) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String codeType;
			// Fallback order: IMSI, then IMEI, then a cached random code. Each ID must have at
			// least 10 characters and must not end in ten zeros.
			String id = tm.getSubscriberId();
			if (id != null && id.length() >= 10 && !id.endsWith("0000000000")) {
				codeType = "IMSI";
			} else {
				codeType = "IMEI";
				id = tm.getDeviceId();
				if (id == null || id.length() < 10 || id.endsWith("0000000000")) {
					codeType = "RN";
					// The random code is created once and stored under RN_CODE, so later calls
					// without usable IDs return the same value.
					id = prefernce.getString("RN_CODE", null);
					if (id == null) {
						id = getRandomCode();
						prefernce.putString("RN_CODE", id);
					}
				}
			}
			code = "A-" + codeType + "-" + id;
			// Example: "A-RN-" (5 chars) plus a 19-digit random code is 24 chars, so it is cut to
			// 23. "A-IMSI-" plus a 15-digit IMSI is 22 chars and stays whole.
			if (code.length() > 23) {
				code = code.substring(0, 23);
			}
		}
		return code;
	}

	/**
	 * Types 1, 2 and 3 map to the formats in getDayString's doc; any other value falls back to the
	 * full date-time format.
	 */
	private static SimpleDateFormat getFormatByType(int type) {

		SimpleDateFormat sdf = null;
		switch (type) {
		case 1:
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			break;
		case 2:
			sdf = new SimpleDateFormat("MM-dd");
			break;
		case 3:
			sdf = new SimpleDateFormat("MM-dd HH:mm");
			break;				
		default:
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			break;
		}
		return sdf;
	}

	public static File getFilesDir(Context context) {

		return getDir(context, false);

	}

	/**
	 * Prefers the external storage root when it is mounted, otherwise <filesDir>/webapps, then
	 * appends a fixed subpath. The directory is only named here, not created.
	 */
	public static File getHTML5CacheImageDir(Context context) {

		File dir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			dir = Environment.getExternalStorageDirectory();
		if (dir == null) {
			dir = getHTML5Dir(context);
		}
		File file = new File(dir.getAbsolutePath()
				+ "/21CNNews/21NewsApp_cacheImage");
		return file;
	}

	/**
	 * Returns <filesDir>/webapps as a path only; nothing is created on disk.
	 */
	public static File getHTML5Dir(Context context) {

		File fielDir = getFilesDir(context);
		return new File(fielDir.getAbsolutePath() + "/" + "webapps");
	}

	/**
	 * Returns the telephony device ID as is, with none of the checks getIMSI applies.
	 */
	public static String getIMEI(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();

		return imei;
	}

	public static String getIMSI(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		// Normalizes a null or non-numeric subscriber ID to "", so callers can build keys and
		// compare with equals without null checks.
		if (imsi == null || !isNumeric(imsi)) {
			imsi = "";
		}
		return imsi;

	}

	/**
	 * 屏幕的点密度
	 * @return
	 */
	public static float getScreenDensity(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		float density = dm.density; 

		return density;
	}

	/**
	 * 
	 * @return 返回每英寸像素点 densityDPI
	 */
	public static int getScreenDpi(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi; 

		return densityDpi;
	}

	/**
	 * 
	 * @param pc 取值范围 0-1
	 * @return
	 */
	public static String getMPicSize(Context context, double pc) {
		// Example: width 1080 and pc 0.5 give 540.0, cast to 540; the "/ 1" leaves the int
		// unchanged, so the result is "m540".
		int w = getClientWidth(context);
		pc = pc * w;

		return "m" + ((int) pc / 1);

	}

	/**
	 * 获取手机型号（如“MI M5”）
	 * @return
	 */
	public static String getModel(){
		return android.os.Build.MODEL;
	}

	/**
	 * 返回服务器后台地址
	 * @param context
	 * @return
	 */
	public static String getMqttInfoServerUrl(Context context){
		String url = MetaDataUtil.getMetaString(context, "21cn_mqttUrl");
		// A manifest value that is null or shorter than 2 chars is replaced by the built-in
		// default URL.
		if(url == null || url.length() <2){
			url = "http://push.service.example/push/v1/server/get.do";
		}
		return url;
	}

	/**
	 * 获取网络类型
	 * @param context
	 * @return
	 */
	public static String  getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		String type = "UNKNOWN";
		// "UNKNOWN" is kept when there is no active network, it is not connected or connecting,
		// its type is neither wifi nor mobile, or its mobile subtype is unlisted.
		if(netInfo!=null&&netInfo.isConnectedOrConnecting()){
			switch (netInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				type = "wifi";
				break;
			// This case has no break, but it is the last case, so control simply leaves the outer
			// switch.
			case ConnectivityManager.TYPE_MOBILE:
				switch (netInfo.getSubtype()) {

				case TelephonyManager.NETWORK_TYPE_GPRS:// 联通2g
				case TelephonyManager.NETWORK_TYPE_CDMA:// 电信2g    
				case TelephonyManager.NETWORK_TYPE_EDGE:// 移动2g
				case TelephonyManager.NETWORK_TYPE_1xRTT:    
				case TelephonyManager.NETWORK_TYPE_IDEN: 
					type = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:       // ~ 电信 3G
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:    
				case TelephonyManager.NETWORK_TYPE_HSDPA:    
				case TelephonyManager.NETWORK_TYPE_HSUPA:    
				case TelephonyManager.NETWORK_TYPE_HSPA:    
				case TelephonyManager.NETWORK_TYPE_EVDO_B:        // ~ 10-20 Mbps 
				case TelephonyManager.NETWORK_TYPE_EHRPD:    // ~ 1-2 Mbps
				case TelephonyManager.NETWORK_TYPE_HSPAP:    // ~ 10-20 Mbps
					type = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:        // ~ 10+ Mbps 
					type = "4G";
					break;	
				default:
					type = "UNKNOWN";
					break;
				}
			}
		} 
		return type;
	}

	/**
	 * 获取设备唯一序列号SN码
	 * @param context
	 * @return
	 */
	public static String getSN(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), 
					Settings.Secure.ANDROID_ID);
			// A usable Android ID becomes a name-based UUID of its UTF-8 bytes, so the same ID
			// always yields the same string. A null ID, or one equal to the single excluded
			// literal, takes the else branch.
			if(androidId != null && !"9774d56d682e549c".equals(androidId)){
				String snStr = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
				return snStr;

			}else{
				Preferences pf = new Preferences(context,"cn21_push_prefernce_multi_process");
				String randomUUID = pf.getString("randomUUID",null);
				// The random UUID is generated once and cached in the multi-process store, so it
				// stays stable until app data is cleared.
				if(randomUUID == null){
					randomUUID =UUID.randomUUID().toString();
					pf.putString("randomUUID", randomUUID);
				}
				return randomUUID;
			}
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Reached only when an exception was thrown above.
		return null;
	}

	public static File getSplashCacheImageDir(Context context){

		File dir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			dir = Environment.getExternalStorageDirectory();
		if (dir == null) {
			dir = getHTML5Dir(context);
		}
		// Same storage choice as getHTML5CacheImageDir but a different subdirectory; nothing is
		// created.
		File file = new File(dir.getAbsolutePath()+"/21CNNews/21NewsApp_SplashImage");
		return file;
	}

	/**
	 * 
	 * @param pc 取值范围 0-1
	 * @return
	 */
	public static String getPicSize(Context context, double pc) {
		int w = getClientWidth(context);
		double d = (double) w * pc;
		// Height is three quarters of width. Example: width 1080 and pc 0.5 give d = 540.0, so the
		// result is "s540x405".
		return "s" + ((int) d / 1) + "x" + ((int) (d * (3d / 4d)));
	}

	/**
	 * 生成随机号（当前时间串加一个0-99的随机数）
	 * @return
	 */
	public static String getRandomCode(){
		// A 17-digit millisecond timestamp followed by an unpadded 0..99, so the result is 18 or
		// 19 digits long.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String dateString = sf.format(new Date());
		double d = Math.random()*100;
		int i = (int) d;
		return dateString+i;
	}

	/**
	 * 从缓存中取出注册类型
	 * @param context
	 * @return
	 */
	public static int getRegisterType(Context context){
		// Returns 0 if saveRegisterType has never been called.
		return new Preferences(context).getInt("21cn_RegisterType", 0);
	}

	public static long getTimestamp( int day ){
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, -day);//日期减n
		// Epoch milliseconds for the current time of day, day days back.
		return c.getTime().getTime();
	}

	/**
	 * 获取版本信息
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context){
		// Stays "" if the package lookup throws.
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(),0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 是否更换过手机卡
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isChangeForIMSI(Context context) {
		boolean isChangIMSI = false;
		// 获取新的IMSI
		String newIMSI = getIMSI(context);
		Preferences prefernce = new Preferences(context,"cn21_push_prefernce_multi_process");
		String cacheIMSI = prefernce.getString("21cn_push_imsi",
				"");
		// The cache is overwritten on mismatch, so each change is reported once. On the first call
		// the cache defaults to "", so any non-empty IMSI returns true. With no SIM both values
		// are "" and the result is false.
		if (!newIMSI.equals(cacheIMSI)) {
			isChangIMSI = true;
			prefernce.putString("21cn_push_imsi", newIMSI);
		}
		return isChangIMSI;
	}

	public static boolean isNumeric(String str){ 
		// "[0-9]*" with matches() accepts the empty string, so "" counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		return pattern.matcher(str).matches();    
	} 

	/**
	 * 判断是否注册（未缓存时返回true）
	 */
	public static boolean isRegisted(Context context){
		Preferences prefernce = new Preferences(context,"cn21_push_prefernce_multi_process");
		// Defaults to true when setRegisted has never written the flag.
		boolean isRegisted = prefernce.getBoolean("21cn_is_Registed",true);
		return isRegisted;
	}

	/**
	 * 判断 该公众号是否订阅
	 * @param context 
	 * @param topicId 公众号id
	 * @param pushSet 渠道集
	 * @return
	 */
	public static boolean isSubscribe(Context context,String topicId,List<String> pushSet){
		boolean isSubscribe = false;
		Preferences prefernce = new Preferences(context);
		// The stored value is one of three forms: "" for none or cleared, "empty" for subscribed
		// with no channels, or channel names each followed by a comma, as written by
		// saveSubscribeInfo.
		String pushSetStr = prefernce.getString("Subscribe_"+topicId, "");
		if(TextUtils.isEmpty(pushSetStr)){// 未订阅
			isSubscribe = false;
		}
		else if(pushSetStr.equals("empty")&&(pushSet == null || pushSet.size() == 0)){ // 自定义订阅框  未选
			isSubscribe = true;
		}
		else{
			// Matching needs the same names in the same order. Saved ["a","b"] is "a,b,", so the
			// query ["b","a"] builds "b,a," and returns false. A saved "empty" with a non-empty
			// pushSet also returns false.
			if(pushSet!=null && pushSet.size()>0){
				StringBuffer sb = new StringBuffer();
				for(String str :pushSet){
					sb.append(str).append(",");
				}
				if(pushSetStr.equals(sb.toString())){
					isSubscribe = true;
				}
			}
		}

		return isSubscribe;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to nearest: 301px at density 2.0
		// gives 150.5 + 0.5, which is 151.
		return (int) (pxValue / scale + 0.5f);
	}
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 10dp at density 1.5 gives 15.0 + 0.5, truncated to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 清除指定公众号的订阅缓存
	 * @param context
	 */
	public static void cleanSubscribeInfo(Context context, String pubId) {
		Preferences preferences = new Preferences(context);
		// Writing "" makes isSubscribe report not subscribed for this id.
		preferences.putString("Subscribe_"+pubId, "");
	}

	public static void saveAppId(Context context,long appId){
		android.util.Log.d("test", "saveAppId ----->");
		Preferences prefernce = new Preferences(context);
		prefernce.putLong("21cn_appId", appId);
	}

	public static long getAppId(Context context){
		Preferences prefernce = new Preferences(context);
		// Returns 0 if saveAppId has never been called.
		return prefernce.getLong("21cn_appId",0);
	}

	public static void saveAppSecret(Context context, String appSecret){
		Preferences prefernce = new Preferences(context);
		// A null secret clears the stored value.
		if(appSecret == null){
			prefernce.putString("21cn_appSecret", null);
		}else{
			String encryptAppSecret =  appSecret;
			try {
				// If encryption throws, nothing is written and any previous secret remains.
				encryptAppSecret = XXTea.encrypt(appSecret, app_secret_key);
				prefernce.putString("21cn_appSecret", encryptAppSecret);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public static String getAppSecret(Context context){
		String appSecret = null;
		Preferences prefernce = new Preferences(context);
		String encryptAppSecret = prefernce.getString("21cn_appSecret", null);
		// Returns null when nothing is stored or decryption throws.
		if(!TextUtils.isEmpty(encryptAppSecret)){
			try {
				appSecret = XXTea.decrypt(encryptAppSecret, app_secret_key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appSecret;
	}

	/** 
	 * 通过反射获取手机型号
	 **/
	public static String getPhoneModle(){

		String myModle = null;
		try {
			Field filed = Build.class.getField("MODEL");
			// MODEL is static, so Field.get ignores the Build instance passed. Any failure leaves
			// the result null.
			myModle =  (String) filed.get(new Build());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		android.util.Log.e("android", " 型號:"+myModle);
		return myModle;
	} 

	/**
	 * 按IMSI加密保存设备ID
	 * @param context
	 * @param imsi
	 * @param deviceId
	 */
	public static synchronized void saveDeviceId(Context context,String imsi, String deviceId){

		// The imsi passed here must equal what getIMSI returns later, or getDeviceId will look
		// under another key. The static synchronized method serializes saves within this process
		// only.
		String shared_key = "push_deviceid_"+imsi;
		Logger.log(TAG, "saveDeviceId() ----> shared_key :"+shared_key + " , deviceId : "+deviceId);
		Preferences prefernce = new Preferences(context,"cn21_push_prefernce_multi_process");
		// A null deviceId clears the entry for this IMSI.
		if(deviceId == null){
			prefernce.putString(shared_key, null);
		}
		else{
			String encryptDeviceId = deviceId;
			try {
				// If encryption throws, nothing is written and the old entry for this key remains.
				encryptDeviceId = XXTea.encrypt(deviceId, device_id_key);
				android.util.Log.d(TAG, "encryptDeviceId ----->"+encryptDeviceId);

				prefernce.putString(shared_key, encryptDeviceId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	/**
	 * 缓存注册类型
	 * @param context
	 * @param registerType
	 */
	public static void saveRegisterType(Context context,int registerType){
		android.util.Log.d("test", "saveAppId ----->");
		Preferences prefernce = new Preferences(context);
		// getRegisterType reads this value, with 0 as its default.
		prefernce.putInt("21cn_RegisterType", registerType);
	}

	/**
	 * 缓存 订阅渠道的信息
	 * @param context
	 * @param topicId 公众号id
	 * @param pushSet 订阅渠道集合
	 */
	public static void  saveSubscribeInfo(Context context,String topicId,List<String> pushSet){
		android.util.Log.d(TAG, " saveSubscribeInfo pubId : "+topicId);
		Preferences prefernce = new Preferences(context);
		// Example: ["a","b"] is stored as "a,b,". A null or empty list is stored as "empty", which
		// isSubscribe matches only against a null or empty query.
		if(pushSet!= null && pushSet.size()>0){

			StringBuffer sb = new StringBuffer();
			for(String str:pushSet){
				sb.append(str).append(",");
			}
			prefernce.putString("Subscribe_"+topicId, sb.toString());
		}
		else{
			prefernce.putString("Subscribe_"+topicId, "empty");
		}
	}

	public static void setRegisted(Context context,boolean isRegisted){
		Preferences prefernce = new Preferences(context,"cn21_push_prefernce_multi_process");
		// isRegisted reads this flag from the same multi-process store.
		prefernce.putBoolean("21cn_is_Registed", isRegisted);
	}
}
