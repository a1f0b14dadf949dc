package com.cn21.core.task;

import android.content.Context;

import com.cn21.apm.report.ApmReporter;
import com.cn21.apm.report.AppInfo;

public final class EventSendThread extends Thread {
  private Context context;
  private String tag;
  private String value;

  public EventSendThread(Context context, String tag, String value) {
	this.context = context;
	this.tag = tag;
	this.value = value;
  }

  @Override
  public final void run() {
	// Offline calls are dropped here, not retried.
	if (AppInfo.isOnline(this.context)) {
	  ApmReporter.startSession(this.context, this.tag, this.value);
	}
  }
}
