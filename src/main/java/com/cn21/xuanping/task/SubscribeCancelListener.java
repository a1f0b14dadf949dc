/*
 * Cancels the owning SubscribeListTask, with thread interruption allowed, when the user cancels
 * its progress dialog.
 */
package com.cn21.xuanping.task;

import android.content.DialogInterface;

class SubscribeCancelListener implements DialogInterface.OnCancelListener {

	final SubscribeListTask owner;

    SubscribeCancelListener(SubscribeListTask owner) {
		this.owner = owner;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// 取消一个异步任务
		// 若任务已经结束，则无效
		// 若任务没有开始，则任务不再执行
		// 若任务正在进行，则将调用onCancelled(),不再调用onPostExecute()，无论
		// cancel在何时调用,doInBackground()都有可能继续执行直至结束
		owner.cancel(true);
	}

}
