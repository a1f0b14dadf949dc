package com.cn21.xuanping.view;

/**
 * 进度变化与开关切换回调接口
 */
public interface ProgressCallback {

	public void onProgressChanged(float progress);

	/**
	 * isDial true selects dial, false selects flow.
	 */
	public void onSwitchToggled(boolean isDial);
}
