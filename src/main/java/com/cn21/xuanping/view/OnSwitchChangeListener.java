/*
 * Callback that ChargeSwitch calls when its animation ends, with the new state: true for dial,
 * false for flow.
 */
package com.cn21.xuanping.view;

/**
 * 拨号开关切换监听器
 */
public interface OnSwitchChangeListener {
	public void onSwitchChanged(boolean on);
}
