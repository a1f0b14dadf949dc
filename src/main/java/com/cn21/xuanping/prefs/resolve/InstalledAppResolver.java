/*
 * Turns a calendar or clock request into the launch intent of the first installed package in that
 * category's static list. Otherwise it returns BAD_RESULT, which lets ChainHandler try the next
 * node.
 */
package com.cn21.xuanping.prefs.resolve;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cn21.xuanping.prefs.chain.ChainRequest;
import com.cn21.xuanping.prefs.chain.Result;
import com.cn21.xuanping.data.nav.target.AppCategory;
import com.cn21.xuanping.data.nav.target.CalendarApps;
import com.cn21.xuanping.data.nav.target.ClockApps;

import java.util.List;

/**
 * Handles levels up to 1, so it also sees categories whose device model is null or "unknown".
 */
public class InstalledAppResolver extends BaseResolver {

  public InstalledAppResolver(Context context) {
    super(context, 1);
  }

  @Override
  protected Object resolve(ChainRequest request) {
    Object intent = null;
    if (request instanceof AppCategory) {
      AppCategory appCategory = (AppCategory) request;

      List<String> packages = null;
      String category = appCategory.getCategory();
      // These strings must equal those passed to super in CalendarApps and ClockApps; any other
      // category yields BAD_RESULT.
      if ("calendar".equals(category)) {
        packages = CalendarApps.packageNames;
      } else if ("clock".equals(category)) {
        packages = ClockApps.packageNames;
      }

      if (packages != null) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
          intent = pm.getLaunchIntentForPackage(pkg);
          if (intent != null) {
            // Remember the first installed package as the only candidate.
            packages.clear();
            packages.add(pkg);
            break;
          }
        }
      }

      if (intent == null) {
        intent = Result.BAD_RESULT;
      }
    }

    // A request that is not an AppCategory returns null, and ChainHandler returns that as it is
    // instead of forwarding.
    return intent;
  }

}
