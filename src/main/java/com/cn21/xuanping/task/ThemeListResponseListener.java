/*
 * Handles the theme list response: only a parsed list with status 1 and non-null rows counts as
 * success, which starts a cache-writing ThemeCacheThread and then calls onLoaded. An empty body,
 * unparsable JSON or any other status calls onLoadFailed.
 */
package com.cn21.xuanping.task;

import android.text.TextUtils;

import com.android.volley.Response;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.model.ThemeListEntity;

class ThemeListResponseListener implements Response.Listener<String> {

	final ThemeListLoader owner;

	ThemeListResponseListener(ThemeListLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(String response) {

		if (!TextUtils.isEmpty(response)) {
			// Stored on the loader even when it fails the checks below; writeCache is only started
			// on success.
			owner.themeList = GsonUtil.fromJsonClass(response,
					ThemeListEntity.class);
			if (owner.themeList != null) {
				if (owner.themeList.status == 1 && owner.themeList.rows != null) {
					new ThemeCacheThread(owner, true).start();
					if (owner.listener != null) {
						owner.listener.onLoaded(owner.themeList);
					}
				} else {
					if (owner.listener != null) {
						owner.listener.onLoadFailed();
					}
				}
			} else {
				if (owner.listener != null) {
					owner.listener.onLoadFailed();
				}
			}
		} else {
			if (owner.listener != null) {
				owner.listener.onLoadFailed();
			}
		}
	}
}
