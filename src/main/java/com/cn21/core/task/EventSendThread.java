/*
 * Sends a session start for one page on its own thread, only when online. onPageResume starts it
 * only while no session id is set.
 */
package com.cn21.core.task;

import android.content.Context;

import com.cn21.apm.report.ApmReporter;
import com.cn21.apm.report.AppInfo;

public final class EventSendThread extends Thread {
  private Context context;
  private String pageName;
  private String pageId;

  public EventSendThread(Context context, String pageName, String pageId) {
	this.context = context;
	this.pageName = pageName;
	this.pageId = pageId;
  }

  @Override
  public final void run() {
	if (AppInfo.isOnline(this.context)) {
	  ApmReporter.startSession(this.context, this.pageName, this.pageId);
	}
  }
}
