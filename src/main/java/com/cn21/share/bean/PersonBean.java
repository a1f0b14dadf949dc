/*
 * A plain serializable holder of three strings. The fixed serialVersionUID keeps the serialized
 * form compatible on both ends of the Intent while the fields stay the same.
 */
package com.cn21.share.bean;

import java.io.Serializable;

/**
 * The signed-in user ShareToTianYi broadcasts after a login; it travels as an Intent extra.
 */
public class PersonBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String openId;
	private String nickname;
	private String headimgurl;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
