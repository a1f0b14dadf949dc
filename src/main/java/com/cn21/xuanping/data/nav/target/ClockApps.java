/*
 * Clock request with the category "clock", the exact string the resolvers compare against.
 * InstalledAppResolver tries packageNames in list order and, on the first installed match,
 * replaces the shared static list with that package alone. LaunchIntentResolver looks up
 * alternatePackages by device model.
 */
package com.cn21.xuanping.data.nav.target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClockApps extends AppCategory {
  
  public static final Map<String, String> alternatePackages = new HashMap<String, String>();

  public static final List<String> packageNames = new ArrayList<String>();
  static {
    packageNames.add("com.android.deskclock");
    packageNames.add("com.android.alarmclock");
    packageNames.add("com.google.android.deskclock");
    packageNames.add("com.sec.android.app.clockpackage");
    packageNames.add("com.htc.android.worldclock");//Htc
    packageNames.add("com.baidu.baiduclock");// Baidu
  }

  public ClockApps() {
    super("clock");
  }

}
