/*
 * Delivers cache-read results on the looper of the thread that created ThemeListLoader: what 1
 * passes the cached list to onLoaded, and what 2, meaning no usable cache, falls back to a network
 * request.
 */
package com.cn21.xuanping.task;

import android.os.Handler;
import android.os.Message;

import com.cn21.xuanping.model.ThemeListEntity;

class ThemeListHandler extends Handler {

	final ThemeListLoader owner;

    ThemeListHandler(ThemeListLoader owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			ThemeListEntity themeList = (ThemeListEntity) msg
					.getData().getSerializable("key_cache_value");
			if (owner.listener != null) {
				owner.listener.onLoaded(themeList);
			}
			break;
		case 2:
			owner.requestFromNetwork();
			break;
		}
	}

}
