package com.cn21.apm.report;

import android.content.Context;
import android.util.Log;

import com.cn21.apm.sdk.config.AppConfig;
import com.cn21.core.model.UploadRecord;

import java.util.UUID;

/**
 * Stand-in for the APM SDK's upload to its maker's service, which can't be had here: it logs what
 * it is given under the tag "ApmReporter" and sends nothing. A started session gets a fresh id, as
 * the service hands one out.
 */
public class ApmReporter {
  private static final String TAG = "ApmReporter";

  public static void startSession(Context context, String pageName, String pageId) {
    Log.i(TAG, "startSession " + pageName + " " + pageId);
    AppConfig.sessionId = UUID.randomUUID().toString();
  }

  public static void reportUserEvent(Context context, String pageName, String pageId) {
    Log.i(TAG, "reportUserEvent " + pageName + " " + pageId);
  }

  public static void reportUserBehavior(Context context, String pageName, String pageId, String fromPage, String fromPageId) {
    Log.i(TAG, "reportUserBehavior " + pageName + " " + pageId + " from " + fromPage + " " + fromPageId);
  }

  public static void uploadPageImage(Context context, String deviceId, String path) {
    Log.i(TAG, "uploadPageImage " + deviceId + " " + path);
  }

  public static void reportException(Context context, UploadRecord record) {
    Log.i(TAG, "reportException " + record);
  }
}
