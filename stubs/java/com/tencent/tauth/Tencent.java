package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent (QQ) open SDK (no registry serves it). Login signs in the stub
 * account; a share to QQ or Qzone is recorded (its Bundle in QQ_SHARES / QZONE_SHARES) and
 * reported done. Every answer comes on the main looper, as the SDK's do.
 */
public class Tencent {
	public static final List<Bundle> QQ_SHARES = new CopyOnWriteArrayList<Bundle>();
	public static final List<Bundle> QZONE_SHARES = new CopyOnWriteArrayList<Bundle>();

	private final QQToken token;

	private Tencent(String appId) {
		this.token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	/**
	 * Nothing is shown and scope is ignored; the SDK opens QQ or a web login and needs
	 * onActivityResult forwarded before it answers.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		try {
			JSONObject values = new JSONObject();
			values.put("ret", 0);
			values.put("access_token", "stub-qq-token");
			values.put("expires_in", "7776000");
			values.put("openid", "STUBOPENID0001");
			setAccessToken("stub-qq-token", "7776000");
			setOpenId("STUBOPENID0001");
			answer(listener, values);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void logout(Context context) {
		token.setOpenId(null);
	}

	/**
	 * params is never checked, and onError or onCancel never come, as they can from the SDK.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		QQ_SHARES.add(params);
		answer(listener, done());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		QZONE_SHARES.add(params);
		answer(listener, done());
	}

	private static JSONObject done() {
		try {
			return new JSONObject().put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void answer(final IUiListener listener, final Object response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
