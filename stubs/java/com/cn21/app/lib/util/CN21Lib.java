package com.cn21.app.lib.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the maker's native library that hands out the app's ids and secrets: it reads them
 * from the settings file cn21lib.properties (stubs/resources) on the class path.
 */
public class CN21Lib {

	private final Properties settings = new Properties();

	public CN21Lib() {
		InputStream in = CN21Lib.class.getResourceAsStream("/cn21lib.properties");
		if (in != null) {
			try {
				settings.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public CN21Lib(Context context) {
		this();
	}

	/** The push service's app secret. */
	public String a() {
		return settings.getProperty("push.appSecret", "");
	}

	/** The message centre's pub id. */
	public long b() {
		return Long.parseLong(settings.getProperty("msgcenter.pubId", "0"));
	}

	/** The app id for the account SDK. */
	public String c() {
		return settings.getProperty("account.appId", "");
	}

	public String getAppSecret() {
		return settings.getProperty("account.appSecret", "");
	}
}
