/*
 * Adds one image url to the common ShareBean fields. Nothing is checked when it is set.
 */
package com.cn21.share.bean;

/**
 * Share to a QQ friend: the page plus one image url.
 */
public class QQShareBean extends ShareBean {
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
