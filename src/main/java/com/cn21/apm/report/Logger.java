/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null".
 */
package com.cn21.apm.report;

import android.util.Log;

public class Logger {
  public static void debug(String tag, String message) {
    Log.d(tag, String.valueOf(message));
  }

  public static void error(String tag, String message) {
    Log.e(tag, String.valueOf(message));
  }
}
