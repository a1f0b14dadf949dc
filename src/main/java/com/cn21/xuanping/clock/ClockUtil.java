/*
 * Display.getHeight gives the current orientation's height in pixels, so the result is in pixels
 * and can change on rotation.
 */
package com.cn21.xuanping.clock;

import android.content.Context;
import android.view.WindowManager;

import com.cn21.push.utils.ClientUtil;

public class ClockUtil {

	/**
	 * The status bar height, as the display height less the client height that ClientUtil works
	 * out; 0 where the platform does not tell it.
	 */
	@SuppressWarnings("deprecation")
	public static int getStatusBarHeight(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getHeight()
				- ClientUtil.getClientHeight(context);
	}
}
