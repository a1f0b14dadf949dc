/*
 * Uploads one crash record on its own thread, which CrashHandler starts and then joins. It stops
 * at once when the context or record is null.
 */
package com.cn21.core.task;

import android.content.Context;

import com.cn21.apm.sdk.config.AppConfig;
import com.cn21.core.model.UploadRecord;
import com.cn21.apm.report.ApmReporter;
import com.cn21.apm.report.ConfigUtil;
import com.cn21.apm.report.HashUtils;
import com.cn21.apm.report.Logger;
import com.cn21.core.tag.NoopTask;

public final class CrashReportThread extends Thread {
  private static String TAG = NoopTask.class.getName();
  private Context context;
  private UploadRecord report;

  public CrashReportThread(Context context, UploadRecord report) {
	this.context = context;
	this.report = report;
  }

  @Override
  public final void run() {
	if (this.context == null || this.report == null) {
	  return;
	}
	// Waits 10 s only when a session id is set. An interrupt logs and falls through.
	if (ConfigUtil.isNotEmpty(AppConfig.sessionId)) {
	  try {
		Thread.sleep(10000L);
	  } catch (InterruptedException ex) {
		Logger.error(TAG, ex.getMessage());
	  }
	}
	// The upload is gated on the hash of the record's checksum, with null treated as "".
	String checksum = HashUtils.hash(ConfigUtil.orDefault(report.getChecksum(), ""));
	if (!AppConfig.isEmpty(checksum)) {
	  ApmReporter.reportException(this.context, this.report);
	}
  }
}
