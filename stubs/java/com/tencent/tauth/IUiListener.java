package com.tencent.tauth;

/**
 * Stand-in for the Tencent (QQ) open SDK (no registry serves it): the listener of a login, share
 * or API call.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
