/*
 * Volley error callback for the theme list request; each request error is passed on to the
 * loader's listener as onLoadFailed, if a listener is set.
 */
package com.cn21.xuanping.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ThemeListErrorListener implements Response.ErrorListener {

	final ThemeListLoader owner;

    ThemeListErrorListener(ThemeListLoader owner) {
		this.owner = owner;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		if (owner.listener != null) {
			owner.listener.onLoadFailed();
		}
	}

}
