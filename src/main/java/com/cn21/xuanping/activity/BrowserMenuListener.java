/*
 * Handles taps on the browser's share menu: it closes the activity's menu popup if it is open,
 * then runs the share action for the tapped row.
 */
package com.cn21.xuanping.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 浏览器菜单项的点击事件。
 * 
 */
class BrowserMenuListener implements AdapterView.OnItemClickListener {
	
	final BrowserActivity activity;

	BrowserMenuListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int location,
			long id) {
		if (activity.menuView != null && activity.menuView.isShowing()) {
			activity.menuView.dismiss();
		}

		// Rows 0 to 4 map to Sina, Weixin(false), Weixin(true), QQ and Qzone; any other position
		// only closes the menu.
		switch (location) {
		case 0:
			activity.shareToSina();
			break;
		case 1:
			activity.shareToWeixin(false); 
			break;
		case 2:
			activity.shareToWeixin(true);
			break;
		case 3:
			activity.shareToQq();
			break;
		case 4:
			activity.shareToQzone();
			break;
		}
	}
}
