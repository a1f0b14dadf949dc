/*
 * Adds one open id string to the common ShareBean fields. It stays null until it is set.
 */
package com.cn21.share.bean;

/**
 * Telecom (TianYi) account: logout needs the open id of the signed-in account.
 */
public class TianYiShareBean extends ShareBean {
	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
