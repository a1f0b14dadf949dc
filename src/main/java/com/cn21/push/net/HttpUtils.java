/*
 * Supplies the push API base address and forwards GET and POST calls to CustomHttpURLConnection,
 * synchronized on the class so requests through here run one at a time.
 */
package com.cn21.push.net;

import java.util.Map;

public class HttpUtils {

	    private static String url = "http://push.example/api/v2/client/";

  public static String getBaseUrl() {
        return url;
    }
	
	public synchronized static String doPost(String url,Map<String,String>params) {
        return CustomHttpURLConnection.doPost(url, params);
    }
	
	public synchronized static String doGet(String url,Map<String,String>params) {
        return CustomHttpURLConnection.doGet(url, params);
    }
}
