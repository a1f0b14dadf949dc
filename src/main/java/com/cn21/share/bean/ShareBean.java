/*
 * The mutable base that every platform bean extends. Every field starts null and nothing here
 * validates it, so a missing value shows up only when a share, login or logout call reads it.
 * Subclasses add only their platform's extra payload (images, bitmap, open id), and callers fill
 * the fields through the setters before handing the bean over.
 */
package com.cn21.share.bean;

/**
 * What every platform's share, login and logout read: the platform's app id and key, the
 * redirect url (Weibo login), and the page to share.
 */
public class ShareBean {
	private String appId;
	private String appKey;
	private String redirect_url;
	private String title;
	private String description;
	private String url;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
