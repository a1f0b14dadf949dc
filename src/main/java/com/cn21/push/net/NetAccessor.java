/*
 * Builds and sends every client request to the push API, and caches the registration or server
 * reply. Each request method puts its fields, usually with a timestamp, into a map and logs it
 * with printParams. It packs the map into one payload string with SignUtil.generateXXTeaParasData
 * using appSecret, URL-encodes that as p, and signs the unencoded payload as sign. It then posts
 * appId, p and sign to a path under HttpUtils.getBaseUrl(). register and getMqttInfo parse the
 * reply and, on errorCode 0, store the raw body through saveRegisterInfo, which getRegisterInfo
 * reads back. Failures are caught and come back as null, not thrown.
 */
package com.cn21.push.net;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.push.entity.ResRegister;
import com.cn21.push.util.Logger;
import com.cn21.push.utils.ClientUtil;
import com.cn21.push.utils.Preferences;
import com.cn21.push.utils.SignUtil;
import com.cn21.push.utils.XXTea;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetAccessor {
    
    private static final String TAG = NetAccessor.class.getSimpleName();
    
    /**
     * 从网络上获取设备id
     */
    public synchronized static String getDeviceIdFromNetwork(Context context, long appId, String appSecret) {
    	
    	ResRegister registerInfo = null;
    	// A device id already held by ClientUtil wins, so the network is contacted only when it is
    	// null or empty, and then by at most one register call.
    	String deviceId = ClientUtil.getDeviceId(context);
    	Logger.log(TAG, "NetAccessor getDeviceIdFromNetwork()  , appId : " + appId + ", deviceId : " + deviceId);
    	if(TextUtils.isEmpty(deviceId)) {
    		registerInfo = register(context, appId, appSecret);
    		// The server's id replaces the local value only when errorCode is 0 and deviceId is
    		// non-empty. Otherwise whatever ClientUtil returned, null or empty, is passed back, so
    		// callers must handle an empty result.
    		if(registerInfo != null && registerInfo.errorCode == 0 && !TextUtils.isEmpty(registerInfo.deviceId)) {
    			deviceId = registerInfo.deviceId;
    		} 
    	}
    	return deviceId;
    }
    /**
     * 注册接口
     */
    public synchronized static ResRegister register(Context context, long appId, String appSecret) {
        // Stays null unless a non-empty reply parses. It may hold a parsed object with a non-zero
        // errorCode, which lets callers read errorMsg.
        ResRegister registerInfo = null;
        Logger.log(TAG, "NetAccessor register()  , appId : " + appId);
        try {
            Map<String,String> params = new HashMap<String,String>();
            params.put("appId", "" + appId);
            // imsi is kept in a local because saveDeviceId below stores the new id together with
            // it.
            String imsi = ClientUtil.getIMSI(context);
            params.put("imsi", imsi);
            String imei = ClientUtil.getIMEI(context);
            params.put("imei", imei);
            params.put("model", ClientUtil.getModel());
            params.put("sn", ClientUtil.getSN(context));
            params.put("os", ClientUtil.getClientOsVersion());
            params.put("appVersion", ClientUtil.getVersionName(context));
            params.put("net", ClientUtil.getNetworkType(context));
            params.put("timestamp", System.currentTimeMillis() + "");
            printParams(params);
            
            // Only appId travels outside the payload; every device field above rides inside p.
            Map<String,String> httpParams = new HashMap<String,String>();
            httpParams.put("appId", "" + appId);
            
            String xxteaString = SignUtil.generateXXTeaParasData(params, appSecret);
            // sign is built from the same unencoded string that is URL-encoded here. Signing the
            // encoded form instead would change the signed text.
            httpParams.put("p", URLEncoder.encode(xxteaString, "UTF-8"));
            httpParams.put("sign", SignUtil.generateSign(xxteaString, appSecret));
            
            // The base URL ends in a slash, so the endpoint name is appended directly.
            String registerString = HttpUtils.doPost(HttpUtils.getBaseUrl() + "register.do", httpParams);
            if(!TextUtils.isEmpty(registerString)) {
            	registerInfo = JsonParser.parseRegisterJson(registerString);
            	// Only a successful reply is persisted. The device id is saved only if present,
            	// but the whole raw body is cached either way.
            	if(registerInfo != null && registerInfo.errorCode == 0) {
            		if(!TextUtils.isEmpty(registerInfo.deviceId)) {
            			ClientUtil.saveDeviceId(context, imsi, registerInfo.deviceId);
            		}
            		saveRegisterInfo(context, registerString);
            	}
            }
        } catch(Exception e) {
            // registerInfo is returned as far as it got: null if the failure came before parsing,
            // the parsed object if it came after, for example inside saveDeviceId.
            e.printStackTrace();
        }
        return registerInfo;
    }
    /**
     * 获取mqtt 连接连接信息
     */
    public static ResRegister getMqttInfo(Context context, long appId, String deviceId, String appSecret, Set<String> pubIdSet) {
    	// A null or empty pubIdSet still sends a pubId field, holding an empty string.
    	String pubIdStr = "";
    	if(pubIdSet != null && pubIdSet.size() > 0) {
    		StringBuffer buffer = new StringBuffer();
        	for(String pubId : pubIdSet) {
        		buffer.append(pubId);
        		buffer.append(",");
        	}
        	String bufferString = buffer.toString();
        	// Drops the trailing comma. For a set holding a and b the buffer is "a,b," and the
        	// result is "a,b", in the set's iteration order.
        	pubIdStr = bufferString.substring(0, bufferString.length()-1);
    	}
    	
    	Logger.log(TAG, "NetAccessor getMqttInfo()  , appId : " + appId + " , deviceId : " + deviceId + " ,  pubIdStr : " + pubIdStr);
    	ResRegister registerInfo = null;
        
        try {
            // This request carries no timestamp field, unlike the other requests in this class.
            Map<String,String> params = new HashMap<String,String>();
            params.put("appId", "" + appId);
            params.put("pubId", pubIdStr);
            params.put("deviceId", deviceId);
            params.put("net", ClientUtil.getNetworkType(context));
            printParams(params);
            
            Map<String,String> httpParams = new HashMap<String,String>();
            httpParams.put("appId", "" + appId);
            
            String xxteaString = SignUtil.generateXXTeaParasData(params, appSecret);
            httpParams.put("p", URLEncoder.encode(xxteaString, "UTF-8"));
            httpParams.put("sign", SignUtil.generateSign(xxteaString, appSecret));
            
            // The reply has the same shape as register's, so it is parsed the same way. On
            // errorCode 0 it overwrites the cached register info. This method is not synchronized,
            // so it can run alongside register and both may write the cache.
            String registerString = HttpUtils.doPost(HttpUtils.getBaseUrl() + "getServer.do", httpParams);
            if(!TextUtils.isEmpty(registerString)) {
            	registerInfo = JsonParser.parseRegisterJson(registerString);
            	if(registerInfo != null && registerInfo.errorCode == 0) {
            		saveRegisterInfo(context, registerString);
            	}
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return registerInfo;
    }
    /**
     * 获取公共帐号详细信息
     */
    public static String getPubAccount(Context context, long appId, long pubId, String appSecret) {
    	// Returns the raw response body unparsed, leaving parsing to the caller. It is null if any
    	// step throws.
    	Logger.log(TAG, "NetAccessor getPubAccount()  , appId : " + appId + " , pubId : " + pubId);
        String registerString = null;
        try {
            Map<String,String> params = new HashMap<String,String>();
            params.put("appId", "" + appId);
            params.put("pubId", "" + pubId);
            // pubId is sent as the decimal text of the long, as appId is.
            params.put("timestamp", "" + System.currentTimeMillis());
            printParams(params);
            
            Map<String,String> httpParams = new HashMap<String,String>();
            httpParams.put("appId", "" + appId);
            
            String xxteaString = SignUtil.generateXXTeaParasData(params, appSecret);
            httpParams.put("p", URLEncoder.encode(xxteaString, "UTF-8"));
            httpParams.put("sign", SignUtil.generateSign(xxteaString, appSecret));
            registerString = HttpUtils.doPost(HttpUtils.getBaseUrl() + "getPubAccount.do", httpParams);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return registerString;
    }
    /**
     * 搜索公共帐号
     */
    public static String searchPubAccount(Context context, long appId, String key, String appSecret) {
    	Logger.log(TAG, "NetAccessor searchPubAccount()  , appId : " + appId + " , keyword : " + key);
        String registerString = null;
        try {
            Map<String,String> params = new HashMap<String,String>();
            params.put("appId", "" + appId);
            // The keyword goes inside the payload, so the URLEncoder call below covers it along
            // with the other fields.
            params.put("keyword", key);
            params.put("timestamp", "" + System.currentTimeMillis());
            
            printParams(params);
            
           
            Map<String,String> httpParams = new HashMap<String,String>();
            httpParams.put("appId", "" + appId);
            String xxteaString = SignUtil.generateXXTeaParasData(params, appSecret);
            httpParams.put("p", URLEncoder.encode(xxteaString, "UTF-8"));
            httpParams.put("sign", SignUtil.generateSign(xxteaString, appSecret));
            // The response body is handed back as is; no errorCode check happens here.
            registerString = HttpUtils.doPost(HttpUtils.getBaseUrl() + "searchPubAccount.do", httpParams);
           
        } catch(Exception e) {
            e.printStackTrace();
        }
        return registerString;
    }
    
    /**
     * 关注公共帐号
     */
    public static String subscribePub(Context context, long appId, String deviceId, long pubId, List<String> ruleTags, String appSecret) {
    	Logger.log(TAG, "NetAccessor subscribePub()  , appId : " + appId + " , deviceId : " + deviceId + " , pubId : " + pubId);
        String registerString = null;
        // Joins ruleTags with commas. For [x, y] the loop builds "x,y," and the substring leaves
        // "x,y".
        String rulesTagsString = "";
        if(ruleTags != null && ruleTags.size() > 0) {
        	 for(String rule : ruleTags) {
                 rulesTagsString = rulesTagsString + rule + ",";
             }
        	 rulesTagsString = rulesTagsString.substring(0,rulesTagsString.length()-1);
        }
        
        try {
            Map<String,String> params = new HashMap<String,String>();
            params.put("appId", "" + appId);
            params.put("deviceId", deviceId);
            params.put("pubId", "" + pubId);
            // The tags field is left out when no tags are given. unSubscribePub instead always
            // sends it, possibly empty.
            if(rulesTagsString.length()>0) {
                params.put("tags", rulesTagsString);
            }
            params.put("timestamp", "" + System.currentTimeMillis());
            printParams(params);
            
            Map<String,String> httpParams = new HashMap<String,String>();
            httpParams.put("appId", "" + appId);
            String xxteaString = SignUtil.generateXXTeaParasData(params, appSecret);
            httpParams.put("p", URLEncoder.encode(xxteaString, "UTF-8"));
            httpParams.put("sign", SignUtil.generateSign(xxteaString, appSecret));
            registerString = HttpUtils.doPost(HttpUtils.getBaseUrl() + "subscribe.do", httpParams);
        } catch(Exception e) {
            e.printStackTrace();
            // An explicit null on failure. registerString would be null here anyway, since doPost
            // is the last step in the try.
            return null;
        }
        return registerString;
    }
    
    /**
     * 取消关注公共帐号
     */
    public static String unSubscribePub(Context context, long appId, String deviceId, long pubId, int event, List<String> tags, String appSecret) {
    	Logger.log(TAG, "NetAccessor unSubscribePub()  , appId : " + appId + " , deviceId : " + deviceId + " , pubId : " + pubId);
    	String registerString = null;
    	String tagsString = "";
    	if(tags != null && tags.size() > 0) {
    		for(String tag : tags ) {
    			tagsString = tagsString + tag + ",";
    		}
    		// Same join as in subscribePub: the last of the appended commas is removed.
    		tagsString = tagsString.substring(0,tagsString.length()-1);
    	}
        try {
            Map<String,String> params = new HashMap<String,String>();
            params.put("appId", "" + appId);
            params.put("deviceId", deviceId);
            params.put("pubId", "" + pubId);
            // event is passed through as its decimal text, with no checking of its value.
            params.put("event", "" + event);
            // Always present, even as an empty string when tags is null or empty.
            params.put("tags", tagsString);
            params.put("timestamp", "" + System.currentTimeMillis());
            printParams(params);
            
            Map<String,String> httpParams = new HashMap<String,String>();
            httpParams.put("appId", "" + appId);
            String xxteaString = SignUtil.generateXXTeaParasData(params, appSecret);
            httpParams.put("p", URLEncoder.encode(xxteaString, "UTF-8"));
            httpParams.put("sign", SignUtil.generateSign(xxteaString, appSecret));
            // As with subscribePub, the raw body is returned and null signals an exception.
            registerString = HttpUtils.doPost(HttpUtils.getBaseUrl() + "unSubscribe.do", httpParams);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        return registerString;
    }
    
    /**
     * 获取订阅列表
     */
    public static String getSubscribeList(Context context, long appId, String deviceId, String appSecret) {
    	Logger.log(TAG, "NetAccessor getSubscribeList()  , appId : " + appId + " , deviceId : " + deviceId);
    	String registerString = null;
        try {
            Map<String,String> params = new HashMap<String,String>();
            params.put("appId", "" + appId);
            // A null deviceId is still put into the map; what the payload builder does with it is
            // left to SignUtil.
            params.put("deviceId", deviceId);
            params.put("timestamp", "" + System.currentTimeMillis());
            printParams(params);
            
            Map<String,String> httpParams = new HashMap<String,String>();
            httpParams.put("appId", "" + appId);
            String xxteaString = SignUtil.generateXXTeaParasData(params, appSecret);
            httpParams.put("p", URLEncoder.encode(xxteaString, "UTF-8"));
            httpParams.put("sign", SignUtil.generateSign(xxteaString, appSecret));
            // The list comes back as the raw response string for the caller to parse.
            registerString = HttpUtils.doPost(HttpUtils.getBaseUrl() + "getSubscribeList.do", httpParams);
           
        } catch(Exception e) {
            e.printStackTrace();
        }
        return registerString;
    }
    /**
     * 上报消息已读的接口
     */
    public static String markReadMsg(Context context, long appId, String msgId, String deviceId, String appSecret) {
    	Logger.log(TAG, "NetAccessor markReadMsg()  , appId : " + appId + " , msgId : " + msgId + " , deviceId : " + deviceId);
    	String registerString = null;
        try {
            Map<String,String> params = new HashMap<String,String>();
            params.put("appId", "" + appId);
            params.put("deviceId", deviceId);
            // msgId is passed as the caller's string, with no conversion, unlike the long ids
            // elsewhere.
            params.put("msgId", msgId);
            params.put("timestamp", "" + System.currentTimeMillis());
            printParams(params);
            
            Map<String,String> httpParams = new HashMap<String,String>();
            httpParams.put("appId", "" + appId);
            String xxteaString = SignUtil.generateXXTeaParasData(params, appSecret);
            httpParams.put("p", URLEncoder.encode(xxteaString, "UTF-8"));
            httpParams.put("sign", SignUtil.generateSign(xxteaString, appSecret));
            registerString = HttpUtils.doPost(HttpUtils.getBaseUrl() + "markReadMsg.do", httpParams);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return registerString;
    }
    
    /**
     * 获取举报原因列表
     */
    public static String getReason(Context context, long appId, String appSecret) {
    	Logger.log(TAG, "NetAccessor getReason()  , appId : " + appId);
    	String registerString = null;
        try {
            Map<String,String> params = new HashMap<String,String>();
            // Only appId and timestamp are needed, since the reason list is not tied to a device
            // or account.
            params.put("appId", "" + appId);
            params.put("timestamp", "" + System.currentTimeMillis());
            printParams(params);
            
            Map<String,String> httpParams = new HashMap<String,String>();
            httpParams.put("appId", "" + appId);
            String xxteaString = SignUtil.generateXXTeaParasData(params, appSecret);
            httpParams.put("p", URLEncoder.encode(xxteaString, "UTF-8"));
            httpParams.put("sign", SignUtil.generateSign(xxteaString, appSecret));
            // The returned reason list supplies the ids a caller passes as reasonIds to
            // reportAccount.
            registerString = HttpUtils.doPost(HttpUtils.getBaseUrl() + "getReason.do", httpParams);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return registerString;
    }
    /**
     * 举报公众号（msgId 为 -1）或其中一条消息
     */
    public static String reportAccount(Context context, long appId, String deviceId, long pubId, String reasonIds, String explain, long msgId, String appSecret) {
    	Logger.log(TAG, "NetAccessor reportAccount()  , appId : " + appId + " , deviceId : " + deviceId + " , pubId : " + pubId + " , msgId : " + msgId);
    	String registerString = null;
        try {
            Map<String,String> params = new HashMap<String,String>();
            params.put("appId", "" + appId);
            params.put("deviceId", deviceId);
            params.put("pubId", "" + pubId);
            // reasonIds is sent exactly as given; any list formatting is up to the caller.
            params.put("reasonIds", reasonIds);
            // explain is omitted when null or empty, rather than sent blank.
            if(!TextUtils.isEmpty(explain)) {
                params.put("explain", explain);
            }
            // msgId is always sent, including the -1 value for a whole-account report.
            params.put("msgId", "" + msgId);
            params.put("timestamp", "" + System.currentTimeMillis());
            printParams(params);
            
            Map<String,String> httpParams = new HashMap<String,String>();
            httpParams.put("appId", "" + appId);
            String xxteaString = SignUtil.generateXXTeaParasData(params, appSecret);
            httpParams.put("p", URLEncoder.encode(xxteaString, "UTF-8"));
            httpParams.put("sign", SignUtil.generateSign(xxteaString, appSecret));
            registerString = HttpUtils.doPost(HttpUtils.getBaseUrl() + "report.do", httpParams);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return registerString;
    }
    
    /**
     * Logs the fields as key=value pairs joined by "&", with a trailing "&", in HashMap iteration
     * order. The values appear as they were before being packed into p.
     */
    private static void printParams(Map<String,String> params) {
        StringBuffer p = new StringBuffer();
        for(String key : params.keySet()) {
            p.append(key+"="+params.get(key));
            p.append("&");
        }
        Logger.log(TAG, p.toString());
    }
    
    /**
     * 获取SP中暂存的注册信息
     */
    public static String getRegisterInfo(Context context) {
    	// Reads back what saveRegisterInfo wrote, using the same preferences name, key and XXTea
    	// key. Returns null when nothing is stored or when decryption throws.
    	String registerString = null;
    	try {
    		// The preferences name must match the one in saveRegisterInfo, or the cache will
    		// appear empty.
    		Preferences preferences = new Preferences(context, "cn21_push_prefernce_multi_process");
        	String encryptString = preferences.getString("KEY_MQTT_INFO_JSON", "");
            if(!TextUtils.isEmpty(encryptString)) {
            	registerString = XXTea.decrypt(encryptString, "YOUR_REGISTER_INFO_KEY");
            }
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	return registerString;
    }
    /**
     * 保存注册返回的信息到SP中
     */
    public static void saveRegisterInfo(Context context, String registerString) {
    	// Stores the raw response body in encrypted form along with the current time in
    	// milliseconds.
    	try {
    		Preferences preferences = new Preferences(context, "cn21_push_prefernce_multi_process");
    		String encryptString = XXTea.encrypt(registerString, "YOUR_REGISTER_INFO_KEY");
    		preferences.putString("KEY_MQTT_INFO_JSON", encryptString);
    		preferences.putLong("KEY_REGISTER_INFO_TIME", System.currentTimeMillis());
    	} catch(Exception e) {
    		// Exceptions are swallowed. A failure before putString leaves the previously cached
    		// value in place for getRegisterInfo.
    		e.printStackTrace();
    	}
    }
}
