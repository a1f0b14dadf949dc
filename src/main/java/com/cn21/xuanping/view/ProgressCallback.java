package com.cn21.xuanping.view;

/**
 * 进度变化与开关切换回调接口
 */
public interface ProgressCallback {

	public void onProgressChanged(float progress);

	/**
	 * expanded is the panel's state once the toggle is done.
	 */
	public void onSwitchToggled(boolean expanded);
}
