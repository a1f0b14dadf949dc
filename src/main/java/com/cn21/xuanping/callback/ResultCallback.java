/*
 * Reports a task's outcome as a code plus an untyped result object.
 */
package com.cn21.xuanping.callback;

/** A task's result: code 0 is success, -1 failure. */
public interface ResultCallback {
	void onResult(int code, Object result);
}
