/*
 * Small string and date helpers shared by the report code.
 */
package com.cn21.apm.report;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConfigUtil {
  public static String formatDate(Date date) {
    // A fresh formatter per call, because SimpleDateFormat is not thread-safe; Locale.US keeps the
    // digits ASCII.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
  }

  public static boolean isNotEmpty(String text) {
    return text != null && text.length() > 0;
  }

  public static String orDefault(String text, String defaultText) {
    return text == null ? defaultText : text;
  }
}
