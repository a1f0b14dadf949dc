/*
 * Caches a drop-down row's label view and the label string last bound to it.
 */
package com.cn21.xuanping.view.adapter;

import android.widget.TextView;

public class MenuItemHolder {
	final BrowserMenuAdapter owner;
	public MenuItemHolder(BrowserMenuAdapter _owner) {
		super();
		this.owner = _owner;
	}
		
	public TextView label;
	public String value;
}
