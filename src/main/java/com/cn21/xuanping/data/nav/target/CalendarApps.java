/*
 * Calendar request with the category "calendar", the exact string the resolvers compare against.
 * InstalledAppResolver tries packageNames in order and narrows the list to the first installed
 * match; LaunchIntentResolver looks up alternatePackages by device model.
 */
package com.cn21.xuanping.data.nav.target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarApps extends AppCategory {

  public static final Map<String, String> alternatePackages = new HashMap<String, String>();
  public static final List<String> packageNames = new ArrayList<String>();
  static {
    packageNames.add("com.android.calendar");
    packageNames.add("com.google.android.calendar"); // Google
    packageNames.add("com.htc.calendar"); // HTC
    packageNames.add("com.lenovo.calendar");
    packageNames.add("com.yulong.android.calendar");
  }

  public CalendarApps() {
    super("calendar");
  }

}
