package com.cn21.core.task;

import android.content.Context;

import com.cn21.apm.sdk.config.AppConfig;
import com.cn21.apm.report.ApmReporter;
import com.cn21.apm.report.AppInfo;
import com.cn21.apm.report.ConfigUtil;
import com.cn21.apm.report.Logger;
import com.cn21.core.tag.RetrySyncTask;

/**
 * Same wait-then-recheck flow as UserBehaviorThread, but it reports only the current page.
 */
public final class DelayedBehaviorThread extends Thread {
  private static String TAG = RetrySyncTask.class.getName();
  private Context context;
  private String pageName;
  private String pageId;

  public DelayedBehaviorThread(Context context, String pageName, String pageId) {
	this.context = context;
	this.pageName = pageName;
	this.pageId = pageId;
  }

  @Override
  public final void run() {
	if (AppInfo.isOnline(this.context)) {
	  // With no session id yet, waits 10 s. An interrupt logs and falls through.
	  if (!ConfigUtil.isNotEmpty(AppConfig.sessionId)) {
		try {
		  Thread.sleep(10000L);
		} catch (InterruptedException ex) {
		  Logger.error(TAG, ex.getMessage());
		}
	  }
	  // Rechecked after the wait. It reports only when a session id is set at this point.
	  if (ConfigUtil.isNotEmpty(AppConfig.sessionId)) {
		ApmReporter.reportUserEvent(this.context, this.pageName, this.pageId);
	  }
	}
  }
}
