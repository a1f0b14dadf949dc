package com.cn21.core.task;

import android.content.Context;

import com.cn21.apm.sdk.config.AppConfig;
import com.cn21.apm.report.ApmReporter;
import com.cn21.apm.report.AppInfo;
import com.cn21.apm.report.ConfigUtil;
import com.cn21.apm.report.Logger;
import com.cn21.core.tag.RetrySyncTask;

/**
 * Reports a page change, with the current page as pageName/pageId and the previous page as
 * eventLabel/eventValue.
 */
public final class UserBehaviorThread extends Thread {
  private static String TAG = RetrySyncTask.class.getName();
  private Context context;
  private String pageName;
  private String pageId;
  private String eventLabel;
  private String eventValue;

  public UserBehaviorThread(Context context, String inPageName, String inPageId, String outPageName, String outPageId) {
	this.context = context;
	this.pageName = inPageName;
	this.pageId = inPageId;
	this.eventLabel =  outPageName;
	this.eventValue = outPageId;
  }

  @Override
  public final void run() {
	Logger.debug("BaseActivity", AppConfig.currentPageName + " UBThread start");
	if (AppInfo.isOnline(this.context)) {
	  // With no session id yet, waits 10 s. An interrupt only logs.
	  if (!ConfigUtil.isNotEmpty(AppConfig.sessionId)) {
		try {
		  Thread.sleep(10000L);
		} catch (InterruptedException ex) {
		  Logger.error(TAG, ex.getMessage());
		}
	  }
	  // Checked again after the wait, so the report goes out only if a session id is set by
	  // then.
	  if (ConfigUtil.isNotEmpty(AppConfig.sessionId)) {
		ApmReporter.reportUserBehavior(this.context, this.pageName, this.pageId, this.eventLabel, this.eventValue);
		Logger.debug("BaseActivity", this.pageName + " UBThread run");
	  }
	  Logger.debug("BaseActivity", this.pageName + " UBThread end");
	}
  }
}
