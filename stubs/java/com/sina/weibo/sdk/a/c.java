package com.sina.weibo.sdk.a;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK (no registry serves it): the authorize listener, under the obfuscated
 * name the callers use.
 */
public interface c {
	void onComplete(Bundle values);

	void onWeiboException(com.sina.weibo.sdk.b.c e);

	void onCancel();
}
