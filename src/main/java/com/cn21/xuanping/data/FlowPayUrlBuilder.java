/*
 * Builds a URL to the unified login address that carries the stored access token, the current time
 * and the recharge return address, signed by SignUtils.
 */
package com.cn21.xuanping.data;

import android.content.Context;

import com.cn21.app.lib.util.CN21Lib;
import com.cn21.xuanping.net.ApiUrls;

public class FlowPayUrlBuilder {
	private static String packageName = "com.corp21cn.flowpay";
	private static String downloadUrl = "http://downloads.example/dl/app-web.apk";

	public static String buildPayUrl(Context context) {
		String accessToken = UserPrefs.getAccessToken(context);
		String timeStamp = System.currentTimeMillis() + "";
		CN21Lib cn21Lib = new CN21Lib();

		// Unsigned query text, for example accessToken=t&timeStamp=123&returnURL=r;
		// SignUtils.buildSignedUrl turns it, together with the access key and CN21Lib's app
		// secret, into the part appended after the question mark.
		StringBuilder content = new StringBuilder();
		content.append("accessToken=").append(accessToken);
		content.append("&").append("timeStamp=").append(timeStamp);
		content.append("&").append("returnURL=")
				.append(ApiUrls.getRechargeUrl());
		String accessKey = "YOUR_APP_KEY";

		StringBuilder builder = new StringBuilder();
		builder.append(ApiUrls.getUnifyLoginUrl());
		builder.append("?").append(
				SignUtils.buildSignedUrl(content.toString(), accessKey,
						cn21Lib.getAppSecret()));
		return builder.toString();
	}

}
