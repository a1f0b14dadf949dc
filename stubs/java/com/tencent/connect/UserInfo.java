package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent (QQ) open SDK (no registry serves it): getUserInfo answers the stub
 * account's profile, on the main looper.
 */
public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * Nothing is fetched: a fixed profile comes back, where the SDK queries the server.
	 */
	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject info = new JSONObject();
					info.put("ret", 0);
					info.put("nickname", "stub user");
					info.put("openid", token.getOpenId());
					listener.onComplete(info);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
