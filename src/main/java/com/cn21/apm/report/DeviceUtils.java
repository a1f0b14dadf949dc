/*
 * Device facts for reporting: whether a page can be tracked, whether an su binary exists at one of
 * three fixed paths, and the settings ANDROID_ID.
 */
package com.cn21.apm.report;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

public class DeviceUtils {
  private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

  /** A page with no name can't be tracked. */
  public static boolean isIgnoredPage(Context context, String pageName) {
    return pageName == null || pageName.length() == 0;
  }

  public static boolean isRooted(Context context) {
    // Any one of the three paths existing returns true; this only checks for a file and runs
    // nothing.
    for (String path : SU_PATHS) {
      if (new File(path).exists()) {
        return true;
      }
    }
    return false;
  }

  public static String getDeviceId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }
}
