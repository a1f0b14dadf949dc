/*
 * Catches uncaught exceptions for the whole process through one shared instance that replaces the
 * default handler. A crash is logged and turned into an UploadRecord with the message, stack trace
 * and top frame. The record is uploaded on a CrashReportThread that this thread waits on. Control
 * then passes to the handler saved by init, or the process is killed.
 */
package com.cn21.core.task;

import android.content.Context;
import android.os.Environment;

import com.cn21.apm.sdk.config.AppConfig;
import com.cn21.core.model.UploadRecord;
import com.cn21.apm.report.ConfigUtil;
import com.cn21.apm.report.HashUtils;
import com.cn21.apm.report.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private static String TAG = CrashHandler.class.getSimpleName();
  /**
   * Created eagerly in the static block, so getInstance never returns null.
   */
  private static CrashHandler INSTANCE;
  private Thread.UncaughtExceptionHandler defaultHandler;
  private Context appContext;

  static {
    // The log path is built but never used
    (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()))).append("/ryg_test/log/").toString();
    INSTANCE = new CrashHandler();
  }

  private CrashHandler() {
  }

  public static CrashHandler getInstance() {
    return INSTANCE;
  }

  private static String stackTraceToString(Throwable throwable) {
    StringWriter stringWriter = new StringWriter();
    try {
      PrintWriter printWriter = new PrintWriter(stringWriter, true);
      // The stack trace is printed into the in-memory writer. The IOException caught below comes
      // only from StringWriter.close's declaration.
      throwable.printStackTrace(printWriter);
      printWriter.flush();
      printWriter.close();
      stringWriter.flush();
      stringWriter.close();
    } catch (IOException ioexc) {}
    return stringWriter.toString();
  }

  public final void init(Context context) {
    // The earlier default handler is saved before this one replaces it, so that it still runs
    // after the report is built. A second call keeps it, so this handler never hands on to itself.
    if (Thread.getDefaultUncaughtExceptionHandler() != this) {
      this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(this);
    }
    // The upload thread uses this context. Before init it is null, and CrashReportThread then
    // returns without reporting.
    this.appContext = context.getApplicationContext();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
	try {
	  Logger.debug(TAG, "getCause:" + ex.getCause());
	  Logger.debug(TAG, "getLocalizedMessage:" + ex.getLocalizedMessage());
	  Logger.debug(TAG, "getMessage:" + ex.getMessage());
	  Logger.debug(TAG, "toString:" + stackTraceToString(ex));
	  String stackTrace = stackTraceToString(ex);
	  // A null message is hashed as "".
	  String checksum = HashUtils.hash(ConfigUtil.orDefault(ex.getLocalizedMessage(), ""));
	  if (!AppConfig.isEmpty(checksum)) {
		final UploadRecord crashTask = new UploadRecord();
		crashTask.setMessage(ex.getLocalizedMessage());
		crashTask.setStackTrace(stackTrace);
		StringBuilder extra = new StringBuilder();
		// An exception with an empty stack trace throws here and is caught below, so no report is
		// sent. The location looks like "Main.java-42-onClick".
		StackTraceElement stackTraceElement = ex.getStackTrace()[0];
		extra.append(stackTraceElement.getFileName()).append("-")
			.append(stackTraceElement.getLineNumber()).append("-")
			.append(stackTraceElement.getMethodName());
		crashTask.setLocation(extra.toString());
		// The upload ends before the earlier handler may end the process.
		CrashReportThread upload = new CrashReportThread(appContext, crashTask);
		upload.start();
		upload.join();
	  }
	} catch (Exception e) {
	  // Any failure while building or uploading, including an interrupted join, is only printed,
	  // and the exception is still handed on.
	  e.printStackTrace();
	}
	ex.printStackTrace();
	if (defaultHandler != null) {
	  defaultHandler.uncaughtException(thread, ex);
	} else {
	  // With no earlier handler, the process ends itself so it does not stay up after the crash.
	  android.os.Process.killProcess(android.os.Process.myPid());
	}
  }
}
