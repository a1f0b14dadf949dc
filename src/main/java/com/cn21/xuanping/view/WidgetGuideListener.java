/*
 * Callback interface with one method, called on the add tap.
 */
package com.cn21.xuanping.view;

/** Told when the widget guide's add button is tapped. */
public interface WidgetGuideListener {
	void onAddClick();
}
