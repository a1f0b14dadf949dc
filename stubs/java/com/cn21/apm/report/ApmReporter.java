package com.cn21.apm.report;

import android.content.Context;
import android.util.Log;

import com.cn21.core.model.UploadRecord;

/**
 * Stand-in for the APM SDK's upload to its maker's service, which can't be had here: it logs what
 * it is given under the tag "ApmReporter" and sends nothing.
 */
public class ApmReporter {
  private static final String TAG = "ApmReporter";

  public static void startSession(Context context, String pageName, String pageId) {
    Log.i(TAG, "startSession " + pageName + " " + pageId);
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
