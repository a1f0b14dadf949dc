/*
 * Adds a list of image urls to the ShareBean fields. The getter returns the stored list itself, so
 * changing that list changes the bean.
 */
package com.cn21.share.bean;

import java.util.ArrayList;

/**
 * Share to Qzone: the page plus a list of image urls.
 */
public class QQZoneShareBean extends ShareBean {
	private ArrayList<String> imageUrls;

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
}
