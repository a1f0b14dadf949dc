package com.tencent.connect.auth;

/**
 * Stand-in for the Tencent (QQ) open SDK (no registry serves it): the session (access token,
 * expiry, open id) that Tencent keeps.
 */
public class QQToken {
	private String accessToken;
	private long expireTimeInMillis;
	private String openId;

	/**
	 * The app id is dropped; the SDK's QQToken keeps it for getAppId.
	 */
	public QQToken(String appId) {
	}

	/** expiresIn is in seconds from now. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expireTimeInMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null
				&& System.currentTimeMillis() < expireTimeInMillis;
	}
}
